package com.brimeza.aluchart.xy.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.brimeza.aluchart.xy.XYSeries;

import java.util.List;

/**
 * A {@link XYLineChartAdapter} that renders the series as colored filled area under the lines.
 *
 */
public class XYAreaChartAdapter extends XYLineChartAdapter {

    private static final int ALPHA_AREA = 128;

    private Paint areaPaint;

    private Path path;

    public XYAreaChartAdapter() {
        init();
    }

    public XYAreaChartAdapter(List<XYSeries> series) {
        super(series);
        init();
    }

    private void init() {
        areaPaint = new Paint();
        areaPaint.setStyle(Paint.Style.FILL);
        path = new Path();
    }

    @Override
    public void drawSeries(Canvas canvas, int selected, float drawingPercentage) {
        // Refreshes dim, min and max from the chart view before any point is projected.
        super.initDraw();

        // If there is no series, or no max or min, we return
        if (min == null || max == null) {
            return;
        }

        // For each series
        for (int n = 0; n < getSeries().size(); n++) {
            XYSeries series = getSeries().get(n);

            areaPaint.setColor(series.getColor());
            // The alpha is set after the color because setColor also replaces the alpha. 128 of
            // 255 is about half opacity, so lines and earlier areas show through.
            areaPaint.setAlpha(ALPHA_AREA);

            // Reset for each series so every area starts from its own first visible point.
            path = null;
            float lastX = 0;
            // We draw a line linking each points
            for (PointF p : series.getPoints()) {
                projPoint(p);

                // If we are not drawing this point because it is over the drawing threshold, then we
                // stop here
                if (projPoint.x > dim.left + (dim.right - dim.left) * drawingPercentage) {
                    break;
                }

                // The first visible point opens the path on the bottom edge at its x, so the
                // outline rises from the baseline.
                if (path == null) {
                    // First point
                    path = new Path();
                    path.moveTo(projPoint.x, dim.bottom);
                }
                // We draw the line point by point, linking the last point coordinates with the
                // coordinates of the next point P(x + 1 , y  + 1)
                path.lineTo(projPoint.x, projPoint.y);
                lastX = projPoint.x;
            }
            // The path is still null when no point fell within the drawn share, and then nothing
            // is filled for this series.
            if (projPoint != null && path != null) {
                // We bring the path back down to the bottom of the drawing area, under the last
                // point drawn
                path.lineTo(lastX, dim.bottom);

                // We close the path for the area to be drawn
                path.close();
                canvas.drawPath(path, areaPaint);
            }
        }

        // The line adapter draws the lines on top of the areas, with a bigger stroke for the
        // selected series
        super.drawSeries(canvas, selected, drawingPercentage);
    }

}
