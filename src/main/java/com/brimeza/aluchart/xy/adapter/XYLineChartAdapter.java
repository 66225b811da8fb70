package com.brimeza.aluchart.xy.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.brimeza.aluchart.common.ChartView;
import com.brimeza.aluchart.xy.XYSeries;

import java.util.List;

    /**
     * Draws each series as a polyline and finds the series whose line lies under a touch.
     */
    public class XYLineChartAdapter extends XYChartAdapter {

        private static final int TOUCH_DISTANCE_THRESHOLD = 20;

        private static final float STROKEWIDTH = 2, STROKEWIDTH_SELECTED = 4;

        private float selectedStrokeWidth;

        private float strokeWidth, touchDistanceThreshold;

        /**
         * projPoint is reused for every projection, so no object is allocated per point while
         * drawing. Its value holds only until the next projPoint call.
         */
        protected PointF min, max, projPoint = new PointF();

        protected RectF dim;

        private Paint linePaint = new Paint();

        private PointF prevProjPoint;

        public XYLineChartAdapter() {
            super();
        }

        public XYLineChartAdapter(List<XYSeries> series) {
            super(series);
        }

        @Override
        public void setChartView(ChartView<XYSeries> chartView) {
            super.setChartView(chartView);
            float scale = chartView.getResources().getDisplayMetrics().density;
            setValuesPx(scale);
        }

        /**
         * The constants are in dp. At density 2 the touch threshold is 40 px and the strokes are 4
         * and 8 px.
         */
        private void setValuesPx(float scale) {
            touchDistanceThreshold = TOUCH_DISTANCE_THRESHOLD * scale;
            selectedStrokeWidth = STROKEWIDTH_SELECTED * scale;
            strokeWidth = STROKEWIDTH * scale;
        }

        /**
         * Draw the line of each XY series
         */
        @Override
        public void drawSeries(Canvas canvas, int selected, float drawingPercentage) {
            initDraw();

            // If there is no series, or no max or min, we return
            if (min == null || max == null) {
                return;
            }
            // For each series
            for (int n = 0; n < getSeries().size(); n++) {
                prevProjPoint = null;

                XYSeries series = getSeries().get(n);

                linePaint.setColor(series.getColor());
                // selected is an index into getSeries(); -1 or any out-of-range value highlights
                // no series.
                linePaint.setStrokeWidth(selected == n ? selectedStrokeWidth : strokeWidth); // Use a bigger stroke for selected series

                // We draw a line linking each points
                for (PointF p : series.getPoints()) {
                    projPoint(p);

                    // If we are not drawing this point because it is over the drawing threshold, then we
                    // stop here
                    if (projPoint.x > dim.left + (dim.right - dim.left) * drawingPercentage) {
                        // Points are sorted by x, so every later point is also past the cut-off.
                        break;
                    }

                    if (prevProjPoint != null) {
                        // We draw the line point by point, linking the last point coordinates with the coordinates of the next point P(x + 1 , y  + 1)
                        canvas.drawLine(prevProjPoint.x, prevProjPoint.y, projPoint.x, projPoint.y, linePaint);
                    } else {
                        // First point
                        prevProjPoint = new PointF();
                    }
                    // The values are copied rather than the reference shared, because the next
                    // projection overwrites projPoint.
                    prevProjPoint.set(projPoint);
                }
            }
        }

        protected void initDraw() {
            // Init dim, min and max compared to the chart view
            dim = getChartView().getInnerDimension();

            min = getChartView().getMin();
            max = getChartView().getMax();
        }

        /**
         * @param p The point to project on the canvas
         */
        protected void projPoint(PointF p) {
            // Convert the point from the series coordinate system to the chart view one (i.e from
            // points values coordinates to pixel coordinates)
            projPoint.x = dim.left + (dim.right - dim.left) * (p.x - min.x) / (max.x - min.x);
            // The y axis is inverted: max.y maps to dim.top and min.y to dim.bottom. With min.y 0,
            // max.y 10, top 0, bottom 100 and p.y 2.5, the result is y 75.
            projPoint.y = dim.top + (dim.bottom - dim.top) * (max.y - p.y) / (max.y - min.y);
        }

        @Override
        public int getItemAt(float x, float y) {
            // We get the point on the series coordinate system from touch screen coordinates
            PointF p = unprojPoint(x, y);

            // We go throw each series from the top to the bottom
            for (int n = getSeries().size() - 1; n >= 0; n--) {
                // Series drawn last lie on top, so searching from the end hits the visible one
                // first.
                List<PointF> points = getSeries().get(n).getPoints();

                // Binary search of the point under x position
                int min = 0;
                int max = points.size();

                int i = 0;
                // The window [min, max) is narrowed while it holds more than two points, and i is
                // the last midpoint tried. With two points or fewer the loop is skipped and point
                // 0 is tested.
                while (max - min > 2) {
                    i = (max + min) / 2;
                    if (points.get(i).x < p.x) {
                        min = i;
                    } else {
                        max = i;
                    }
                }

                // We test the distance on touch screen coordinates (y)
                projPoint(points.get(i));
                // Only the vertical distance in pixels is checked; the search supplies the x
                // match.
                if (Math.abs(y - projPoint.y) < touchDistanceThreshold) {
                    return n;
                }
            }
            return ChartView.NO_SERIES_SELECTED;
        }

        /**
         * Convert from touch screen coordinates to series coordinates
         */
        private PointF unprojPoint(float x, float y) {
            PointF p = new PointF();

            // This is the inverse of projPoint. It uses the min, max and dim saved by the last
            // initDraw, so a draw must come first.
            p.x = min.x + (x - dim.left) * (max.x - min.x) / (dim.right - dim.left);
            p.y = max.y - (y - dim.top) * (max.y - min.y) / (dim.bottom - dim.top);

            return p;
        }
    }
