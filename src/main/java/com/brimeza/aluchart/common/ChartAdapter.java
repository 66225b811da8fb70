/*
 * Holds a chart's list of series and a back-reference to the view that draws it, while subclasses
 * supply the drawing and the hit test. Replacing the series calls notifyDataSetChanged, which
 * redraws the linked view and copies the new list into its legend's adapter, so setChartView must
 * come first for either to happen.
 */
package com.brimeza.aluchart.common;

import android.graphics.Canvas;

import java.util.List;

public abstract class ChartAdapter<T extends Series> {

  private List<T> series;
  private ChartView<T> chartView;

  public ChartAdapter() {
  }

  public ChartAdapter(List<T> series) {
    setSeries(series);
  }

  public ChartView<T> getChartView() {
    return chartView;
  }

  public void setChartView(ChartView<T> chartView) {
    this.chartView = chartView;
  }

  public List<T> getSeries() {
    return this.series;
  }

  public void setSeries(List<T> series) {
    this.series = series;
    notifyDataSetChanged();
  }

  public T getItemAtPosition(int position) {
    return series.get(position);
  }

  public abstract void drawSeries(Canvas canvas, int selected, float drawingPercentage);

  /**
   * Returns the index of the series under the point, or the view's NO_SERIES_SELECTED.
   */
  public abstract int getItemAt(float x, float y);

  public int getCount() {
    return getSeries() == null?0:getSeries().size();
  }

  public void notifyDataSetChanged() {
    if (chartView != null) {
      chartView.invalidate();
      if (chartView.getLegend() != null && chartView.getLegend().getAdapter() != null) {
        // Keep the legend in sync with the data set
        chartView.getLegend().getAdapter().setSeries(getSeries());
      }
    }
  }

}
