/*
 * Runs the main activity through the ScreenTest helpers used below (open, pager, sweep, menu,
 * answer, page, text) on turn-offs and screen time stored beforehand. It checks the paging and its
 * relief background, the today, this-week, weeks and months charts and their tabs, the today menu
 * with its confirmations, rebuilding after a saved state, and the rate prompt. Locale and stored
 * data are set before open() because the pages read them while being built.
 */
package com.brimeza.turnoffscreen;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.brimeza.aluchart.BarChartView;
import com.brimeza.aluchart.XYChartView;
import com.brimeza.aluchart.bar.adapter.BarChartAdapter;
import com.brimeza.turnoffscreen.receiver.DeviceAdReceiver;
import com.brimeza.turnoffscreen.utils.CodeUtils;
import com.brimeza.turnoffscreen.utils.DbAdapter;
import com.brimeza.turnoffscreen.utils.Preferences;
import com.brimeza.turnoffscreen.utils.ReliefViewPager;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7 to 11, 15 and 16: the main screen, its chart pages, the confirmation and the rate prompt. */
public class MainScreenTest extends ScreenTest {

	@Test
	public void mainScreenOpensOnTodayAndMovesByHandSweepWithItsIndicatorAndBackground() throws Exception {
		// The pager opens on page 3, the today page.
		open();
		CirclePageIndicator indicator = (CirclePageIndicator) main.findViewById(R.id.PageIndicator);
		ScrollView relief = (ScrollView) pager().getChildAt(0);
		// How much wider the relief content is than its ScrollView; the scroll offsets are checked
		// as fractions of this.
		int hidden = relief.getChildAt(0).getWidth() - relief.getWidth();
		assertTrue(hidden > 0);
		assertEquals(3, pager().getCurrentItem());
		// The indicator's page is read from its private mCurrentPage field.
		assertEquals(3, field(indicator, CirclePageIndicator.class, "mCurrentPage"));

		// The relief background, wider than a page, moves in step with the pages.
		sweep();
		assertEquals(4, pager().getCurrentItem());
		frames(1000);
		// The indicator is checked only after frames(1000), while the pager's item is already 4
		// right after the sweep.
		assertEquals(4, field(indicator, CirclePageIndicator.class, "mCurrentPage"));
		// Page 4 of the last index 6 gives 4/6 of the hidden width, within 2 px.
		assertEquals(hidden * 4 / 6, relief.getScrollX(), 2);
		// Near without far does not move.
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] { 0f }).build());
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] { 2f }).build());
		// After readings of 0 and then 2, the page stays at 4.
		assertEquals(4, pager().getCurrentItem());
		// After the last page the sweep wraps to the first.
		pager().setCurrentItem(6, false);
		sweep();
		assertEquals(0, pager().getCurrentItem());
		frames(1000);
		// Back on page 0, the background is scrolled to its left edge.
		assertEquals(0, relief.getScrollX());

		main.findViewById(R.id.magicSwipe).performClick();
		assertEquals(app.getString(R.string.txtMagicSwipe), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reliefPagerTakesAColourOrNoBackground() {
		// No assertion: building the pager without a background attribute must simply not throw.
		new ReliefViewPager(app, Robolectric.buildAttributeSet().build());
		ReliefViewPager coloured = new ReliefViewPager(app,
				Robolectric.buildAttributeSet().addAttribute(android.R.attr.background, "#ff0000").build());
		assertEquals(Color.RED, ((ColorDrawable) coloured.getBackground()).getColor());
	}

	@Test
	public void todayShowsCountScreenTimeChartsTabsAndTheSwipeHint() {
		TestData.turnOff(app, TestData.today(9));
		TestData.turnOff(app, TestData.today(9));
		TestData.turnOff(app, TestData.today(14));
		// Screen time is stored in milliseconds: 45 × 60000.
		DbAdapter.getInstance(app).insertScreen(45 * 60000L);
		open();
		View today = main.findViewById(R.id.relativeToday);

		assertEquals("3", text(today, R.id.txtNumTurnOff));
		// The expected text includes its trailing space.
		assertEquals("45 m ", text(today, R.id.txtScreeTurnOff));
		BarChartView bars = (BarChartView) today.findViewById(R.id.barChart_chart);
		BarChartAdapter adapter = bars.getAdapter();
		// Only hours with turn-offs become keys, and hour 9 holds both of its turn-offs.
		assertEquals(Arrays.asList((Object) 9, 14), adapter.getKeys());
		assertEquals(2f, adapter.getSeries().get(0).getValues().get(9), 0f);
		XYChartView xy = (XYChartView) today.findViewById(R.id.xyChart_chart);
		// 2 700 000 ms is plotted as 45 minutes.
		assertEquals(45f, xy.getAdapter().getSeries().get(0).getPoints().get(0).y, 0.01f);

		today.findViewById(R.id.btnScreen).performClick();
		assertEquals(View.VISIBLE, xy.getVisibility());
		assertEquals(View.GONE, bars.getVisibility());
		assertEquals(View.VISIBLE, today.findViewById(R.id.above2).getVisibility());
		assertEquals(View.INVISIBLE, today.findViewById(R.id.above1).getVisibility());
		today.findViewById(R.id.btnScreeTurnOff).performClick();
		assertEquals(View.GONE, xy.getVisibility());
		assertEquals(View.VISIBLE, bars.getVisibility());

		// The swipe hint shows on the first openings and goes after five seconds.
		assertEquals(View.VISIBLE, today.findViewById(R.id.txtSwipe).getVisibility());
		// The swipe counter reads 1 after the first opening.
		assertEquals(1, Preferences.getPreferenceSwipe(app));
		TestData.idle(5000);
		assertEquals(View.GONE, today.findViewById(R.id.txtSwipe).getVisibility());
		// With the counter at 2, a fresh open shows no hint at all.
		Preferences.setPreferenceSwipe(app, 2);
		open();
		assertEquals(View.GONE, main.findViewById(R.id.relativeToday).findViewById(R.id.txtSwipe).getVisibility());
	}

	@Test
	public void todayMenuAnimatesSharesAndConfirmsDeleteAndUninstall() {
		TestData.turnOff(app, TestData.today(9));
		TestData.turnOff(app, TestData.today(10));
		DbAdapter.getInstance(app).insertScreen(60000L);
		open();
		View today = main.findViewById(R.id.relativeToday);
		BarChartView bars = (BarChartView) today.findViewById(R.id.barChart_chart);
		// The helper picks the menu item at the given index; the labels are checked against these.
		String[] options = { "Animate", "Share", "Delete today's data", "Uninstall" };

		menu(today, R.id.btn_menu_today, 0, options);
		// Animate restarts the bars near 0, and they are fully drawn after 2.1 s.
		assertEquals(0f, bars.getDrawingPercentage(), 0.05f);
		TestData.idle(2100);
		assertEquals(1f, bars.getDrawingPercentage(), 0f);

		menu(today, R.id.btn_menu_today, 1, options);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		// Share starts a chooser, and the real intent sits in its EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", share.getType());
		assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("TurnOffPlus/TurnOffPlusCapture.jpg"));

		// Delete today's data: "no" keeps it, "yes" clears the page and the widget's count.
		menu(today, R.id.btn_menu_today, 2, options);
		// answer() returns the dialog's question. "No" leaves both turn-offs in place.
		assertEquals("Delete today's data?", answer(2, false));
		assertEquals(2, CodeUtils.getNumTurnOff(app));
		menu(today, R.id.btn_menu_today, 2, options);
		answer(2, true);
		assertEquals(0, CodeUtils.getNumTurnOff(app));
		assertEquals("0", text(today, R.id.txtNumTurnOff));
		assertEquals(View.INVISIBLE, bars.getVisibility());
		// The last broadcast tells the widget the new count; the -1 default exposes a missing
		// extra.
		Intent update = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals(TurnOffWidgetProvider.UPDATE, update.getAction());
		assertEquals(0, update.getIntExtra(TurnOffWidgetProvider.NUMBER, -1));
		// A later turn-off brings the chart back when the page resumes.
		TestData.turnOff(app, TestData.today(11));
		// Pausing and resuming reloads the page, so the new turn-off shows the bars again.
		controller.pause().resume();
		assertEquals(View.VISIBLE, bars.getVisibility());

		// Uninstall gives up the admin rights first, then asks the system.
		DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
		ComponentName admin = new ComponentName(app, DeviceAdReceiver.class);
		// The admin is made active first, so the test can see the uninstall path give it up.
		shadowOf(dpm).setActiveAdmin(admin);
		today.findViewById(R.id.btn_uninstall).performClick();
		assertEquals("Uninstall the app?", answer(2, true));
		assertFalse(dpm.isAdminActive(admin));
		Intent delete = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:com.brimeza.turnoffscreen", delete.getDataString());
	}

	@Test
	public void afterRotationTheTodayPageStillConfirmsItsDelete() {
		TestData.turnOff(app, TestData.today(9));
		DbAdapter.getInstance(app).insertScreen(60000L);
		open();
		// Turned, the activity is built again from its saved state.
		Bundle state = new Bundle();
		// Saving the state and tearing the activity down mimics a rotation.
		controller.saveInstanceState(state).pause().stop().destroy();
		controller = Robolectric.buildActivity(TurnOffInfoActivity.class).setup(state);
		// main and controller are reassigned, so the helpers that read these fields act on the
		// rebuilt activity.
		main = controller.get();
		TestData.idle(200);
		View today = main.findViewById(R.id.relativeToday);
		menu(today, R.id.btn_menu_today, 2, "Animate", "Share", "Delete today's data", "Uninstall");
		answer(2, true);
		assertEquals(0, CodeUtils.getNumTurnOff(app));
		assertEquals("0", text(today, R.id.txtNumTurnOff));
	}

	@Test
	public void ratePromptComesAfterThreeDaysAndAnswersRateLaterAndNo() {
		app.getSharedPreferences("apprater", 0).edit()
				.putLong("date_firstlaunch", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).commit();
		open();
		// After 2.6 s the rate prompt has been started.
		TestData.idle(2600);
		Intent prompt = shadowOf(main).getNextStartedActivity();
		assertEquals(new ComponentName(app, TurnOffVoteActivity.class), prompt.getComponent());

		TurnOffVoteActivity vote = Robolectric.buildActivity(TurnOffVoteActivity.class, prompt).setup().get();
		vote.findViewById(R.id.bt_late).performClick();
		assertTrue(vote.isFinishing());
		// "Later" closes the prompt, and showRateDialog is false right afterwards.
		assertFalse(TurnOffVoteActivity.showRateDialog(app));

		vote = Robolectric.buildActivity(TurnOffVoteActivity.class, prompt).setup().get();
		vote.findViewById(R.id.bt_rate).performClick();
		Intent store = shadowOf(vote).getNextStartedActivity();
		assertEquals("market://details?id=com.brimeza.turnoffscreen", store.getDataString());
		// "Rate" opens the store page and marks the prompt as never to show again.
		assertTrue(app.getSharedPreferences("apprater", 0).getBoolean("dontshowagain", false));

		// The preferences are cleared so that "No" starts from scratch.
		app.getSharedPreferences("apprater", 0).edit().clear().commit();
		vote = Robolectric.buildActivity(TurnOffVoteActivity.class, prompt).setup().get();
		vote.findViewById(R.id.bt_no).performClick();
		assertTrue(app.getSharedPreferences("apprater", 0).getBoolean("dontshowagain", false));
		assertFalse(TurnOffVoteActivity.showRateDialog(app));
	}

	@Test
	public void thisWeekChartsTurnOffsAndScreenMinutesPerWeekday() {
		Locale.setDefault(Locale.UK);
		// The default locale is set before getInstance, so both calendars use the UK week starting
		// on Monday, and the "monday" calendar falls on or before today.
		Calendar today = Calendar.getInstance();
		Calendar monday = Calendar.getInstance();
		monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		TestData.turnOff(app, today);
		TestData.turnOff(app, today);
		TestData.turnOff(app, monday);
		DbAdapter.getInstance(app).insertScreen(30 * 60000L);
		open();
		View week = page(4, R.id.relativeActualWeek);

		BarChartAdapter turnOffs = ((BarChartView) week.findViewById(R.id.barChart_chart)).getAdapter();
		// Outside the US Sunday (1) comes last, as 8, under the Monday-first labels.
		assertEquals(Arrays.asList((Object) 2, 3, 4, 5, 6, 7, 8), turnOffs.getKeys());
		// Sunday is expected under key 8, matching the keys above.
		int todayKey = today.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 8 : today.get(Calendar.DAY_OF_WEEK);
		// If today is Monday, all three turn-offs share key 2.
		float expectedMonday = todayKey == Calendar.MONDAY ? 3f : 1f;
		assertEquals(expectedMonday, turnOffs.getSeries().get(0).getValues().get(Calendar.MONDAY), 0f);
		assertEquals(todayKey == Calendar.MONDAY ? 3f : 2f, turnOffs.getSeries().get(0).getValues().get(todayKey), 0f);
		BarChartView screen = (BarChartView) week.findViewById(R.id.barChart_chart2);
		// The 30 minutes of screen time are shown under today's key.
		assertEquals(30f, screen.getAdapter().getSeries().get(0).getValues().get(todayKey), 0.01f);

		week.findViewById(R.id.btnScreen).performClick();
		assertEquals(View.VISIBLE, screen.getVisibility());
		assertEquals(View.GONE, week.findViewById(R.id.barChart_chart).getVisibility());

		menu(week, R.id.btn_menu_act, 0, "Animate", "Share");
		assertEquals(0f, screen.getDrawingPercentage(), 0.05f);
		// Coming back to the page shows the first chart again, and its tab works.
		controller.pause().resume();
		assertEquals(View.VISIBLE, week.findViewById(R.id.barChart_chart).getVisibility());
		assertEquals(View.GONE, screen.getVisibility());
		week.findViewById(R.id.btnScreen).performClick();
		assertEquals(View.VISIBLE, screen.getVisibility());

		week.findViewById(R.id.googleplay).performClick();
		// This link points to a different package id from the rate prompt's.
		assertEquals("market://details?id=com.brimeza.turnoffscreenp", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void thisWeekInTheUsStartsOnSunday() {
		Locale.setDefault(Locale.US);
		TestData.turnOff(app, Calendar.getInstance());
		DbAdapter.getInstance(app).insertScreen(60000L);
		open();
		View week = page(4, R.id.relativeActualWeek);
		BarChartAdapter turnOffs = ((BarChartView) week.findViewById(R.id.barChart_chart)).getAdapter();
		// In the US locale the keys start with Sunday as 1.
		assertEquals(Arrays.asList((Object) 1, 2, 3, 4, 5, 6, 7), turnOffs.getKeys());
	}

	@Test
	public void weeksAndMonthsChartTurnOffsOfThisMonthAndYear() {
		Calendar now = Calendar.getInstance();
		TestData.turnOff(app, now);
		TestData.turnOff(app, now);
		Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, -1);
		// The turn-off from last year is expected to stay out of both charts.
		TestData.turnOff(app, lastYear);
		DbAdapter.getInstance(app).insertScreen(60000L);
		open();

		View weeks = page(5, R.id.relativeWeeks);
		BarChartAdapter perWeek = ((BarChartView) weeks.findViewById(R.id.barChart_chart)).getAdapter();
		assertTrue(perWeek.getKeys().size() >= 4);
		// The week's key is its WEEK_OF_YEAR and holds only this year's 2 turn-offs.
		assertEquals(2f, perWeek.getSeries().get(0).getValues().get(now.get(Calendar.WEEK_OF_YEAR)), 0f);
		menu(weeks, R.id.btn_menu_weeks, 1, "Animate", "Share");
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());

		View months = page(6, R.id.relativeMonths);
		BarChartAdapter perMonth = ((BarChartView) months.findViewById(R.id.barChart_chart)).getAdapter();
		assertEquals(Arrays.asList((Object) 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12), perMonth.getKeys());
		// The values are read in key order, so index m is the 0-based MONTH for key m + 1.
		List<Float> values = new java.util.ArrayList<Float>(perMonth.getSeries().get(0).getValues().values());
		float[] expected = new float[12];
		// Only the current month holds 2; every other month is 0.
		expected[now.get(Calendar.MONTH)] = 2f;
		for (int m = 0; m < 12; m++) {
			assertEquals(expected[m], values.get(m), 0f);
		}
		months.findViewById(R.id.googleplay).performClick();
		assertEquals("market://details?id=com.brimeza.turnoffscreenp", shadowOf(main).getNextStartedActivity().getDataString());
	}
}
