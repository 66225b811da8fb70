/*
 * Holds one bar series: a label and optional color passed to Series, plus a map from key to value
 * that keeps insertion order by default.
 */
package com.brimeza.aluchart.bar;

import com.brimeza.aluchart.common.Series;

import java.util.LinkedHashMap;
import java.util.Map;

public class BarSeries extends Series {

    private Map<Object, Float> values = new LinkedHashMap<>();

    public BarSeries(String label) {
        super(label);
    }

    public BarSeries(String label, int color) {
        super(label, color);
    }

    public Map<Object, Float> getValues() {
        return values;
    }

    /**
     * Stores the given map itself, so later clearValues and putAllValues change the caller's map,
     * and that map's iteration order decides the key order.
     */
    public void setValues(Map<Object, Float> values) {
        this.values = values;
    }

    public void clearValues() {
        this.values.clear();
    }

    public void putAllValues(Map<Object, Float> values) {
        this.values.putAll(values);
    }

}
