/*
 * Shows chart series as list rows and turns touches on those rows into series selection and click
 * callbacks. Once attached to a chart view, it copies the chart adapter's series into its legend
 * adapter. From then on it sends selection changes to the chart instead of storing them itself.
 * Pressing or moving selects the row under the finger. Releasing fires the click listeners or the
 * long-click listener, depending on how long the press lasted, and then clears the selection.
 */
package com.brimeza.aluchart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brimeza.aluchart.common.ChartLegendAdapter;
import com.brimeza.aluchart.common.ChartView;
import com.brimeza.aluchart.common.Series;

import java.util.List;

/**
 * ListView used to customize how and what information is displayed to the
 * user. A custom ChartLegendAdapter can be created to inform additional details
 * and display a custom layout.
 */
public class ChartLegend extends ListView {

	/**
	 * Position of the highlighted row, or INVALID_POSITION when no row is selected.
	 */
	private int selectedSeries = AdapterView.INVALID_POSITION;

	private ChartView<?> chartView;

	private OnSeriesClickListener onSeriesClickListener;

	/**
	 * Time of the last ACTION_DOWN, compared on ACTION_UP to tell a click from a long click.
	 */
	private long touchDownTime;

	public ChartLegend(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ChartLegend(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChartLegend(Context context) {
		super(context);
		init();
	}

	/**
	 * Removes the list dividers and the default selection highlight.
	 */
	private void init() {
		setDivider(new ColorDrawable(Color.TRANSPARENT));
		setDividerHeight(0);
		setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	public ChartView<?> getChartView() { 
		return chartView;
	}

	public void setChartView(ChartView<?> chartView) {
		this.chartView = chartView;
		// Series are copied only when both the chart view and a legend adapter are present;
		// setAdapter does not copy them, so the chart view should be set after the adapter.
		if (chartView != null && getAdapter() != null) {
			getAdapter().setSeries((List<? extends Series>) chartView.getAdapter().getSeries());
		}
	}

	public int getSelectedSeries() {
		return selectedSeries;
	}

	public void setSelectedSeries(int selectedSeries) {
		// The adapter is refreshed only on a real change, and an adapter must already be set at
		// that point.
		if (this.selectedSeries != selectedSeries) {
			this.selectedSeries = selectedSeries;
			getAdapter().notifyDataSetChanged();
		}
	}
	/**
	 * With a chart view attached, the selection goes to the chart; otherwise it is stored in this
	 * legend directly.
	 */
	private void setSelectedSeriesInternal(int selectedSeries) {
		if(chartView != null) {
			chartView.setSelectedSeries(selectedSeries);
		}
		else {
			setSelectedSeries(selectedSeries);
		}
	}

	@Override
	public ChartLegendAdapter getAdapter() { 
		return (ChartLegendAdapter) super.getAdapter();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// A null adapter also fails the instanceof check and throws.
		if (!(adapter instanceof ChartLegendAdapter))
			throw new IllegalArgumentException(
					"The adapter must extend ChartLegendAdapter");

		super.setAdapter(adapter);

		((ChartLegendAdapter) adapter).setLegend(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without an adapter or chart view, touches get only the default ListView handling.
		if (getAdapter() ==null || chartView == null) return super.onTouchEvent(ev); 
		int action = ev.getAction();
		switch (action) {
		// There is no break here, so a press records its time and then also selects the row under
		// the finger, like a move.
		case MotionEvent.ACTION_DOWN:
			touchDownTime = System.currentTimeMillis();
		case MotionEvent.ACTION_MOVE:
			// pointToPosition yields INVALID_POSITION when the point is over no row, which clears
			// the selection.
			final int selectedSeries = pointToPosition((int) ev.getX(), (int) ev.getY());
			setSelectedSeriesInternal(selectedSeries);
			break;
		case MotionEvent.ACTION_UP:
			if(getSelectedSeries() != AdapterView.INVALID_POSITION) {
				// A short touch is a click, a longer one a long click. Children are counted from
				// the first visible row.
				if (System.currentTimeMillis() - touchDownTime < ChartView.TOUCH_THRESHOLD) {
					if (onSeriesClickListener != null)
						onSeriesClickListener.onSeriesClicked(this, getAdapter().getItem(getSelectedSeries()));
					// Example: position 7 with position 5 as the first visible row passes child 2.
					if (getOnItemClickListener() != null) 
						getOnItemClickListener().onItemClick(this, getChildAt(getSelectedSeries() - getFirstVisiblePosition()), getSelectedSeries(), 0);
				} else {
					if (getOnItemLongClickListener() != null)
						getOnItemLongClickListener().onItemLongClick(this, getChildAt(getSelectedSeries() - getFirstVisiblePosition()), getSelectedSeries(), 0);
				}
				// The selection is cleared after the listeners run, so the highlight ends when the
				// finger lifts.
				setSelectedSeriesInternal(AdapterView.INVALID_POSITION);
			}
			break;
		default:
			break;
		}

		// The event is always passed on to ListView as well, so its own scrolling and handling
		// still run.
		return super.onTouchEvent(ev);
	}

	public void setOnSeriesClickListener(OnSeriesClickListener onSeriesClickListener) {
		this.onSeriesClickListener = onSeriesClickListener;
	}

	public static interface OnSeriesClickListener {
		public void onSeriesClicked(ChartLegend source, Series series);
	}
}
