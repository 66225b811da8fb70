package com.brimeza.aluchart.bar.axisdrawer;

import android.graphics.Canvas;

import com.brimeza.aluchart.BarChartView;
import com.brimeza.aluchart.bar.BarSeries;

import java.util.List;

/**
 *  Define common interface to draw bar axis
 *
 */
public interface BarAxisDrawer {

    /**
     * Space this drawer claims on each side of the chart.
     */
    float getPaddingRight();

    float getPaddingLeft();

    float getPaddingTop();

    float getPaddingBottom();

    //Draw axis
    void drawAxis(Canvas canvas, BarChartView chartView, List<BarSeries> series);

}
