/*
 * Draws each chart view for real into a recording canvas of known pixel size, then checks what was
 * drawn and what the adapters report: merged keys, value bounds, hit tests on bars, lines and
 * sectors, the room axis drawers take, pie labels, legend syncing, touch clicks, animation and
 * number formatting. Views are always laid out by sized() before draw(), because the recording
 * canvas takes its bitmap size from the laid-out view.
 */
package com.brimeza.aluchart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brimeza.aluchart.bar.BarSeries;
import com.brimeza.aluchart.bar.adapter.HBarChartAdapter;
import com.brimeza.aluchart.bar.adapter.VBarChartAdapter;
import com.brimeza.aluchart.bar.axisdrawer.HBarValuesAxisDrawer;
import com.brimeza.aluchart.bar.axisdrawer.HBarZeroAxisDrawer;
import com.brimeza.aluchart.bar.axisdrawer.VBarValuesAxisDrawer;
import com.brimeza.aluchart.bar.axisdrawer.VBarZeroAxisDrawer;
import com.brimeza.aluchart.common.ChartLegendAdapter;
import com.brimeza.aluchart.common.ChartView;
import com.brimeza.aluchart.common.ChartViewAnimator;
import com.brimeza.aluchart.common.formatter.BaseFloatValueFormatter;
import com.brimeza.aluchart.common.formatter.BaseValueFormatter;
import com.brimeza.aluchart.common.formatter.Float2LongValueFormatter;
import com.brimeza.aluchart.pie.PieSeries;
import com.brimeza.aluchart.pie.adapter.FlatPieChartAdapter;
import com.brimeza.aluchart.xy.XYSeries;
import com.brimeza.aluchart.xy.adapter.XYAreaChartAdapter;
import com.brimeza.aluchart.xy.adapter.XYChartAdapter;
import com.brimeza.aluchart.xy.adapter.XYLineChartAdapter;
import com.brimeza.aluchart.xy.adapter.XYMultiChartAdapter;
import com.brimeza.aluchart.xy.axisdrawer.XYSimpleAxisDrawer;
import com.brimeza.aluchart.xy.axisdrawer.XYValuesAxisDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Jobs 17 to 21: the chart library drawn at density 1 on canvases of known size. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartTest {

    /**
     * Robolectric's application context, used to build every view in these tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** A canvas that keeps the texts, lines and moves drawn on it. */
    static class Recorder extends Canvas {
        /**
         * Strings in call order. The tests compare whole lists, so both the order and the number
         * of labels count.
         */
        final List<String> texts = new ArrayList<String>();
        /**
         * Each entry is {x0, y0, x1, y1}. Only this drawLine overload is overridden, so lines
         * drawn through any other call do not appear here.
         */
        final List<float[]> lines = new ArrayList<float[]>();
        /**
         * Each entry is {dx, dy}. The pie test reads the last one to see how far the selected
         * sector was pushed out.
         */
        final List<float[]> moves = new ArrayList<float[]>();
        /**
         * Counts only the drawPath calls; the paths themselves are not kept.
         */
        int paths;

        Recorder(int w, int h) {
            // Bitmap.createBitmap rejects a width or height of 0, so the view must already have
            // its size.
            super(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            // super is not called, so recorded text, lines and paths leave no pixels on the
            // bitmap.
            texts.add(text);
        }

        @Override
        public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
            lines.add(new float[] { x0, y0, x1, y1 });
        }

        @Override
        public void drawPath(Path path, Paint paint) {
            paths++;
        }

        @Override
        public void translate(float dx, float dy) {
            moves.add(new float[] { dx, dy });
            // Unlike the overrides above, the move is passed on, so later drawing is placed where
            // the view means it.
            super.translate(dx, dy);
        }
    }

    private static <V extends View> V sized(V view, int w, int h) {
        // EXACTLY specs force the given size. layout() then sets the getWidth and getHeight values
        // that draw() and the hit tests use.
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        return view;
    }

    private static Recorder draw(View view) {
        Recorder canvas = new Recorder(view.getWidth(), view.getHeight());
        view.draw(canvas);
        return canvas;
    }

    private static BarSeries bars(String name, int color, Object... keysAndValues) {
        BarSeries series = new BarSeries(name, color);
        Map<Object, Float> values = new LinkedHashMap<Object, Float>();
        // Arguments alternate key, value. An odd count throws ArrayIndexOutOfBoundsException, and
        // a value written as an int literal arrives as an Integer, so the Float cast fails. The
        // LinkedHashMap keeps the keys in the given order.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            values.put(keysAndValues[i], (Float) keysAndValues[i + 1]);
        }
        series.setValues(values);
        return series;
    }

    private List<BarSeries> twoSeries() {
        // A has no "b" and B has all three keys, so merging gives a, b, c. B's -1 takes the value
        // range below zero.
        return Arrays.asList(bars("A", Color.RED, "a", 2f, "c", 4f), bars("B", Color.BLUE, "a", -1f, "b", 3f, "c", 1f));
    }

    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and the meta state is 0.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    public void verticalBarsMergeKeysTakeInZeroAndHitTheirRectangles() {
        BarChartView chart = sized(new BarChartView(context), 300, 200);
        VBarChartAdapter adapter = new VBarChartAdapter(twoSeries());
        chart.setAdapter(adapter);
        Recorder canvas = draw(chart);

        assertEquals(Arrays.asList((Object) "a", "b", "c"), adapter.getKeys());
        // The range -1..4 is 5 units over 200 px, which gives 40 px per unit, so zero lies 4 × 40
        // = 160 px down.
        assertEquals(-1f, chart.getMinValue(), 0f);
        assertEquals(4f, chart.getMaxValue(), 0f);
        // Positive bars carry their value; the negative one does not.
        assertEquals(Arrays.asList("2", "4", "3", "1"), canvas.texts);
        // Slots of 100 px, bars of 44 px, zero at y 160: A/c spans x 205..249 from y 0 to 160.
        assertEquals(0, adapter.getItemAt(220, 50));
        // The point lands on B's bar for key "b". Its value of 3 rises from 160 to 160 − 3 × 40 =
        // 40, so y 100 is inside.
        assertEquals(1, adapter.getItemAt(170, 100));
        // B's bar for "a" holds -1 and hangs from y 160 down to 200.
        assertEquals(1, adapter.getItemAt(70, 180));
        // x 10 is over A's bar for "a", but its value of 2 only reaches y 80, so y 10 hits
        // nothing.
        assertEquals(-1, adapter.getItemAt(10, 10));
        // Bounds set on the view win over the adapter's.
        chart.setMaxValue(8f);
        draw(chart);
        // With a maximum of 8 the range is 9 units, about 22.2 px each. Zero moves to about 177.8
        // and A's value of 4 tops out near 88.9, so y 50 now misses and y 120 hits.
        assertEquals(-1, adapter.getItemAt(220, 50));
        assertEquals(0, adapter.getItemAt(220, 120));

        // All below zero, the bars hang from the top edge: -2 of -4 reaches half way down.
        BarChartView below = sized(new BarChartView(context), 300, 200);
        VBarChartAdapter negative = new VBarChartAdapter(Arrays.asList(bars("N", Color.RED, "a", -2f, "b", -4f)));
        below.setAdapter(negative);
        draw(below);
        // With only negatives the range is -4..0, which gives 50 px per unit, so -2 ends at y 100.
        // That puts y 80 inside the bar and y 120 below it.
        assertEquals(0, negative.getItemAt(50, 80));
        assertEquals(-1, negative.getItemAt(50, 120));
    }

    @Test
    public void verticalAxisDrawersCountFixOrLabelTheirLinesAndMakeRoom() {
        BarChartView chart = sized(new BarChartView(context), 300, 200);
        chart.setAdapter(new VBarChartAdapter(twoSeries()));
        // A one-slot array is used because the anonymous subclass can capture only effectively
        // final locals; the override stores the axis it computed there.
        final float[][] drawn = new float[1][];
        VBarValuesAxisDrawer counted = new VBarValuesAxisDrawer(Color.WHITE, 3) {
            @Override
            protected void initTempAxis(float min, float max) {
                // super runs first, so tempAxis already holds the computed lines when it is copied
                // out.
                super.initTempAxis(min, max);
                drawn[0] = tempAxis;
            }
        };
        chart.setAxisDrawer(counted);
        Recorder canvas = draw(chart);
        // From -1 to 4 in steps of 1: one more line than asked, to reach the maximum.
        assertArrayEquals(new float[] { 1, 2, 3, 4 }, drawn[0], 0f);
        // The inner area gives up 31 px on the left and 11 px at the bottom, while the chart keeps
        // the rest.
        assertEquals(new RectF(31, 0, 300, 189), chart.getInnerDimension());
        assertTrue(canvas.texts.containsAll(Arrays.asList("0", "1", "4", "a", "b", "c")));

        // Fixed positions replace the counted ones, and drawn[0] shows them exactly as given.
        counted.setAxisY(new float[] { 2.5f });
        draw(chart);
        assertArrayEquals(new float[] { 2.5f }, drawn[0], 0f);

        // Given labels are drawn in place of the raw keys.
        chart.setAxisDrawer(new VBarValuesAxisDrawer(Color.WHITE, new String[] { "Mon", "Tue", "Wed" }));
        canvas = draw(chart);
        assertTrue(canvas.texts.containsAll(Arrays.asList("Mon", "Tue", "Wed")));
        assertTrue(!canvas.texts.contains("a"));

        // The zero drawer draws the zero line at y 160 and keeps a 5 px margin on the left.
        chart.setAxisDrawer(new VBarZeroAxisDrawer(Color.WHITE, 1f));
        canvas = draw(chart);
        // Same data and size as the first test, so zero is again at y 160. The zero line is the
        // first drawLine call.
        assertArrayEquals(new float[] { 0, 160, 300, 160 }, canvas.lines.get(0), 0.01f);
        assertEquals(6f, chart.getInnerDimension().left, 0f);
    }

    @Test
    public void horizontalBarsRunValuesAlongXAndKeysDown() {
        // A tall view: the keys take 100 px bands from the top. The range -1..4 spreads over 200
        // px at 40 px per unit, so zero is at x 1 × 40 = 40.
        BarChartView chart = sized(new BarChartView(context), 200, 300);
        HBarChartAdapter adapter = new HBarChartAdapter(twoSeries());
        chart.setAdapter(adapter);
        draw(chart);
        // Keys in 100 px bands down the view, zero at x 40; A/c spans y 205..249, x 40..200.
        assertEquals(0, adapter.getItemAt(150, 220));
        // B's -1 for key "a" runs left from x 40 to 0.
        assertEquals(1, adapter.getItemAt(20, 70));
        // In band "c" both series are positive, so x 20, left of zero, hits nothing.
        assertEquals(-1, adapter.getItemAt(20, 220));

        chart.setAxisDrawer(new HBarValuesAxisDrawer(Color.WHITE));
        Recorder canvas = draw(chart);
        // This drawer takes 11 px on the top and the left.
        assertEquals(new RectF(11, 11, 200, 300), chart.getInnerDimension());
        assertTrue(canvas.texts.containsAll(Arrays.asList("0", "a", "b", "c")));
        chart.setAxisDrawer(new HBarZeroAxisDrawer(Color.WHITE));
        canvas = draw(chart);
        // The zero line stands at x 40, from top to bottom.
        assertEquals(40f, canvas.lines.get(0)[0], 0.01f);
        assertEquals(40f, canvas.lines.get(0)[2], 0.01f);
    }

    private static XYSeries points(String name, float... xy) {
        XYSeries series = new XYSeries(name, Color.GREEN);
        for (int i = 0; i < xy.length; i += 2) {
            // Values alternate x, y, and an odd count throws. Each series is green.
            series.addPoint(new PointF(xy[i], xy[i + 1]));
        }
        return series;
    }

    @Test
    public void xyChartsProjectPointsWithinBoundsAndFindTheSeriesTouched() {
        XYChartView chart = sized(new XYChartView(context), 200, 100);
        // The points are given out of x order on purpose.
        XYLineChartAdapter line = new XYLineChartAdapter(Arrays.asList(points("s", 10, 5, 0, 0, 5, 10)));
        chart.setAdapter(line);
        Recorder canvas = draw(chart);
        // Sorted by x: (0,0) (5,10) (10,5) become (0,100) (100,0) (200,50).
        assertEquals(2, canvas.lines.size());
        assertArrayEquals(new float[] { 0, 100, 100, 0 }, canvas.lines.get(0), 0.01f);
        assertArrayEquals(new float[] { 100, 0, 200, 50 }, canvas.lines.get(1), 0.01f);
        // 10 px below the vertex at (100,0) still finds the series, but 60 px below does not.
        assertEquals(0, line.getItemAt(100, 10));
        assertEquals(-1, line.getItemAt(100, 60));

        // A bound set on the view overrides that axis only.
        chart.setMinY(-10f);
        assertEquals(new PointF(0, -10), chart.getMin());
        canvas = draw(chart);
        // y now spans -10..10 over 100 px, 5 px per unit, so y 0 maps to pixel 50.
        assertArrayEquals(new float[] { 0, 50, 100, 0 }, canvas.lines.get(0), 0.01f);

        // Half drawn, the lines stop at x 100.
        chart.setDrawingPercentage(0.5f);
        canvas = draw(chart);
        // Only the first segment, x 0..100, is drawn.
        assertEquals(1, canvas.lines.size());

        XYChartView areaChart = sized(new XYChartView(context), 200, 100);
        XYAreaChartAdapter area = new XYAreaChartAdapter(Arrays.asList(points("s", 0, 0, 10, 10)));
        areaChart.setAdapter(area);
        canvas = draw(areaChart);
        // A two-point area series gives one filled path and one line.
        assertEquals(1, canvas.paths);
        assertEquals(1, canvas.lines.size());

        XYSeries first = points("first", 0, 0, 10, 10);
        XYSeries second = points("second", 0, 20, 10, 30);
        XYSeries third = points("third", 0, -10, 10, -5);
        XYMultiChartAdapter multi = new XYMultiChartAdapter(Arrays.<XYChartAdapter>asList(
                new XYLineChartAdapter(Arrays.asList(first)), new XYAreaChartAdapter(Arrays.asList(second, third))));
        XYChartView multiChart = sized(new XYChartView(context), 200, 100);
        multiChart.setAdapter(multi);
        draw(multiChart);
        // The series of the inner adapters come out in adapter order, line adapter first.
        assertEquals(Arrays.asList(first, second, third), multi.getSeries());
        assertSame(third, multi.getItemAtPosition(2));
        // The bounds cover every inner series: x 0..10, with y from third's -10 to second's 30.
        assertEquals(new PointF(0, -10), multi.getMin());
        assertEquals(new PointF(10, 30), multi.getMax());
        // y 20 is at pixel 25 of 100 on a -10..30 scale: the second series, index 1.
        assertEquals(1, multi.getItemAt(5, 25));
    }

    @Test
    public void xyAxisDrawersMakeRoomForTheirAxes() {
        XYChartView chart = sized(new XYChartView(context), 200, 100);
        chart.setAdapter(new XYLineChartAdapter(Arrays.asList(points("s", 0, 0, 10, 10))));
        chart.setAxisDrawer(new XYSimpleAxisDrawer(Color.WHITE, 2f));
        Recorder canvas = draw(chart);
        // Room of 7 px on the left and at the bottom; the axis line runs at y 95, below the inner
        // area.
        assertEquals(new RectF(7, 0, 200, 93), chart.getInnerDimension());
        assertArrayEquals(new float[] { 0, 95, 200, 95 }, canvas.lines.get(0), 0.01f);

        chart.setAxisDrawer(new XYValuesAxisDrawer(Color.WHITE, 2, 2));
        canvas = draw(chart);
        // Only loose checks here: some room is taken and at least four labels are drawn.
        assertTrue(chart.getInnerDimension().left > 0 && chart.getInnerDimension().bottom < 100);
        assertTrue(canvas.texts.size() >= 4);
    }

    @Test
    public void pieSectorsStartAtTwelveLabelPercentagesAndPushOutTheSelected() {
        // A 200 px square: the centre is (100,100) and the radius is 100.
        PieChartView chart = sized(new PieChartView(context), 200, 200);
        PieSeries quarter = new PieSeries("quarter", Color.YELLOW, 1f);
        PieSeries rest = new PieSeries("rest", Color.BLUE, 3f);
        FlatPieChartAdapter adapter = new FlatPieChartAdapter(Arrays.asList(quarter, rest));
        chart.setAdapter(adapter);
        Recorder canvas = draw(chart);
        // 1 of 4 is 25 % and 3 of 4 is 75 %; one label per sector, in series order.
        assertEquals(Arrays.asList("25.0%", "75.0%"), canvas.texts);
        assertEquals(2, canvas.paths);
        // Clockwise from 12 o'clock: the first quarter, then the rest; outside 0.9 r is nothing.
        assertEquals(0, adapter.getItemAt(150, 40));
        assertEquals(1, adapter.getItemAt(150, 150));
        assertEquals(1, adapter.getItemAt(40, 60));
        // (195,100) is 95 px from the centre, beyond 0.9 × 100 = 90.
        assertEquals(-1, adapter.getItemAt(195, 100));

        chart.setSelectedSeries(0);
        canvas = draw(chart);
        // Pushed 0.1 r out along the bisector at 45 degrees.
        assertArrayEquals(new float[] { 7.07f, -7.07f }, canvas.moves.get(canvas.moves.size() - 1), 0.01f);

        // A narrow sector gets no label.
        chart.setAdapter(new FlatPieChartAdapter(Arrays.asList(new PieSeries("tiny", Color.RED, 1f), new PieSeries("big", Color.GREEN, 99f))));
        // The 1 % sector is too narrow for a label, so only the 99 % one shows.
        assertEquals(Arrays.asList("99.0%"), draw(chart).texts);

        // Shares round to one decimal, and a label size set by the caller stays.
        FlatPieChartAdapter near = new FlatPieChartAdapter(Arrays.asList(new PieSeries("a", Color.RED, 3396f), new PieSeries("b", Color.GREEN, 6604f)));
        near.setTextSize(30f);
        chart.setAdapter(near);
        // 3396 of 10000 is 33.96 %, shown as 34.0; 6604 gives 66.04, shown as 66.0.
        assertEquals(Arrays.asList("34.0%", "66.0%"), draw(chart).texts);
        assertEquals(30f, near.getTextSize(), 0f);
    }

    @Test
    public void legendMirrorsTheSeriesAndSharesTheSelection() {
        BarChartView chart = sized(new BarChartView(context), 300, 200);
        chart.setAdapter(new VBarChartAdapter(twoSeries()));
        ChartLegend legend = new ChartLegend(context);
        // The platform's activity_list_item layout has text1 and icon, whose ids tell the adapter
        // where the name and colour go.
        legend.setAdapter(new ChartLegendAdapter(context, android.R.layout.activity_list_item, android.R.id.text1, android.R.id.icon));
        chart.setLegend(legend);
        // The legend is laid out after setLegend, so its rows exist for getChildAt.
        sized(legend, 300, 400);

        assertEquals(2, legend.getAdapter().getCount());
        assertEquals("B", legend.getAdapter().getItem(1).getName());
        chart.setSelectedSeries(1);
        assertEquals(1, legend.getSelectedSeries());
        // Row 1 is built fresh and shows the name in bold because series 1 is selected.
        TextView name = (TextView) legend.getAdapter().getView(1, null, legend).findViewById(android.R.id.text1);
        assertEquals(Typeface.BOLD, name.getTypeface().getStyle());

        // A touch on the legend's first row selects the first series on the chart.
        float y = legend.getChildAt(0).getTop() + 2;
        legend.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, y));
        // Down selects at once; the following up clears the selection again.
        assertEquals(0, chart.getSelectedSeries());
        legend.onTouchEvent(touch(MotionEvent.ACTION_UP, 10, y));
        assertEquals(-1, chart.getSelectedSeries());

        // Changed data reach the legend.
        chart.getAdapter().setSeries(Arrays.asList(bars("C", Color.GREEN, "x", 1f)));
        // Only the chart's adapter is changed, yet the legend's count follows.
        assertEquals(1, legend.getAdapter().getCount());

        // Scrolled down, a tap hands the row under the finger to the click listener.
        List<BarSeries> many = new ArrayList<BarSeries>();
        for (int i = 0; i < 60; i++) {
            many.add(bars("S" + i, Color.RED, "x", 1f));
        }
        chart.getAdapter().setSeries(many);
        legend.setSelection(40);
        // Laid out again after setSelection, so the children start near row 40; child 1 is the
        // second visible row.
        sized(legend, 300, 400);
        final View[] tapped = new View[1];
        legend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tapped[0] = view;
            }
        });
        View row = legend.getChildAt(1);
        legend.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, row.getTop() + 2));
        legend.onTouchEvent(touch(MotionEvent.ACTION_UP, 10, row.getTop() + 2));
        assertSame(row, tapped[0]);
    }

    @Test
    public void aShortPressClicksTheSeriesAndTheAnimatorDrawsFromZeroToFull() throws Exception {
        BarChartView chart = sized(new BarChartView(context), 300, 200);
        chart.setAdapter(new VBarChartAdapter(twoSeries()));
        draw(chart);
        final List<BarSeries> clicked = new ArrayList<BarSeries>();
        chart.setOnSeriesClickListener(new ChartView.OnSeriesClickListener<BarSeries>() {
            @Override
            public void onSeriesClicked(ChartView<?> chartView, BarSeries series) {
                clicked.add(series);
            }
        });

        // true means the chart takes the gesture. The bar is selected while the finger is still
        // down.
        assertTrue(chart.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 220, 50)));
        assertEquals(0, chart.getSelectedSeries());
        // A quick release reports series A to the listener and clears the selection.
        chart.onTouchEvent(touch(MotionEvent.ACTION_UP, 220, 50));
        assertEquals("A", clicked.get(0).getName());
        assertEquals(ChartView.NO_SERIES_SELECTED, chart.getSelectedSeries());
        // Outside every bar nothing is taken.
        assertTrue(!chart.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10)));
        // A long press only highlights.
        chart.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 220, 50));
        // Holding past TOUCH_THRESHOLD turns the press into a long one.
        Thread.sleep(ChartView.TOUCH_THRESHOLD + 50);
        chart.onTouchEvent(touch(MotionEvent.ACTION_UP, 220, 50));
        assertEquals(1, clicked.size());

        new ChartViewAnimator(chart).animate(400);
        // animate() restarts the drawing from 0 at once.
        assertEquals(0f, chart.getDrawingPercentage(), 0f);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // 200 of 400 ms gives about half; the 0.11 tolerance allows for the animator's timing.
        assertEquals(0.5f, chart.getDrawingPercentage(), 0.11f);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // Past the duration the value settles at exactly 1.
        assertEquals(1f, chart.getDrawingPercentage(), 0f);
        try {
            // Values above 1 are rejected with IllegalArgumentException.
            chart.setDrawingPercentage(1.5f);
            throw new AssertionError("accepted 1.5");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void formattersTruncateRoundOrPrint() {
        assertEquals("3.14", new BaseFloatValueFormatter(4).format(3.14159f));
        assertEquals("12", new BaseFloatValueFormatter(3).format(12.5f));
        // Halves round toward positive infinity here: 2.5 gives 3 and -2.5 gives -2.
        assertEquals("3", new Float2LongValueFormatter(4).format(2.5f));
        assertEquals("-2", new Float2LongValueFormatter(4).format(-2.5f));
        assertEquals("7", new BaseValueFormatter().format(7));
    }
}
