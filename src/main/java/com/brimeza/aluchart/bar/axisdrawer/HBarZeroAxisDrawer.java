/*
 * Draws the zero line of a horizontal bar chart plus a horizontal margin line near the top, and
 * reports only a top padding. The padding is density-scaled again on each draw, while the stroke
 * width is used as given. Nothing is drawn while the chart has no min or max. Before the first
 * draw, getPaddingTop returns just the stroke width, because paddingPx is still 0.
 */
package com.brimeza.aluchart.bar.axisdrawer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.brimeza.aluchart.BarChartView;
import com.brimeza.aluchart.bar.BarSeries;

import java.util.List;

/**
 *  Class to draw horizontal bar zero axis
 */
public class HBarZeroAxisDrawer implements BarAxisDrawer {

    //Constants
    private static final float PADDING = 5f;
    private static final float DEFAULT_STROKEWIDTH = 2f;

    //Attributes
    private Paint paint;
    private float paddingPx;

    public HBarZeroAxisDrawer(int color) {
        this(color, DEFAULT_STROKEWIDTH);
    }

    public HBarZeroAxisDrawer(int color, float strokeWidth) {
        this.paint = new Paint();
        this.paint.setColor(color);
        // The stroke width is used in raw pixels and is not multiplied by density.
        this.paint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void drawAxis(Canvas canvas, BarChartView chartView, List<BarSeries> series) {
        //Set the padding
        float scale = chartView.getResources().getDisplayMetrics().density;
        // Recomputed on each draw, so getPaddingTop reflects the latest density.
        paddingPx = PADDING * scale;
        //Draw Zero Line
        RectF dim = chartView.getDimension();
        Float maxValue = chartView.getMaxValue();
        Float minValue = chartView.getMinValue();
        if (maxValue != null && minValue != null) {
            // Uses the full width with no label band. Example: left 0, right 300, range -10..30
            // gives 300-30*300/40 = 75.
            float zeroX = dim.right - maxValue * (dim.right - dim.left) / (maxValue - minValue);
            canvas.drawLine(zeroX, dim.top, zeroX, dim.bottom, paint);

            //Draw Margin
            canvas.drawLine(dim.left, dim.top + paddingPx, dim.right, dim.top + paddingPx, paint);
        }
    }

    @Override
    public float getPaddingRight() {
        return 0;
    }

    @Override
    public float getPaddingLeft() {
        return 0;
    }

    @Override
    public float getPaddingTop() {
        // The margin line's offset plus its stroke, so content starts below the line.
        return paddingPx + paint.getStrokeWidth();
    }

    @Override
    public float getPaddingBottom() {
        return 0;
    }

}
