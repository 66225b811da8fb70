/*
 * Draws the value grid for horizontal bars. A band along the top holds value labels. Vertical
 * lines are drawn at zero and at each tempAxis value, and key labels are rotated 90 degrees down
 * the left side. paddingPx is only set inside drawAxis, so both padding getters return 0 until the
 * first draw.
 */
package com.brimeza.aluchart.bar.axisdrawer;

import android.graphics.Canvas;

import com.brimeza.aluchart.BarChartView;
import com.brimeza.aluchart.bar.BarSeries;

import java.util.List;

/**
 *  Class to draw horizontal bar values
 */
public class HBarValuesAxisDrawer extends BarValuesAxisDrawer {

    //Attributes
    private float paddingPx;

    public HBarValuesAxisDrawer(int color) {
        super(color);
    }

    public HBarValuesAxisDrawer(int color, int nbAxis) {
        super(color, nbAxis);
    }

    public HBarValuesAxisDrawer(int color, float[] axis) {
        super(color, axis);
    }

    @Override
    public void drawAxis(Canvas canvas, BarChartView chartView, List<BarSeries> series) {
        initDraw(chartView);
        // Axis X
        paddingPx = this.paint.getTextSize() + this.paint.getStrokeWidth();
        this.paint.setAlpha(255);
        canvas.drawLine(dim.left, dim.top + paddingPx, dim.right, dim.top + paddingPx, paint);
        // Values map to x with min at dim.left+paddingPx and max at dim.right. Example: left 0,
        // right 300, padding 20, range -10..30 puts zero at 300-30*280/40 = 90.
        float axis0 = dim.right - max * (dim.right - dim.left - paddingPx) / (max - min);
        // The zero line starts a little inside the label band, at 0.8 of its height.
        canvas.drawLine(axis0, dim.top + paddingPx * 0.8f, axis0, dim.bottom, paint);
        canvas.drawText(formatterValue.format(0f), axis0, dim.top + paddingPx / 2, paint);
        for (float val : tempAxis) {
            float t = dim.right - (dim.right - dim.left - paddingPx) * (max - val) / (max - min);
            // Grid lines use half alpha and labels use full alpha, so alpha is reset before each
            // text.
            this.paint.setAlpha(128);
            canvas.drawLine(t, dim.top + paddingPx, t, dim.bottom, paint);
            this.paint.setAlpha(255);
            canvas.drawText(formatterValue.format(val), t, dim.top + paddingPx / 2, paint);
        }

        //Draw Axis Keys
        List<Object> keys = chartView.getAdapter().getKeys();
        // Each key gets an equal row of the height below the band, and its label is centred in
        // that row.
        float offset = (dim.bottom - dim.top - paddingPx) / keys.size();
        //Rotate Text
        canvas.rotate(90);
        for (int i = 0; i < keys.size(); i++) {
            float t = dim.top + paddingPx + i * offset + offset / 2;
            canvas.drawText(keyFormatter.format(keys.get(i)), t, dim.left - paint.getTextSize(), paint);
        }
        //Restore Rotate Text
        canvas.rotate(-90);

    }

    @Override
    public float getPaddingLeft() {
        // Returns the band height, the same value as the top padding.
        return paddingPx;
    }

    @Override
    public float getPaddingRight() {
        return 0;
    }

    @Override
    public float getPaddingTop() {
        return paddingPx;
    }

    @Override
    public float getPaddingBottom() {
        return 0;
    }
}
