/*
 * List adapter that renders one legend row per series, taking the layout and the ids of its name
 * text and color image from the constructor. The row whose position equals the legend's selected
 * series is shown in bold. setLegend must be called before rows are built, since getView reads the
 * selection from it.
 */
package com.brimeza.aluchart.common;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimeza.aluchart.ChartLegend;

import java.util.List;

public class ChartLegendAdapter extends ArrayAdapter<Series> {

  private int layoutResId;
  private int nameResId;
  private int colorResId;

  private ChartLegend legend;

  public ChartLegendAdapter(Context context) {
    super(context, 0);
  }

  public ChartLegendAdapter(Context context, int layoutResId, int nameResId, int colorResId) {
    super(context, layoutResId);
    this.layoutResId = layoutResId;
    this.nameResId = nameResId;
    this.colorResId = colorResId;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    return getView(getItem(position), convertView, parent, position == legend.getSelectedSeries());
  }

  public View getView(Series series, View convertView, ViewGroup parent, boolean isSelected) {
    // A recycled row is reused as it is, and only a null one is inflated from the layout.
    if (convertView == null) {
      convertView = View.inflate(getContext(), layoutResId, null);
    }
    TextView name = (TextView)convertView.findViewById(nameResId);
    name.setText(series.getName());
    ImageView color = (ImageView)convertView.findViewById(colorResId);
    color.setImageDrawable(new ColorDrawable(series.getColor()));
    // Both branches set the typeface because a recycled row may still be bold from an earlier
    // selected series.
    if (isSelected) {
      name.setTypeface(null, Typeface.BOLD);
    }
    else {
      name.setTypeface(null, Typeface.NORMAL);
    }
    return convertView;
  }

  public ChartLegend getLegend() {
    return legend;
  }

  public void setLegend(ChartLegend legend) {
    this.legend = legend;
  }

  public void setSeries(List<? extends Series> seriesList) {
    // Replaces the contents rather than appending, so calling it again with the same list leaves
    // no duplicates.
    clear();
    for (Series series : seriesList) {
      add(series);
    }
    notifyDataSetChanged();
  }
}
