/*
 * Draws XY series through an XYChartAdapter, painting an optional XYAxisDrawer first. The view
 * keeps a padded drawing rectangle and an inner rectangle shrunk by the axis drawer's padding. The
 * inner rectangle is rebuilt on size changes and after every axis pass. Axis bounds merge per-axis
 * overrides with the adapter's own minimum and maximum points.
 */
package com.brimeza.aluchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.brimeza.aluchart.common.ChartAdapter;
import com.brimeza.aluchart.common.ChartView;
import com.brimeza.aluchart.xy.XYSeries;
import com.brimeza.aluchart.xy.adapter.XYChartAdapter;
import com.brimeza.aluchart.xy.axisdrawer.XYAxisDrawer;

public class XYChartView extends ChartView<XYSeries> {

	private XYAxisDrawer axisDrawer;

	private Float minX = null;
	private Float maxX = null;
	private Float minY = null;
	private Float maxY = null;

	private RectF dimension;
	private RectF innerDimension;

	public XYChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public XYChartView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public XYChartView(Context context) {
		super(context);
	}

	@Override
	public XYChartAdapter getAdapter() {
		return (XYChartAdapter) super.getAdapter();
	}

	@Override
	public void setAdapter(ChartAdapter<XYSeries> adapter) {
		// A null adapter also fails the instanceof check and throws.
		if (!(adapter instanceof XYChartAdapter))
			throw new IllegalArgumentException(
					"The adapter must extend XYChartAdapter");

		super.setAdapter(adapter);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isInEditMode())
			return;

		// The inner rectangle is recomputed after the axis is drawn, so the series use the axis
		// drawer's current padding.
		if (axisDrawer != null) {
			axisDrawer.drawAxis(canvas, this, getAdapter() != null ? getAdapter().getSeries() : null);
			changeInnerDimension();
		}

		if (getAdapter() != null) {
			getAdapter().drawSeries(canvas, getSelectedSeries(), getDrawingPercentage());
		}
	}

	/**
	 * Each axis is resolved separately: an override replaces only its own coordinate. Example:
	 * minX 0 with adapter minimum (3, -5) gives (0, -5). With neither override set, the adapter's
	 * own point is returned rather than a new one. With no adapter the result is null.
	 */
	public PointF getMin() {
		return getAdapter() == null ? null
				: (minX != null && minY != null ? new PointF(minX, minY)
						: (minX != null ? new PointF(minX, getAdapter()
								.getMin().y)
								: (minY != null ? new PointF(getAdapter()
										.getMin().x, minY) : getAdapter()
										.getMin())));
	}

	/**
	 * Same per-axis merging as getMin, applied to the upper bounds.
	 */
	public PointF getMax() {
		return getAdapter() == null ? null
				: (maxX != null && maxY != null ? new PointF(maxX, maxY)
						: (maxX != null ? new PointF(maxX, getAdapter()
								.getMax().y)
								: (maxY != null ? new PointF(getAdapter()
										.getMax().x, maxY) : getAdapter()
										.getMax())));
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
	 * Depends on dimension from onDimensionChanged; without an axis drawer the inner rectangle
	 * matches dimension.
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

	public RectF getDimension() {
		return dimension;
	}

	public RectF getInnerDimension() {
		return innerDimension;
	}

	public XYAxisDrawer getAxisDrawer() {
		return axisDrawer;
	}


	public void setAxisDrawer(XYAxisDrawer axisDrawer) {
		this.axisDrawer = axisDrawer;
	}

	/**
	 * Returns only the override, which may be null; getMin gives the effective bound.
	 */
	public Float getMinX() {
		return minX;
	}

	public void setMinX(Float minX) {
		this.minX = minX;
	}

	public Float getMaxX() {
		return maxX;
	}

	public void setMaxX(Float maxX) {
		this.maxX = maxX;
	}

	public Float getMinY() {
		return minY;
	}

	public void setMinY(Float minY) {
		this.minY = minY;
	}

	public Float getMaxY() {
		return maxY;
	}

	public void setMaxY(Float maxY) {
		this.maxY = maxY;
	}
}
