/*
 * Draws bar series through a BarChartAdapter, painting an optional BarAxisDrawer first.
 * onDimensionChanged builds the padded drawing rectangle and then an inner rectangle shrunk by the
 * axis drawer's own padding. onDraw rebuilds the inner rectangle after each axis pass. Minimum and
 * maximum values come from explicit overrides when set, otherwise from the adapter.
 */
package com.brimeza.aluchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.brimeza.aluchart.bar.BarSeries;
import com.brimeza.aluchart.bar.adapter.BarChartAdapter;
import com.brimeza.aluchart.bar.axisdrawer.BarAxisDrawer;
import com.brimeza.aluchart.common.ChartAdapter;
import com.brimeza.aluchart.common.ChartView;

public class BarChartView extends ChartView<BarSeries> {

	private BarAxisDrawer axisDrawer;

	private Float minValue = null;
	private Float maxValue = null;

	private RectF dimension;
	private RectF innerDimension;

	public BarChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BarChartView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BarChartView(Context context) {
		super(context);
	}

	@Override
	public void setAdapter(ChartAdapter<BarSeries> adapter) {
		if (!(adapter instanceof BarChartAdapter))
			throw new IllegalArgumentException(
					"The adapter must extend BarChartAdapter");

		super.setAdapter(adapter);
	}

	@Override
	public BarChartAdapter getAdapter() {
		return (BarChartAdapter) super.getAdapter();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn in the layout editor
		if (isInEditMode())
			return;
		// The inner rectangle is recomputed right after the axis is drawn, so series drawing sees
		// the axis drawer's current padding.
		if (axisDrawer != null) {
			axisDrawer.drawAxis(canvas, this, getAdapter() != null ? getAdapter().getSeries() : null);
			changeInnerDimension();
		}

		if (getAdapter() != null) {
			getAdapter().drawSeries(canvas, getSelectedSeries(), getDrawingPercentage());
		}
	}

	@Override
	protected void onDimensionChanged() {
		dimension = new RectF();
		dimension.left = getPaddingLeft();
		dimension.top = getPaddingTop();
		dimension.right = getWidth() - getPaddingRight();
		dimension.bottom = getHeight() - getPaddingBottom();

		changeInnerDimension();
	}

	/**
	 * Needs dimension to have been built by onDimensionChanged first. Example: dimension spanning
	 * 0 to 400 across with an axis left padding of 40 gives an inner left edge of 40. With no axis
	 * drawer the inner rectangle is a copy of dimension.
	 */
	private void changeInnerDimension() {

		innerDimension = new RectF(dimension);
		if (axisDrawer != null) {
			innerDimension.left = dimension.left + axisDrawer.getPaddingLeft();
			innerDimension.top = dimension.top + axisDrawer.getPaddingTop();
			innerDimension.bottom = dimension.bottom
					- axisDrawer.getPaddingBottom();
			innerDimension.right = dimension.right
					- axisDrawer.getPaddingRight();
		}
	}

	/**
	 * Returns null whenever no adapter is set, even if an override exists; otherwise the override
	 * takes precedence over the adapter's value.
	 */
	public Float getMinValue() {
		return getAdapter() == null ? null : (minValue != null ? minValue
				: getAdapter().getMinValue());
	}

	public void setMinValue(Float minValue) {
		this.minValue = minValue;
	}

	public Float getMaxValue() {
		return getAdapter() == null ? null : (maxValue != null ? maxValue
				: getAdapter().getMaxValue());
	}

	public void setMaxValue(Float maxValue) {
		this.maxValue = maxValue;
	}

	public RectF getDimension() {
		return dimension;
	}

	public RectF getInnerDimension() {
		return innerDimension;
	}

	public BarAxisDrawer getAxisDrawer() {
		return axisDrawer;
	}

	public void setAxisDrawer(BarAxisDrawer axisDrawer) {
		this.axisDrawer = axisDrawer;
	}
}
