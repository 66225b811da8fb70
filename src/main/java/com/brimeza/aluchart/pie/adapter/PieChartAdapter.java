/*
 * Base for pie adapters that narrows the view to a PieChartView and keeps the sum of all series
 * values, the divisor of each sector's share.
 */
package com.brimeza.aluchart.pie.adapter;

import com.brimeza.aluchart.PieChartView;
import com.brimeza.aluchart.common.ChartAdapter;
import com.brimeza.aluchart.pie.PieSeries;

import java.util.List;

public abstract class PieChartAdapter extends ChartAdapter<PieSeries> {

  private float total;

  public PieChartAdapter() {
  }

  public PieChartAdapter(List<PieSeries> series) {
    super(series);
  }

  @Override
  public PieChartView getChartView() {
    return (PieChartView)super.getChartView();
  }

  public float getTotal() {
    return total;
  }

  @Override
  public void notifyDataSetChanged() {
    // Summed before the base method triggers a redraw, and this also runs when the list
    // constructor sets the series.
    total = 0;
    for (PieSeries pieSeries : getSeries()) {
      total += pieSeries.getValue();
    }
    super.notifyDataSetChanged();
  }
}
