/*
 * Shared state for drawers that draw the value grid and key labels of a bar chart. Subclasses call
 * initDraw at the start of drawAxis. It reads the chart's dimension and value range, scales stroke
 * and text size by display density, and fills tempAxis with the values where grid lines go. Those
 * values are the fixed axis array when one is set, or whole-number steps derived from nbAxis
 * otherwise. setNbAxisY and setAxisY keep axis and nbAxis consistent, and both formatter setters
 * reject null.
 */
package com.brimeza.aluchart.bar.axisdrawer;

import android.graphics.Paint;
import android.graphics.RectF;

import com.brimeza.aluchart.BarChartView;
import com.brimeza.aluchart.common.formatter.BaseValueFormatter;
import com.brimeza.aluchart.common.formatter.Float2LongValueFormatter;
import com.brimeza.aluchart.common.formatter.ValueFormatter;

import java.util.Arrays;

/**
 *  Base class to draw values axis
 *
 */
public abstract class BarValuesAxisDrawer implements BarAxisDrawer {

    //Default
    public static final float DEFAULT_STROKEWIDTH = 1f;
    public static final float DEFAULT_TEXTSIZE = 10f;
    public static final int DEFAULT_NBCHAR = 4;
    protected static final int DEFAULT_NBAXIS = 4;

    //Paint Attributes
    protected Paint paint;
    /**
     * Stroke width and text size are in density-independent units and are multiplied by the
     * display density in initDraw.
     */
    protected float strokeWidth = DEFAULT_STROKEWIDTH;
    protected float textSize = DEFAULT_TEXTSIZE;

    //Axis
    protected String[] keysAxisX = null;
    /**
     * Requested number of generated grid steps. It is only used when axis is null.
     */
    protected int nbAxis;
    /**
     * axis holds fixed user values. tempAxis holds the values actually drawn on the current pass.
     */
    protected float[] axis, tempAxis;
    /**
     * A copy of the chart's range, refreshed on every draw.
     */
    protected float min, max;

    //Formatter
    protected ValueFormatter<Object> keyFormatter;
    protected ValueFormatter<Float> formatterValue;

    //Dimension
    protected RectF dim;

    /**
     * Constructs a new value axis drawer with specified color.
     *
     * @param color       paint color
     * @param nbAxis number of axisY
     */
    public BarValuesAxisDrawer(int color, int nbAxis) {
        init(color);
        this.nbAxis = nbAxis;
    }

    /**
     * Constructs a new value axis drawer with specified color.
     *
     * @param color paint color
     * @param axis  axis coordinate
     */
    public BarValuesAxisDrawer(int color, float[] axis) {
        init(color);
        this.axis = axis;
    }

    /**
     * Constructs a new value axis drawer with specified color.
     *
     * @param color paint color
     */
    public BarValuesAxisDrawer(int color) {
        this(color, DEFAULT_NBAXIS);
    }

    /**
     * Labels given here replace the formatted keys along the key axis, in key order.
     */
    public BarValuesAxisDrawer(int color, String[] keysAxisX) {
        this(color, DEFAULT_NBAXIS);
        this.keysAxisX = keysAxisX;
    }

    private void init(int color) {
        this.paint = new Paint();
        this.paint.setColor(color);
        this.paint.setTextAlign(Paint.Align.CENTER);
        keyFormatter = new BaseValueFormatter();
        formatterValue = new Float2LongValueFormatter(DEFAULT_NBCHAR);
    }

    /**
     * Must run before any drawing, because dim, paint sizes, min, max and tempAxis all come from
     * it.
     */
    protected void initDraw(BarChartView chartView) {
        dim = chartView.getDimension();
        //Set Stroke Width / Text Size relative to pixel density
        float scale = chartView.getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(strokeWidth * scale);
        paint.setTextSize(textSize * scale);
        //Values
        min = chartView.getMinValue();
        max = chartView.getMaxValue();
        //Temp Axis to draw
        initTempAxis(min, max);
    }

    /**
     * With a fixed axis it is used as is. Otherwise steps of (max-min)/(nbAxis+1), truncated to an
     * int and at least 1, are multiplied by 1, 2, and so on. Example: 0..100 with nbAxis 4 gives
     * step 20, and since 4*20 is less than 100 a fifth step is added, giving [20,40,60,80,100].
     */
    protected void initTempAxis(float min, float max) {
        tempAxis = axis;
        if (axis == null) {
            int temp_nbAxis = nbAxis;
            // Truncation to int means small ranges fall to 0 and are bumped to 1. For 0..3, steps
            // 1,2,3,4 are tried and 4 is dropped.
            int espace = (int) ((max - min) / (temp_nbAxis + 1));
            if (espace == 0) {
                espace++;
            }
            // Adds one more step when nbAxis steps do not reach max.
            if (espace * temp_nbAxis < max) {
                temp_nbAxis++;
            }
            tempAxis = new float[temp_nbAxis];
            int j = 0;
            for (int i = 1; i <= temp_nbAxis; i++) {
                float val = i * espace;
                // Every step is positive, so when max is 0 or below, no value passes and tempAxis
                // ends up empty.
                if (val >= min && val <= max) {
                    tempAxis[j] = val;
                    j++;
                }
            }
            // Steps outside the range leave no empty slots, which would draw at 0.
            tempAxis = Arrays.copyOf(tempAxis, j);
        }
    }

    //Getter/Setter Paint Setting
    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    //Getter/Setter Axis
    public int getNbAxisY() {
        return nbAxis;
    }

    /**
     * Clearing axis switches back to generated steps.
     */
    public void setNbAxisY(int nbAxisY) {
        this.nbAxis = nbAxisY;
        axis = null;
    }

    public float[] getAxisY() {
        return axis;
    }

    /**
     * A non-null array also sets nbAxis to its length. Null keeps nbAxis and switches back to
     * generated steps.
     */
    public void setAxisY(float[] axis) {
        this.axis = axis;
        if (axis != null) {
            this.nbAxis = axis.length;
        }
    }

    public ValueFormatter<Object> getKeyFormatter() {
        return keyFormatter;
    }

    public void setKeyFormatter(ValueFormatter<Object> keyFormatter) {
        if (keyFormatter == null) {
            throw new IllegalArgumentException("Formatter can not be null");
        }
        this.keyFormatter = keyFormatter;
    }

    public ValueFormatter<Float> getFormatterValue() {
        return formatterValue;
    }

    public void setFormatterValue(ValueFormatter<Float> formatterValue) {
        if (formatterValue == null) {
            throw new IllegalArgumentException("Formatter can not be null");
        }
        this.formatterValue = formatterValue;
    }
}
