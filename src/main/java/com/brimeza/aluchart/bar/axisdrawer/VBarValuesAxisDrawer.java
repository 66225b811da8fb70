/*
 * Draws the value grid for vertical bars. Horizontal lines are drawn at zero and at each tempAxis
 * value, with labels in a left column. A vertical axis line marks that column's edge, and key
 * labels run along the bottom. Both paddings are computed inside drawAxis from text size, stroke
 * and the formatter's character count, so the padding getters return 0 until the first draw.
 */
package com.brimeza.aluchart.bar.axisdrawer;

import android.graphics.Canvas;

import com.brimeza.aluchart.BarChartView;
import com.brimeza.aluchart.bar.BarSeries;

import java.util.List;

/**
 *  Class to draw vertical axisY
 *
 */
public class VBarValuesAxisDrawer extends BarValuesAxisDrawer {

    //Attributes
    protected float paddingLeftPx;
    protected float paddingBottomPx;

    public VBarValuesAxisDrawer(int color) {
        super(color);
    }

    public VBarValuesAxisDrawer(int color, int numAxisY) {
        super(color, numAxisY);
    }

    public VBarValuesAxisDrawer(int color, float[] axisY) {
        super(color, axisY);
    }

    public VBarValuesAxisDrawer(int color, String[] keysAxisX) {
        super(color, keysAxisX);
    }

    @Override
    public void drawAxis(Canvas canvas, BarChartView chartView, List<BarSeries> series) {
        initDraw(chartView);

        // Axis Y
        paddingBottomPx = this.paint.getTextSize() + paint.getStrokeWidth();
        // Estimates the label column width as chars times three quarters of the text size, plus
        // the stroke. With 4 chars, text size 20 px and stroke 2 px, this gives 4*20*0.75+2 = 62.
        paddingLeftPx = formatterValue.getNumberChar() * this.paint.getTextSize() * 0.75f + paint.getStrokeWidth();
        this.paint.setAlpha(255);
        // Values map to y with max at dim.top and min at dim.bottom-paddingBottomPx. Example: top
        // 0, bottom 220, padding 20, range -10..30 puts zero at 30*200/40 = 150.
        float axis0 = dim.top + max * (dim.bottom - dim.top - paddingBottomPx) / (max - min);
        canvas.drawLine(dim.left + paddingLeftPx * 0.8f, axis0, dim.right, axis0, paint);
        // Adding a quarter of the text size to the baseline roughly centres the label on its line.
        canvas.drawText(formatterValue.format(0f), dim.left + paddingLeftPx / 2, axis0 + this.paint.getTextSize() / 4, paint);
        canvas.drawLine(dim.left + paddingLeftPx, dim.top, dim.left + paddingLeftPx, dim.bottom, paint);
        for (float val : tempAxis) {
            float t = dim.top + (dim.bottom - dim.top - paddingBottomPx) * (max - val) / (max - min);
            // A step equal to max would sit on dim.top. It is moved 10 px down, a fixed offset
            // that is not scaled by density.
            if(max == val) t += 10f;
            this.paint.setAlpha(128);
            canvas.drawLine(dim.left + paddingLeftPx, t, dim.right, t, paint);
            this.paint.setAlpha(255);
            canvas.drawText(formatterValue.format(val), dim.left + paddingLeftPx / 2, t + this.paint.getTextSize() / 4, paint);
        }

        //Draw Axis Keys
        List<Object> keys = chartView.getAdapter().getKeys();
        // Each key gets an equal column right of the label column, and its label is centred there
        // on the dim.bottom baseline.
        float offset = (dim.right - dim.left - paddingLeftPx) / keys.size();
        for (int i = 0; i < keys.size(); i++) {
            float t = dim.left + paddingLeftPx + i * offset + offset / 2;
            // When custom labels are set, they are read by key index, so the array needs at least
            // as many entries as there are keys.
            if(keysAxisX == null){
                canvas.drawText(keyFormatter.format(keys.get(i)), t, dim.bottom, paint);
            } else {
                canvas.drawText(keysAxisX[i], t, dim.bottom, paint);
            }
        }
    }

    @Override
    public float getPaddingLeft() {
        return paddingLeftPx;
    }

    @Override
    public float getPaddingRight() {
        return 0;
    }

    @Override
    public float getPaddingTop() {
        return 0;
    }

    @Override
    public float getPaddingBottom() {
        return paddingBottomPx;
    }
}
