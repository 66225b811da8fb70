package com.brimeza.aluchart.xy.axisdrawer;

import android.graphics.Canvas;

import com.brimeza.aluchart.XYChartView;
import com.brimeza.aluchart.xy.XYSeries;

import java.util.List;

/**
 * This interface is used to draw one or two axis for a {@link XYChartView}.
 *
 * A XYAxisDrawer implementation have to compute each side padding to avoid overlay between axis
 * and series points.
 */
public interface XYAxisDrawer {

    /**
     * Draws axis. This method is called at each refresh of the chart.
     *
     * @param canvas the canvas to use to draw axis.
     * @param chart the chart which asks to draw axis.
     * @param datasets the datasets attached to the chart view.
     */
    void drawAxis(Canvas canvas, XYChartView chart, List<XYSeries> datasets);

    /*
    * Methods used to get padding for each side of the chart.
    */
    float getPaddingLeft();
    /**
     * Values are in pixels. Both implementations here compute them inside drawAxis, so they
     * reflect the most recent draw.
     */
    float getPaddingBottom();
    float getPaddingRight();
    float getPaddingTop();
}
