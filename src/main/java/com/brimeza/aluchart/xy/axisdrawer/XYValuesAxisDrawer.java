package com.brimeza.aluchart.xy.axisdrawer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.brimeza.aluchart.XYChartView;
import com.brimeza.aluchart.common.formatter.BaseFloatValueFormatter;
import com.brimeza.aluchart.common.formatter.Float2LongValueFormatter;
import com.brimeza.aluchart.common.formatter.ValueFormatter;
import com.brimeza.aluchart.xy.XYSeries;

import java.util.List;

/**
 * An implementation of {@link XYAxisDrawer} which draws two simple lines for X and Y axis,
 * with values on axis.
 *
 * The axis can be set directly at each refresh of the chart or extracted from the minimum
 * and maximum values of the chart view with a number of values for each axis.
 * The stroke width, the text size and the {@link ValueFormatter} used to format values
 * of each axis can be customized.
 */
public class XYValuesAxisDrawer implements XYAxisDrawer {

    private static final float DEFAULT_STROKEWIDTH = 1;
    private static final float DEFAULT_TEXTSIZE = 10;

    private static final int DEFAULT_NBAXISX = 10;
    private static final int DEFAULT_NBAXISY = 6;

    private static final int DEFAULT_NBCHAR = 4;

    /**
     * These sizes are density-independent and are scaled by the screen density on every draw.
     */
    private float strokeWidth = DEFAULT_STROKEWIDTH;
    private float textSize = DEFAULT_TEXTSIZE;

    /**
     * Recomputed on every drawAxis call; both stay 0 until the first draw.
     */
    private float paddingLeftPx;
    private float paddingBottomPx;

    // Axis X and Y. Represents the values drawn on the axis.
    // May be null, numbers for axis are then get from minimum and maximum
    // point values of the chart view.
    private int nbAxisX;
    private int nbAxisY;
    private float[] axisX;
    private float[] axisY;

    // Temporary axis if the axis of the class are null, values
    // from the chart view are present on each axis.
    private float[] tempAxisX;
    private float[] tempAxisY;

    private ValueFormatter<Float> formatterX;
    private ValueFormatter<Float> formatterY;

    /**
     * The paint used in the drawing tool.
     */
    private Paint paint;

    /**
     * Creates a new instance of {@link XYValuesAxisDrawer} with the specified color and
     * with empty axis.
     * The display values for each axis are extracted from the minimum and maximum values
     * of the chart view and from {@link #nbAxisX} and {@link #nbAxisY} values.
     *
     * @param paintColor the color of the paint.
     * @param nbAxisX the number of values of the X axis.
     * @param nbAxisY the number of values of the Y axis.
     */
    public XYValuesAxisDrawer(int paintColor, int nbAxisX, int nbAxisY) {
        init(paintColor);
        this.nbAxisX = nbAxisX;
        this.nbAxisY = nbAxisY;
    }

    /**
     * Creates a new instance of {@link XYValuesAxisDrawer} with the specified color and
     * with the specified axis.
     *
     * @param paintColor the color of the paint.
     * @param axisX the X axis.
     * @param axisY the Y axis.
     */
    public XYValuesAxisDrawer(int paintColor, float[] axisX, float[] axisY) {
        init(paintColor);
        // The arrays are kept by reference, so later changes to them show at the next draw.
        // nbAxisX and nbAxisY stay 0 with this constructor, so a later setAxisX(null) gives no X
        // values until setNbAxisX is called.
        this.axisX = axisX;
        this.axisY = axisY;
    }

    /**
     * Creates a new instance of {@link XYValuesAxisDrawer} with the specified color and
     * with empty axis. The display values for each axis are extracted from the minimum and
     * maximum values of the chart view and from {@link #DEFAULT_NBAXISX} and
     * {@link #DEFAULT_NBAXISY} values.
     *
     * @param paintColor the color of the paint.
     */
    public XYValuesAxisDrawer(int paintColor) {
        this(paintColor, DEFAULT_NBAXISX, DEFAULT_NBAXISY);
    }

    /**
     * Initializes this {@link XYValuesAxisDrawer} with the color.
     *
     * @param paintColor the color of the axis.
     */
    private void init(int paintColor) {
        this.paint = new Paint();
        paint.setColor(paintColor);
        // CENTER alignment makes every label centre on the x passed to drawText.
        paint.setTextAlign(Paint.Align.CENTER);

        this.formatterX = new BaseFloatValueFormatter(DEFAULT_NBCHAR);
        this.formatterY = new Float2LongValueFormatter(DEFAULT_NBCHAR);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void drawAxis(Canvas canvas, XYChartView chart, List<XYSeries> datasets) {
        float density = chart.getResources().getDisplayMetrics().density;
        // With a textSize of 10 and a density of 2, the text is drawn at 20 px.
        paint.setStrokeWidth(strokeWidth * density);
        paint.setTextSize(textSize * density);

        PointF min = chart.getMin();
        PointF max = chart.getMax();
        // The automatic values are rebuilt from the current min and max on each draw, so they
        // follow the data range.
        initTempAxis(min, max);

        RectF rect = chart.getDimension();

        // This leaves room for one line of X labels plus the line stroke. For example, 20 + 2 = 22
        // px.
        paddingBottomPx = paint.getTextSize() + paint.getStrokeWidth();
        // This reserves about 0.75 text size per character of a Y label. For example, 4 chars × 20
        // × 0.75 + 2 = 62 px.
        paddingLeftPx = formatterY.getNumberChar() * paint.getTextSize() * 0.75f + paint.getStrokeWidth();

        // Axis lines and labels are opaque; the grid lines in the loops below use half alpha
        // (128).
        paint.setAlpha(255);
        // The X axis starts at 0.8 of the left padding, so it extends slightly left of the Y axis.
        // The min.y label is drawn at the same height, centred in the left padding.
        canvas.drawLine(rect.left+paddingLeftPx*0.8f,
            rect.bottom-paint.getTextSize(), rect.right, rect.bottom-paint.getTextSize(), paint);
        canvas.drawText(formatterY.format(min.y), rect.left+paddingLeftPx/2,
            rect.bottom-paint.getTextSize(), paint);
        canvas.drawText(formatterY.format(max.y), rect.left+paddingLeftPx/2,
            rect.top+paint.getTextSize()/2, paint);

        // The Y axis stops 0.8 of the bottom padding above the bottom edge, so it extends slightly
        // below the X axis.
        canvas.drawLine(rect.left+paddingLeftPx,
            rect.top, rect.left+paddingLeftPx, rect.bottom-paddingBottomPx*0.8f, paint);
        canvas.drawText(formatterX.format(min.x),
            rect.left+paddingLeftPx, rect.bottom, paint);

        for (float value : tempAxisY) {
            // Linear map: max.y maps to rect.top and min.y maps to rect.bottom - paddingBottomPx.
            // For example, with top 0, bottom 222, padding 22, range 0..100 and value 25, y = 200
            // × 75 / 100 = 150.
            float y = rect.top + (rect.bottom-rect.top-paddingBottomPx)*(max.y-value)/(max.y-min.y);

            paint.setAlpha(128);
            canvas.drawLine(rect.left+paddingLeftPx, y, rect.right, y, paint);

            paint.setAlpha(255);
            // Shifting the baseline down by a quarter of the text size roughly centres the label
            // on its grid line.
            canvas.drawText(formatterY.format(value),
                rect.left+paddingLeftPx/2, y+paint.getTextSize()/4, paint);
        }

        for (float value : tempAxisX) {
            // min.x maps to the Y axis at left + paddingLeftPx, and max.x maps to rect.right.
            float x = rect.left + paddingLeftPx +
                (rect.right-rect.left-paddingLeftPx)*(value-min.x)/(max.x-min.x);

            paint.setAlpha(128);
            canvas.drawLine(x, rect.top, x, rect.bottom-paddingBottomPx, paint);

            paint.setAlpha(255);
            canvas.drawText(formatterX.format(value), x, rect.bottom, paint);
        }
    }

    /**
     * Evenly spaced values that exclude both ends, because min.y, max.y and min.x get their own
     * labels. For example, with min 0, max 100 and a count of 4, the values are 20, 40, 60, 80. A
     * count of 0 gives an empty array and no grid lines.
     */
    private void initTempAxis(PointF min, PointF max) {
        // Explicit values are used as given. Values outside min..max map outside the plotted area.
        tempAxisX = axisX;
        if (axisX == null) {
            tempAxisX = new float[nbAxisX];
            for (int i=0; i<nbAxisX; ++i) {
                tempAxisX[i] = min.x + (max.x - min.x) * (i + 1) / (nbAxisX + 1);
            }
        }

        tempAxisY = axisY;
        if (axisY == null) {
            tempAxisY = new float[nbAxisY];
            for (int i=0; i<nbAxisY; ++i) {
                tempAxisY[i] = min.y + (max.y - min.y) * (i + 1) / (nbAxisY + 1);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public float getPaddingLeft() {
        return paddingLeftPx;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public float getPaddingBottom() {
        return paddingBottomPx;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public float getPaddingRight() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override public float getPaddingTop() {
        return 0;
    }

    /*
     * Getters and setters.
     */

    public float getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * The default value for the width of the line is {@link #DEFAULT_STROKEWIDTH}.
     * This value takes into account the density of the device.
     *
     * @param strokeWidth the width of the line.
     */
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public float getTextSize() {
        return textSize;
    }

    /**
     * The default value for the text size of the paint is {@link #DEFAULT_TEXTSIZE}.
     * This value takes into account the density of the device.
     *
     * @param textSize the text size of the paint.
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getNbAxisX() {
        return nbAxisX;
    }

    /**
     * Defines the number of values to display on the X axis.
     *
     * @param nbAxisX the number of values to display.
     */
    public void setNbAxisX(int nbAxisX) {
        // Clearing the explicit axis makes the new count take effect at the next draw.
        this.nbAxisX = nbAxisX;
        this.axisX = null;
    }

    public int getNbAxisY() {
        return nbAxisY;
    }

    /**
     * Defines the number of values to display on the Y axis.
     *
     * @param nbAxisY the number of values to display.
     */
    public void setNbAxisY(int nbAxisY) {
        this.nbAxisY = nbAxisY;
        this.axisY = null;
    }

    public float[] getAxisX() {
        return axisX;
    }

    /**
     * Sets the values to display on the X axis.
     * If the array of values given as parameter is null, the values to display
     * are calculated from the number of values to display and from the minimum and maximum
     * values of the chart view.
     *
     * @param axisX the X values to display.
     */
    public void setAxisX(float[] axisX) {
        this.axisX = axisX;
        // A null array keeps the previous count, so the automatic values resume with it.
        if (axisX != null) {
            this.nbAxisX = axisX.length;
        }
    }

    public float[] getAxisY() {
        return axisY;
    }

    /**
     * Sets the values to display on the Y axis.
     * If the array of values given as parameter is null, the values to display
     * are calculated from the number of values to display and from the minimum and maximum
     * values of the chart view.
     *
     * @param axisY the Y values to display.
     */
    public void setAxisY(float[] axisY) {
        this.axisY = axisY;
        if (axisY != null) {
            this.nbAxisY = axisY.length;
        }
    }

    public ValueFormatter<Float> getFormatterX() {
        return formatterX;
    }

    /**
     * Defines the {@link ValueFormatter} used to format values of the X axis.
     *
     * @param formatterX the {@link ValueFormatter} for the X values.
     */
    public void setFormatterX(ValueFormatter<Float> formatterX) {
        // drawAxis calls both formatters without a null check, so they must never be null.
        if (formatterX == null) {
            throw new IllegalArgumentException("Formatter can not be null");
        }
        this.formatterX = formatterX;
    }

    public ValueFormatter<Float> getFormatterY() {
        return formatterY;
    }

    /**
     * Defines the {@link ValueFormatter} used to format values of the Y axis.
     *
     * @param formatterY the {@link ValueFormatter} for the Y values.
     */
    public void setFormatterY(ValueFormatter<Float> formatterY) {
        if (formatterY == null) {
            throw new IllegalArgumentException("Formatter can not be null");
        }
        this.formatterY = formatterY;
    }
}
