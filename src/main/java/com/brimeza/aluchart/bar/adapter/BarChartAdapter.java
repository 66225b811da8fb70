/*
 * Base adapter for bar charts. notifyDataSetChanged walks every series to build one merged,
 * ordered key list and a global min and max that always include zero, then calls the ChartAdapter
 * notification. Bar adapters and axis drawers read getKeys, getMinValue and getMaxValue
 * afterwards. Before the first notify, keys is empty and min and max are null.
 */
package com.brimeza.aluchart.bar.adapter;

import com.brimeza.aluchart.BarChartView;
import com.brimeza.aluchart.bar.BarSeries;
import com.brimeza.aluchart.common.ChartAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 *  Common class to all bar chart adapters
 *
 */
public abstract class BarChartAdapter extends ChartAdapter<BarSeries> {

    //List of keys of all series
    private List<Object> keys = new ArrayList<>();

    //Min/Max
    private Float minValue, maxValue;

    public BarChartAdapter(List<BarSeries> series) {
        setSeries(series);
    }

    public BarChartAdapter() {
    }

    @Override
    public BarChartView getChartView() {
        return (BarChartView) super.getChartView();
    }

    @Override
    public void notifyDataSetChanged() {
        //Calculate keys and the min/max of all series
        keys = new ArrayList<>();
        minValue = null;
        maxValue = null;
        // Each series' keys are merged in its own order. lastIndex tracks where the series last
        // was in keys, so a new key is inserted after the key seen just before it. Example: keys
        // [a,b,c] and a series a,x,c gives [a,x,b,c].
        for (BarSeries series : getSeries()) {
            int lastIndex = 0;
            for (Object key : series.getValues().keySet()) {
                //Min/Max
                float val = series.getValues().get(key);
                // The first value seeds both bounds.
                if (minValue == null) {
                    minValue = val;
                    maxValue = val;
                } else {
                    minValue = Math.min(minValue, val);
                    maxValue = Math.max(maxValue, val);
                }
                //Calculate keys
                if (!keys.contains(key)) {
                    if (lastIndex == keys.size()) {
                        keys.add(key);
                    } else {
                        keys.add(lastIndex + 1, key);
                    }
                    lastIndex++;
                } else {
                    lastIndex = keys.indexOf(key);
                }
            }
        }
        // Clamping keeps zero inside the range, so every bar can start at zero. Values 3..8 give
        // 0..8, values -2..-1 give -2..0, and no values at all give 0..0.
        if (minValue != null) {
            minValue = Math.min(minValue, 0f);
        } else {
            minValue = 0f;
        }
        if (maxValue != null) {
            maxValue = Math.max(maxValue, 0f);
        } else {
            maxValue = 0f;
        }

        // Keys, min and max are already updated when the base notification runs.
        super.notifyDataSetChanged();
    }

    //Getters

    /**
     * Return the list of keys, corresponding to equivalent keys of all point series
     *
     * @return list of keys
     */
    public List<Object> getKeys() {
        // Returns the live list, which is replaced rather than cleared on each notify, so a list
        // held from before keeps the old keys.
        return keys;
    }

    public Float getMinValue() {
        return minValue;
    }

    public Float getMaxValue() {
        return maxValue;
    }

}
