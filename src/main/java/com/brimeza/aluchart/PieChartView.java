/*
 * Draws pie series through a PieChartAdapter. When the view size changes it computes a center
 * point and a radius that fit the largest circle inside the padded area.
 */
package com.brimeza.aluchart;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.brimeza.aluchart.common.ChartAdapter;
import com.brimeza.aluchart.common.ChartView;
import com.brimeza.aluchart.pie.PieSeries;
import com.brimeza.aluchart.pie.adapter.PieChartAdapter;

public class PieChartView extends ChartView<PieSeries> {

	public class Dimension {
		public float cX;
		public float cY;
		public float r;
	}
	
	private Dimension dimension;

	public PieChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PieChartView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PieChartView(Context context) {
		super(context);
	}

	@Override
	public void setAdapter(ChartAdapter<PieSeries> adapter) {
		// A null adapter also fails this check and throws.
		if (!(adapter instanceof PieChartAdapter))
			throw new IllegalArgumentException("The adapter must extend PieChartAdapter");

		super.setAdapter(adapter);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!isInEditMode() && getAdapter() != null) 
			getAdapter().drawSeries(canvas, getSelectedSeries(), getDrawingPercentage());
	}

	@Override
	protected void onDimensionChanged() {
		// Example: a 300 by 200 view with 10 padding on every side leaves 280 by 180, giving
		// center (150, 100) and radius 90. The halves use integer division, so an available width
		// of 281 still gives 140 before the padding is added.
		int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();

		dimension = new Dimension();
		dimension.cX = availableWidth/2 + getPaddingLeft();
		dimension.cY = availableHeight/2 + getPaddingTop();

		dimension.r = Math.min(availableWidth, availableHeight)/2;
	}
	
	public Dimension getDimension() {
		return dimension;
	}
}
