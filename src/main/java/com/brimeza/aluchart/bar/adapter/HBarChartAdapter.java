/*
 * Draws horizontal bars by reusing the vertical bar layout with the axes swapped. The four getters
 * feed the dimension's top and bottom to the key axis and its left and right to the value axis,
 * and projRect then rotates the computed rectangle into screen coordinates.
 */
package com.brimeza.aluchart.bar.adapter;

import android.graphics.RectF;

import com.brimeza.aluchart.bar.BarSeries;

import java.util.List;

/**
 *  Secondary class to horizontal bar chart of bars
 *
 */
public class HBarChartAdapter extends VBarChartAdapter {

    public HBarChartAdapter() {
        super();
    }

    public HBarChartAdapter(List<BarSeries> series) {
        super(series);
    }

    @Override
    protected void projRect(int k, int s, float val, boolean selected, float drawingPercentage) {
        super.projRect(k, s, val, selected, drawingPercentage);
        //Swap x/y Axis
        RectF r = getProjRect();
        // The parent puts key positions into left and right and value positions into top and
        // bottom. The rotation moves them into place: left 10, right 30, top 200, bottom 50
        // becomes left 50, right 200, top 10, bottom 30.
        float old = r.left;
        r.left = r.bottom;
        r.bottom = r.right;
        r.right = r.top;
        r.top = old;
    }

    @Override
    protected float getMinX() {
        return getDimension().top;
    }

    @Override
    protected float getMaxX() {
        return getDimension().bottom;
    }

    @Override
    protected float getMinY() {
        return getDimension().left;
    }

    @Override
    protected float getMaxY() {
        return getDimension().right;
    }
}
