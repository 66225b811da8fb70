package com.brimeza.aluchart.pie;

import com.brimeza.aluchart.common.Series;

/**
 * One sector of a pie; its share of the pie is its value over the sum of all values.
 */
public class PieSeries extends Series {

    private float value;

    public PieSeries(String name, int color, float value) {
        super(name, color);
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
