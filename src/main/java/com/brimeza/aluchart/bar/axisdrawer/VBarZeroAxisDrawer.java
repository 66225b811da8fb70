/*
 * Draws the zero line of a vertical bar chart plus a vertical margin line near the left edge, and
 * reports only a left padding. The padding is density-scaled again on each draw, while the stroke
 * width is used as given. Nothing is drawn while the chart has no min or max. Before the first
 * draw, getPaddingLeft returns just the stroke width, because paddingPx is still 0.
 */
package com.brimeza.aluchart.bar.axisdrawer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.brimeza.aluchart.BarChartView;
import com.brimeza.aluchart.bar.BarSeries;

import java.util.List;

/**
 *  Class to draw vertical bar zero axis
 */
public class VBarZeroAxisDrawer implements BarAxisDrawer {

    //Constants
    private static final float PADDING = 5f;
    private static final float DEFAULT_STROKEWIDTH = 2f;

    //Attributes
    private Paint paint;
    private float paddingPx;

    public VBarZeroAxisDrawer(int color) {
        this(color, DEFAULT_STROKEWIDTH);
    }

    public VBarZeroAxisDrawer(int color, float strokeWidth) {
        this.paint = new Paint();
        this.paint.setColor(color);
        // The stroke width is used in raw pixels and is not multiplied by density.
        this.paint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void drawAxis(Canvas canvas, BarChartView chartView, List<BarSeries> series) {
        //Set the padding
        float scale = chartView.getResources().getDisplayMetrics().density;
        paddingPx = PADDING * scale;
        //Draw Zero Line
        RectF dim = chartView.getDimension();
        Float maxValue = chartView.getMaxValue();
        Float minValue = chartView.getMinValue();
        if (maxValue != null && minValue != null) {
            // Uses the full height with no label band. Example: top 0, bottom 200, range -10..30
            // gives 0+30*200/40 = 150.
            float zeroY = dim.top + maxValue * (dim.bottom - dim.top) / (maxValue - minValue);
            canvas.drawLine(dim.left, zeroY, dim.right, zeroY, paint);

            //Draw Margin
            canvas.drawLine(dim.left + paddingPx, dim.top, dim.left + paddingPx, dim.bottom, paint);
        }
    }

    @Override
    public float getPaddingRight() {
        return 0;
    }

    @Override
    public float getPaddingLeft() {
        // The margin line's offset plus its stroke, so content starts right of the line.
        return paddingPx + paint.getStrokeWidth();
    }

    @Override
    public float getPaddingTop() {
        return 0;
    }

    @Override
    public float getPaddingBottom() {
        return 0;
    }

}
