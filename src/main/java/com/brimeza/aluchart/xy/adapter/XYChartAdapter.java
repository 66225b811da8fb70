/*
 * Base adapter for XY charts that narrows the chart view to XYChartView and merges the bounds of
 * all its series into one overall minimum and maximum corner.
 */
package com.brimeza.aluchart.xy.adapter;

import android.graphics.PointF;

import com.brimeza.aluchart.XYChartView;
import com.brimeza.aluchart.common.ChartAdapter;
import com.brimeza.aluchart.xy.XYSeries;

import java.util.List;

/**
 * The  {@link ChartAdapter} for XY charts.
 */
public abstract class XYChartAdapter extends ChartAdapter<XYSeries> {

    public XYChartAdapter() {
        super();
    }

    public XYChartAdapter(List<XYSeries> series) {
        super(series);
    }

    @Override
    public XYChartView getChartView() {
        return (XYChartView) super.getChartView();
    }

    /**
     * Returns null when there are no series; e.g. series minima (1,5) and (3,2) give (1,2). The
     * first minimum is copied so the Math.min updates never write into that series' cached bounds.
     */
    public PointF getMin() {
        PointF min = null;
        for (XYSeries series : getSeries()) {
            if (min == null) {
                min = new PointF(series.getMin().x, series.getMin().y);
            } else {
                min.x = Math.min(min.x, series.getMin().x);
                min.y = Math.min(min.y, series.getMin().y);
            }
        }
        return min;
    }

    public PointF getMax() {
        PointF max = null;
        for (XYSeries series : getSeries()) {
            if (max == null) {
                max = new PointF(series.getMax().x, series.getMax().y);
            } else {
                max.x = Math.max(max.x, series.getMax().x);
                max.y = Math.max(max.y, series.getMax().y);
            }
        }
        return max;
    }

}
