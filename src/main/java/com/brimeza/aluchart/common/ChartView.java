/*
 * Base view for charts that hands drawing and hit testing to a ChartAdapter. It keeps the selected
 * series index and a drawing percentage used for animation, and mirrors the selection into an
 * optional legend. Touches select the series under the finger, and a short press fires the click
 * listener with that series on release.
 */
package com.brimeza.aluchart.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brimeza.aluchart.ChartLegend;

public abstract class ChartView<T extends Series> extends View {

  public static final int NO_SERIES_SELECTED = -1;
  /**
   * Maximum milliseconds between press and release for the release to count as a click.
   */
  public static final long TOUCH_THRESHOLD = 300;

  public interface OnSeriesClickListener<T> {
    void onSeriesClicked(ChartView<?> chartView, T serie);
  }

  private float drawingPercentage = 1.0f;
  private int selected = NO_SERIES_SELECTED;

  private ChartAdapter<T> adapter;
  private OnSeriesClickListener<T> onSeriesClickListener;
  private ChartLegend legend;

  private long touchDownTime;

  public ChartView(Context context) {
    super(context);
  }

  public ChartView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public ChartView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public float getDrawingPercentage() {
    return drawingPercentage;
  }

  public void setDrawingPercentage(float drawingPercentage) {
    if (drawingPercentage < 0.0f || drawingPercentage > 1f) {
      throw new IllegalArgumentException("The drawing percentage must be between 0 and 1");
    }
    this.drawingPercentage = drawingPercentage;
    invalidate();
  }

  public void resetDrawingPercentage() {
    setDrawingPercentage(1.0f);
  }

  public ChartAdapter<T> getAdapter() {
    return adapter;
  }

  public void setAdapter(ChartAdapter<T> adapter) {
    // The adapter needs this link to redraw the view when its data changes.
    adapter.setChartView(this);
    this.adapter = adapter;
    invalidate();
  }

  public void setLegend(ChartLegend legend) {
    this.legend = legend;
    if (legend != null) {
      legend.setChartView(this);
    }
  }

  public ChartLegend getLegend() {
    return legend;
  }

  public void setSelectedSeries(int selected) {
    // Only a change redraws and reaches the legend, so setting the same index twice does nothing.
    if (selected != this.selected) {
      this.selected = selected;
      invalidate();
      if (legend != null) {
        legend.setSelectedSeries(selected);
      }
    }
  }

  public int getSelectedSeries() {
    return selected;
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    onDimensionChanged();
  }

  @Override
  public void setPadding(int left, int top, int right, int bottom) {
    super.setPadding(left, top, right, bottom);
    onDimensionChanged();
  }

  /**
   * Hook for subclasses to recompute geometry after a size or padding change, and empty here.
   */
  protected void onDimensionChanged() {
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean handled = false;

    // Without a listener or a legend there is nothing to report a selection to, so touches are
    // left unhandled.
    if (getAdapter() != null && (onSeriesClickListener != null || legend != null)) {

      switch (event.getAction()) {

        case MotionEvent.ACTION_DOWN:
          touchDownTime = System.currentTimeMillis();
          // fall through
        case MotionEvent.ACTION_MOVE:
          // A press also selects, so a tap with no movement still has a series by release.
          // Returning false on a press outside every series means Android sends no further events
          // of that gesture.
          int selected = getAdapter().getItemAt(event.getX(), event.getY());
          setSelectedSeries(selected);
          handled = selected != NO_SERIES_SELECTED;
          break;

        case MotionEvent.ACTION_UP:
          if (getSelectedSeries() != NO_SERIES_SELECTED) {
            // A release 250 ms after the press fires the listener, while one 300 ms or more after
            // it only clears the selection.
            if (System.currentTimeMillis() - touchDownTime < TOUCH_THRESHOLD) {
              if (onSeriesClickListener != null) {
                onSeriesClickListener.onSeriesClicked(this, getAdapter().getItemAtPosition(getSelectedSeries()));
              }
            }
            // Cleared on each release over a series, so the highlight lasts only while the finger
            // is down.
            setSelectedSeries(NO_SERIES_SELECTED);
            handled = true;
          }
          break;

      }

    }
    return handled;
  }

  public void setOnSeriesClickListener(OnSeriesClickListener<T> onSeriesClickListener) {
    this.onSeriesClickListener = onSeriesClickListener;
  }

}
