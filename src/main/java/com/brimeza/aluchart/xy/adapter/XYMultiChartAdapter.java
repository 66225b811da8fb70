/*
 * Combines several XY adapters into one, presenting their series as a single list in adapter
 * order. Indices are global: each child's series are offset by the total series count of the
 * children before it, so drawing, hit testing and position lookup translate between global and
 * local indices with a running sum. The chart view is pushed to every child whenever it is set
 * here or the child list is replaced, and min and max are merged across children.
 */
package com.brimeza.aluchart.xy.adapter;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.brimeza.aluchart.common.ChartView;
import com.brimeza.aluchart.xy.XYSeries;

import java.util.ArrayList;
import java.util.List;

public class XYMultiChartAdapter extends XYChartAdapter {

    /**
     * Draw order and global index order both follow this list.
     */
    private List<XYChartAdapter> adapters;

    public XYMultiChartAdapter() {
        this((List<XYChartAdapter>) null);
    }

    /**
     * Careful, the order of adapters is important ! The adapters are drawn one on top of the
     * others, this can change the rendering if some adapters fill areas for instance.
     */
    public XYMultiChartAdapter(List<XYChartAdapter> adapters) {
        if (adapters != null) {
            this.adapters = adapters;
            dispatchChartView();
        } else {
            this.adapters = new ArrayList<XYChartAdapter>();
        }
    }

    @Override
    public void setChartView(ChartView<XYSeries> chartView) {
        super.setChartView(chartView);

        dispatchChartView();
    }

    /**
     * Does nothing until a chart view is set, so adapters given to the constructor before
     * attachment receive the view later through setChartView.
     */
    public void dispatchChartView() {
        if (getChartView() != null) {
            for (XYChartAdapter adapter : adapters) {
                adapter.setChartView(getChartView());
            }
        }
    }

    @Override
    public void setSeries(List<XYSeries> series) {
        throw new IllegalArgumentException("This method is forbiden for XYMultiChartAdapter. Use"
                + " setAdapters() instead.");
    }

    @Override
    public List<XYSeries> getSeries() {
        List<XYSeries> series = new ArrayList<XYSeries>();

        for (XYChartAdapter adapter : adapters) {
            series.addAll(adapter.getSeries());
        }

        return series;
    }

    public void setAdapters(List<XYChartAdapter> adapters) {
        this.adapters = adapters;

        dispatchChartView();
        notifyDataSetChanged();
    }

    public List<XYChartAdapter> getAdapters() {
        return adapters;
    }

    @Override
    public void drawSeries(Canvas canvas, int selected, float drawingPercentage) {
        int nbSeries = 0;
        for (XYChartAdapter adapter : adapters) {
            // Each child sees selected shifted by the series count before it; with children of 2
            // and 3 series and selected 3, the first gets 3, matching none of its indices 0 and 1,
            // and the second gets 1.
            adapter.drawSeries(canvas, selected - nbSeries, drawingPercentage);

            nbSeries += adapter.getSeries().size();
        }
    }

    @Override
    public int getItemAt(float x, float y) {
        int selected, nbSeries = 0;
        for (XYChartAdapter adapter : adapters) {
            // The first child reporting a hit wins, even if a later child's line also lies under
            // the touch.
            selected = adapter.getItemAt(x, y);
            if (selected != ChartView.NO_SERIES_SELECTED) {
                return nbSeries + selected;
            }

            nbSeries += adapter.getSeries().size();
        }
        return ChartView.NO_SERIES_SELECTED;
    }

    @Override
    public XYSeries getItemAtPosition(int position) {
        int nbSeriesSeen = 0;

        for (XYChartAdapter adapter : adapters) {
            // With sizes 2 and 3 and position 3, the first check fails (2 > 3), then the second
            // returns its series at index 1; positions past the total reach the throw.
            if (adapter.getSeries().size() > position - nbSeriesSeen) {
                return adapter.getSeries().get(position - nbSeriesSeen);
            }

            nbSeriesSeen += adapter.getSeries().size();
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public PointF getMin() {
        // Returns null when there are no child adapters.
        PointF min = null;
        for (XYChartAdapter adapter : adapters) {
            if (min == null) {
                min = new PointF(adapter.getMin().x, adapter.getMin().y);
            } else {
                min.x = Math.min(min.x, adapter.getMin().x);
                min.y = Math.min(min.y, adapter.getMin().y);
            }
        }
        return min;
    }

    @Override
    public PointF getMax() {
        PointF max = null;
        for (XYChartAdapter adapter : adapters) {
            if (max == null) {
                max = new PointF(adapter.getMax().x, adapter.getMax().y);
            } else {
                max.x = Math.max(max.x, adapter.getMax().x);
                max.y = Math.max(max.y, adapter.getMax().y);
            }
        }
        return max;
    }
}
