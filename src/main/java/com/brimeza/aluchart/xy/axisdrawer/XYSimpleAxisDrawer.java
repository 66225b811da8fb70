package com.brimeza.aluchart.xy.axisdrawer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import com.brimeza.aluchart.XYChartView;
import com.brimeza.aluchart.xy.XYSeries;

import java.util.List;

/**
 * An implementation of {@link XYAxisDrawer} which draws two simple lines for X and Y axis.
 * Able to define a color and the stroke width of the paint.
 */
public class XYSimpleAxisDrawer implements XYAxisDrawer{

    private static final float DEFAULT_STROKEWIDTH = 2;
    private static final float PADDING = 5;

    private Paint paint;
    private float paddingPx;

    /**
     * Creates a new instance of {@link XYSimpleAxisDrawer} with an internal paint.
     *
     * @param color the color of the paint.
     */
    public XYSimpleAxisDrawer(int color) {
        this(color, DEFAULT_STROKEWIDTH);
    }

    /**
     * Creates a new instance of {@link XYSimpleAxisDrawer} with an internal paint.
     *
     * @param color the color of the paint.
     * @param strokeWidth the stroke width of the paint.
     */
    public XYSimpleAxisDrawer(int color, float strokeWidth) {
        this.paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void drawAxis(Canvas canvas, XYChartView mChartView, List<XYSeries> datasets) {
        DisplayMetrics metrics = mChartView.getResources().getDisplayMetrics();
        // Padding is 5 density-independent units, converted at each draw. For example, density 2
        // gives 10 px. Until the first draw paddingPx stays 0.
        paddingPx = PADDING * metrics.density;

        RectF rect = mChartView.getDimension();

        // The X axis sits paddingPx above the bottom edge, and the Y axis sits paddingPx right of
        // the left edge, so the two lines cross inside the corner.
        canvas.drawLine(rect.left,
            rect.bottom-paddingPx, rect.right, rect.bottom-paddingPx, paint);
        canvas.drawLine(rect.left+paddingPx, rect.top, rect.left+paddingPx, rect.bottom, paint);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public float getPaddingLeft() {
        // The stroke width is added so points clear the axis line itself. For example, 10 px
        // padding plus a 2 px stroke gives 12.
        return paddingPx + paint.getStrokeWidth();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public float getPaddingBottom() {
        return paddingPx + paint.getStrokeWidth();
    }

    /**
     * {@inheritDoc}
     */
    @Override public float getPaddingRight() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override public float getPaddingTop() {
        return 0;
    }

}
