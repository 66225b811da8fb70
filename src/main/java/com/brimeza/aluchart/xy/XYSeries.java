/*
 * Holds a titled list of points kept sorted by ascending x, with cached corner bounds used for
 * scaling. Each add appends, widens the cached min and max in place, then re-sorts with this
 * class's own x comparator. Each removal or clear drops the cache, so getMin and getMax rebuild it
 * from the remaining points on their next call.
 */
package com.brimeza.aluchart.xy;

import android.graphics.PointF;

import com.brimeza.aluchart.common.Series;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class XYSeries extends Series implements Comparator<PointF> {

    private List<PointF> points = new ArrayList<PointF>();

    /**
     * Corner bounds: min takes the smallest x and the smallest y separately, so it need not be a
     * real point; null means not computed.
     */
    private PointF max, min;

    public XYSeries(String title) {
        super(title);
    }

    public XYSeries(String title, int color) {
        super(title, color);
    }

    public List<PointF> getPoints() {
        return points;
    }

    public void addPoint(PointF p) {
        points.add(p);
        adjustMaxAndMin(p);
        Collections.sort(points, this);
    }

    public void addAllPoints(Collection<PointF> points) {
        for (PointF p : points) {
            this.points.add(p);
            adjustMaxAndMin(p);
        }
        Collections.sort(this.points, this);
    }

    public void removePoint(PointF p) {
        points.remove(p);
        invalidateMaxAndMin();
    }

    public void removeAllPoints(Collection<PointF> points) {
        this.points.removeAll(points);
        invalidateMaxAndMin();
    }

    public void clearPoints() {
        points.clear();
        invalidateMaxAndMin();
    }

    public PointF getMax() {
        // With no points the rebuild leaves both null, so null is returned.
        if (max == null) {
            computeMaxAndMin();
        }
        return max;
    }

    public PointF getMin() {
        if (min == null) {
            computeMaxAndMin();
        }
        return min;
    }

    private void adjustMaxAndMin(PointF p) {
        if (min == null) {
            // Copied so that later widening never mutates the caller's point; e.g. adding (2,5)
            // then (4,1) gives min (2,1) and max (4,5).
            min = new PointF(p.x, p.y);
        } else {
            min.x = Math.min(min.x, p.x);
            min.y = Math.min(min.y, p.y);
        }
        if (max == null) {
            max = new PointF(p.x, p.y);
        } else {
            max.x = Math.max(max.x, p.x);
            max.y = Math.max(max.y, p.y);
        }
    }

    private void computeMaxAndMin() {
        for (PointF p : points) {
            adjustMaxAndMin(p);
        }
    }

    private void invalidateMaxAndMin() {
        min = null;
        max = null;
    }

    @Override
    public int compare(PointF lhs, PointF rhs) {
        return Float.valueOf(lhs.x).compareTo(Float.valueOf(rhs.x));
    }
}
