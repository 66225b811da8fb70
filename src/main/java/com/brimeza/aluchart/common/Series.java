package com.brimeza.aluchart.common;

import android.graphics.Color;

/**
 * A named, coloured data set; the chart draws it in its color and the legend lists it by name.
 */
public class Series {

    private String name;
    private int color = Color.BLACK;

    public Series(String name) {
        this.name = name;
    }

    public Series(String name, int color) {
        this.name = name;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
