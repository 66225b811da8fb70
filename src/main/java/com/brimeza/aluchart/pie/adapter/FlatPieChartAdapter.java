/*
 * Draws a pie chart as flat sectors running clockwise from the top, each sized by its share of the
 * adapter's total, and maps touch points back to a sector in the same angle order. The drawing
 * percentage cuts the sweep short for animation. The selected sector is pushed outward along its
 * middle angle, and wide sectors get a percentage label whose color can follow the sector's
 * brightness.
 */
package com.brimeza.aluchart.pie.adapter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.FloatMath;

import com.brimeza.aluchart.PieChartView;
import com.brimeza.aluchart.pie.PieSeries;

import java.util.List;

public class FlatPieChartAdapter extends PieChartAdapter {

  private static final float SELECTED_OFFSET = 0.1f;
  private static final float TEXT_OFFSET = 0.6f;

  private Path path;
  private Paint sectorPaint;
  private Paint textPaint;
  private boolean textColorAuto = true;
  private boolean textSizeAuto = true;
  private boolean textDisplayed = true;
  /**
   * Minimum sweep in degrees for a sector to get a label; 30 degrees is one twelfth of the pie,
   * about 8.3%.
   */
  private float textThreshold = 30;
  private RectF oval;

  public FlatPieChartAdapter() {
    super();
    init();
  }

  public FlatPieChartAdapter(List<PieSeries> series) {
    super(series);
    init();
  }

  private void init() {
    path = new Path();
    sectorPaint = new Paint();
    textPaint = new Paint();
    oval = new RectF();
    sectorPaint.setAntiAlias(true);
    textPaint.setAntiAlias(true);
    textPaint.setColor(Color.BLACK);
    textPaint.setTextAlign(Paint.Align.CENTER);
  }

  @Override
  public void drawSeries(Canvas canvas, int selected, float drawingPercentage) {

    float density = getChartView().getResources().getDisplayMetrics().density;
    // 16dp unless the caller set a size.
    if (textSizeAuto) {
      textPaint.setTextSize(16 * density);
    }

    PieChartView.Dimension dim = getChartView().getDimension();
    // The pie is drawn at 90% of the radius so a selected sector, moved out by 10%, still fits.
    float realR = getRealR(dim);

    oval.left = dim.cX - realR;
    oval.top = dim.cY - realR;
    oval.right = dim.cX + realR;
    oval.bottom = dim.cY + realR;
    // Android arcs put 0 at the right and run clockwise, so -90 is the top; at a drawing
    // percentage of 0.25 the sweep stops at 0, a quarter turn on.
    float angleStop = 360*drawingPercentage - 90;
    float offset = -90;

    for (int i=0 ; i<getSeries().size() ; i++) {
      PieSeries pieSeries = getSeries().get(i);
      sectorPaint.setColor(pieSeries.getColor());

      float angle = getAngle(pieSeries);
      // With two equal series at 0.25, the first sweeps 180 from -90, passes the stop at 0, and is
      // cut to 90.
      if (angle + offset > angleStop) {
        angle = angleStop - offset;
      }

      path.reset();
      path.addArc(oval, offset, angle);
      // Closing through the center turns the arc into a wedge.
      path.lineTo(dim.cX, dim.cY);
      path.close();

      float middleAngle = (float)Math.toRadians(angle/2f + offset);
      float offsetX = dim.r*FloatMath.cos(middleAngle);
      float offsetY = dim.r*FloatMath.sin(middleAngle);
      // The shift is 10% of the vector from the center to the arc's middle, and save and restore
      // limit it to this sector and its label.
      if (i == selected) {
        canvas.save();
        canvas.translate(SELECTED_OFFSET*offsetX, SELECTED_OFFSET*offsetY);
      }
      canvas.drawPath(path, sectorPaint);

      if (textDisplayed && angle > textThreshold) {
        if (textColorAuto) {
          textPaint.setColor(getAutoTextColor(pieSeries.getColor()));
        }
        // The label sits 60% of the way from the center toward the middle of the arc.
        canvas.drawText(getText(pieSeries), dim.cX + TEXT_OFFSET*offsetX, dim.cY + TEXT_OFFSET*offsetY, textPaint);
      }
      if (i == selected) {
        canvas.restore();
      }

      // A clipped sector is where the sweep ends, so later sectors are not drawn.
      if (angle == angleStop - offset) {
        break;
      }
      offset += angle;

    }

  }

  @Override
  public int getItemAt(float x, float y) {
    PieChartView.Dimension dim = getChartView().getDimension();
    float realR = getRealR(dim);
    float rx = x - dim.cX;
    float ry = y - dim.cY;
    if (rx*rx+ry*ry > realR*realR) {
      return PieChartView.NO_SERIES_SELECTED;
    }
    // Turns atan2's angle into degrees clockwise from the top, matching the drawing: straight up
    // gives -90 - 270 + 720 = 360, then 0, and straight right gives 450, then 90.
    float angle = (((float) Math.toDegrees(Math.atan2(ry, rx)) - 270) + 720) % 360;
    float startAngle = 0;
    float endAngle = 0;
    // Sectors are walked in drawing order, adding up their sweeps until the touch angle falls
    // inside one.
    for (int i=0 ; i<getSeries().size() ; i++) {
      endAngle += getAngle(getSeries().get(i));
      if (angle<endAngle && angle>startAngle) {
        return i;
      }
      startAngle = endAngle;
    }
    return PieChartView.NO_SERIES_SELECTED;
  }

  private float getAngle(PieSeries pieSeries) {
    return 360 * pieSeries.getValue() / getTotal();
  }

  private float getRealR(PieChartView.Dimension dim) {
    return dim.r*(1-SELECTED_OFFSET);
  }

  private String getText(PieSeries pieSeries) {
    // Rounded to one decimal first: 1 of 3 gives 33.33, then 33.3. The integer part is "33", then
    // the first decimal: 333 % 10 = 3, so "33.3%". 33.96 becomes 34.0, so "34.0%".
    float percentage = pieSeries.getValue()*100/getTotal();
    percentage = Math.round(percentage*10)/10f;
    String percentageStr = String.valueOf((int)percentage);
    percentageStr += ".";
    percentage = percentage*10%10;
    percentageStr += String.valueOf(Math.round(percentage));

    return percentageStr + "%";
  }

  private int getAutoTextColor(int bkgColor) {
    int r = Color.red(bkgColor);
    int g = Color.green(bkgColor);
    int b = Color.blue(bkgColor);

    int autoTextColor;
    // Weighted brightness with white text below 130: pure blue gives about 66, so white, and
    // yellow gives about 246, so black.
    if (Math.sqrt(0.241*r*r + 0.691*g*g + 0.068*b*b) < 130) {
      autoTextColor = Color.WHITE;
    }
    else {
      autoTextColor = Color.BLACK;
    }

    return autoTextColor;
  }

  public int getTextColor() {
    return textPaint.getColor();
  }

  public void setTextColor(int textColor) {
    textPaint.setColor(textColor);
    textColorAuto = false;
  }

  public float getTextSize() {
    return textPaint.getTextSize();
  }

  public void setTextSize(float textSize) {
    textPaint.setTextSize(textSize);
    textSizeAuto = false;
  }

  public float getTextThreshold() {
    return textThreshold;
  }

  public void setTextThreshold(float textThreshold) {
    this.textThreshold = textThreshold;
  }

  public boolean isTextColorAuto() {
    return textColorAuto;
  }

  public void setTextColorAuto(boolean textColorAuto) {
    this.textColorAuto = textColorAuto;
  }

  public boolean isTextDisplayed() {
    return textDisplayed;
  }

  public void setTextDisplayed(boolean textDisplayed) {
    this.textDisplayed = textDisplayed;
  }
}
