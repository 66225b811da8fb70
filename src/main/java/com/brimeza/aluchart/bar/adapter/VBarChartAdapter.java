package com.brimeza.aluchart.bar.adapter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.brimeza.aluchart.bar.BarSeries;
import com.brimeza.aluchart.common.ChartView;
import com.brimeza.aluchart.common.formatter.Float2LongValueFormatter;
import com.brimeza.aluchart.common.formatter.ValueFormatter;

import java.util.List;

/**
 *  Secondary class to vertical bar chart of bars
 *
 */
public class VBarChartAdapter extends BarChartAdapter {

    //Margins
    private static final float MARGIN_SELECTED = 2f;
    private static final float MARGIN_BETWEEN_KEYS = 10f;
    private static final float MARGIN_BETWEEN_SERIES = 2f;
    /**
     * Margins converted to pixels in initDraw.
     */
    private float marginSelectedPx;
    private float marginBetweenKeysPx;
    private float marginBetweenSeriesPx;

    //Min/Max
    private Float minValue, maxValue;

    //Attributes
    private Paint paint, paint_value;
    /**
     * One rect is reused for all bars. projRect writes it, and the caller reads it right away.
     */
    private RectF dim, rect = new RectF();
    private int nbKeys, nbSeries;
    private float keysWidth, seriesWidth, zeroY;

    //Format Value
    private ValueFormatter<Float> formatterValue;

    /**
     * Constructs a new adapter.
     */
    public VBarChartAdapter() {
        init();
    }

    /**
     * Constructs a new adapter with existing data.
     *
     * @param series to draw
     */
    public VBarChartAdapter(List<BarSeries> series) {
        super(series);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint_value = new Paint();
        paint_value.setColor(Color.WHITE);
        paint_value.setTextAlign(Paint.Align.CENTER);
        formatterValue = new Float2LongValueFormatter(4);
    }

    @Override
    public void drawSeries(Canvas canvas, int selected, float drawingPercentage) {
        //Min/Max
        minValue = getChartView().getMinValue();
        maxValue = getChartView().getMaxValue();
        // Nothing is drawn until the view has a range.
        if (minValue != null && maxValue != null) {
            //Calculate dimensions
            initDraw();
            // Value labels are sized in dp: 10dp text, 1dp stroke.
            float scale = getChartView().getResources().getDisplayMetrics().density;
            paint_value.setStrokeWidth(1f * scale);
            paint_value.setTextSize(10f * scale);

            for (int s = 0; s < nbSeries; s++) {
                BarSeries serie = getSeries().get(s);
                paint.setColor(serie.getColor());
                for (int k = 0; k < nbKeys; k++) {
                    Float val = serie.getValues().get(getKeys().get(k));
                    if (val != null) {
                        //Calculate rect for each value
                        projRect(k, s, val, selected == s, drawingPercentage);
                        //Draw bar values
                        canvas.drawRect(rect, paint);
                        // Only positive bars get a value label, centered in the bar.
                        if (val > 0) {
                            canvas.drawText(formatterValue.format(val), (rect.left + rect.right) / 2, (rect.top + rect.bottom) / 2, paint_value);
                        }
                    }
                }
            }
        }
    }

    /**
     * Must run before projRect. getItemAt relies on the sizes from the last draw.
     */
    protected void initDraw() {
        //Calculate margins
        float scale = getChartView().getResources().getDisplayMetrics().density;
        marginSelectedPx = MARGIN_SELECTED * scale;
        marginBetweenKeysPx = MARGIN_BETWEEN_KEYS * scale;
        marginBetweenSeriesPx = MARGIN_BETWEEN_SERIES * scale;

        dim = getChartView().getInnerDimension();
        nbKeys = getKeys().size();
        nbSeries = getSeries().size();

        // Each key gets an equal slot. Example: 300px wide, 3 keys, density 1 gives 100px. With 2
        // series, each bar is (100 - 2 - 10) / 2 = 44px. With no keys or series, the divisions
        // give infinity or NaN, but the draw loops then never run.
        keysWidth = (getMaxX() - getMinX()) / nbKeys;
        seriesWidth = (keysWidth - (nbSeries - 1) * marginBetweenSeriesPx - marginBetweenKeysPx) / nbSeries;
        // Pixel of value 0, interpolated between max at getMaxY and min at getMinY. Example: top
        // 0, bottom 200, min -50, max 150 gives 150.
        zeroY = getMaxY() + maxValue * (getMinY() - getMaxY()) / (maxValue - minValue);
    }

    protected void projRect(int k, int s, float val, boolean selected, float drawingPercentage) {
        // Key slot start, half the key margin, then one bar width plus gap per earlier series.
        rect.left = getMinX() + k * keysWidth + marginBetweenKeysPx / 2 + s * (seriesWidth + marginBetweenSeriesPx);
        rect.right = rect.left + seriesWidth;
        // (getMaxY() - getMinY()) / (maxValue - minValue) is pixels per unit, also when maxValue
        // is 0. drawingPercentage scales the length, and 1 gives the full bar.
        rect.top = zeroY + val * drawingPercentage * (getMaxY() - getMinY()) / (maxValue - minValue);
        rect.bottom = zeroY;
        // For negative values, swap so the bar hangs from the zero line.
        if (val < 0) {
            rect.bottom = rect.top;
            rect.top = zeroY;
        }
        //Enlarge the selected bar; its value end moves away from zero, which is up here and to
        //the right for horizontal bars
        if (selected) {
            float away = getMaxY() > getMinY() ? marginSelectedPx : -marginSelectedPx;
            rect.left -= marginSelectedPx;
            rect.right += marginSelectedPx;
            if (val > 0) {
                rect.top += away;
            } else {
                rect.bottom -= away;
            }
        }
    }

    /**
     * Returns the series index, not the key, of the first bar hit in series order, or
     * NO_SERIES_SELECTED. Hit tests use bars that are not enlarged.
     */
    @Override
    public int getItemAt(float x, float y) {
        //Iterate over all series and find bar value position corresponding to  x,y
        for (int s = 0; s < getSeries().size(); s++) {
            BarSeries serie = getSeries().get(s);
            for (int k = 0; k < getKeys().size(); k++) {
                Float val = serie.getValues().get(getKeys().get(k));
                if (val != null) {
                    //Calculate rect for each value
                    projRect(k, s, val, false, 1);
                    //Test if contains point
                    if(rect.contains(x,y)) {
                      return s;
                    }
                }
            }
        }
        return ChartView.NO_SERIES_SELECTED;
    }

    //Protected Getters for children case
    protected RectF getDimension() {
        return dim;
    }

    protected RectF getProjRect() {
        return rect;
    }

    protected float getMinX() {
        return dim.left;
    }

    protected float getMaxX() {
        return dim.right;
    }

    /**
     * Screen y grows downward, so the minimum value sits at the bottom edge.
     */
    protected float getMinY() {
        return dim.bottom;
    }

    protected float getMaxY() {
        return dim.top;
    }

}
