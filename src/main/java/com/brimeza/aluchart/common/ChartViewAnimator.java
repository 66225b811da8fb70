/*
 * Animates a chart drawing in: the view's drawing percentage is set to 0, then a countdown timer
 * raises it every 40 ms and sets it to 1 when done or cancelled.
 */
package com.brimeza.aluchart.common;

import android.os.CountDownTimer;

public class ChartViewAnimator {

  private static final int DELAY_REDRAW = 40;

  private ChartView<?> chartView;
  private CountDownTimer timer;

  public ChartViewAnimator(ChartView<?> chartView) {
    this.chartView = chartView;
  }

  public void animate(final long duration) {
    // A running animation of this animator stops first, so only one timer drives the chart.
    if (timer != null) {
      timer.cancel();
    }
    chartView.setDrawingPercentage(0);
    timer = new CountDownTimer(duration, DELAY_REDRAW) {
      @Override
      public void onTick(long millisUntilFinished) {
        // Elapsed fraction: with a 1000 ms duration and 600 ms left, 0.4 of the chart is drawn.
        chartView.setDrawingPercentage(1 - ((float)millisUntilFinished/duration));
      }

      @Override
      public void onFinish() {
        chartView.resetDrawingPercentage();
      }
    }.start();
  }

  public void cancel() {
    if (timer != null) {
      timer.cancel();
    }
    chartView.resetDrawingPercentage();
  }

}
