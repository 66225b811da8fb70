/*
 * Checks screen recording, the home-screen widget and the boot entry point without the main
 * screen. Screen broadcasts reach the service started by hand, and results are read from the
 * database through CodeUtils and DbAdapter and from the widget views that ShadowAppWidgetManager
 * holds. Each case starts from a fresh database.
 */
package com.brimeza.turnoffscreen;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimeza.turnoffscreen.receiver.BootCompletedReceiver;
import com.brimeza.turnoffscreen.services.TurnOffService;
import com.brimeza.turnoffscreen.utils.CodeUtils;
import com.brimeza.turnoffscreen.utils.DbAdapter;
import com.brimeza.turnoffscreen.utils.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5 and 6 and the start at boot: screen recording, the widget and the boot receiver. */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {

	private Application app;
	/**
	 * Shadow of the app's AppWidgetManager; it creates widgets for the provider and returns the
	 * views they show.
	 */
	private ShadowAppWidgetManager widgets;

	@Before
	public void setUp() throws Exception {
		TestData.freshDatabase();
		app = RuntimeEnvironment.getApplication();
		widgets = shadowOf(AppWidgetManager.getInstance(app));
	}

	private String counter(int widgetId) {
		return ((TextView) widgets.getViewFor(widgetId).findViewById(R.id.txt_counter)).getText().toString();
	}

	/** The screen came on the given minutes ago, as ScreenReceiver's stamp tells. */
	private void screenOnFor(int minutes) {
		// The stamp lives in the preferences file named after the package, and commit writes it at
		// once so the screen-off handling reads it; minutes times 60000L is computed as a long, 90
		// giving 5,400,000 ms.
		app.getSharedPreferences(app.getPackageName(), 0).edit()
				.putLong("TIMESTAMPCREENON", System.currentTimeMillis() - minutes * 60000L).commit();
	}

	@Test
	public void screenOffStoresSpansAndTurnOffsAndScreenOnUpdatesTheWidget() {
		int widgetId = widgets.createWidget(TurnOffWidgetProvider.class, R.layout.widget);
		// Created and started by hand with flags 0 and start id 1, so its screen receivers are
		// registered before the broadcasts.
		Robolectric.buildService(TurnOffService.class).create().startCommand(0, 1);

		screenOnFor(90);
		// Screen off records the turn-off and the 90-minute span; screen on then refreshes the
		// widget, which the idle lets run.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		TestData.idle(40);
		assertEquals("1", counter(widgetId));
		// A closed database opens again on the next use.
		DbAdapter.getInstance(app).close();

		screenOnFor(30);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		TestData.idle(40);

		assertEquals(2, CodeUtils.getNumTurnOff(app));
		assertEquals("2", counter(widgetId));
		// Both turn-offs fall in the current hour, so that hour's entry holds 2.
		assertEquals(2f, CodeUtils.getTurnOffHours(app).get(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)), 0f);
		// Each screen row holds the day's running total: 90 minutes, then 120.
		long total = DbAdapter.getInstance(app).getScreenToday(CodeUtils.getTodayTurnOff());
		// Five seconds of slack cover the time between writing the stamp and the clock being read.
		assertTrue(total >= 120 * 60000L && total < 120 * 60000L + 5000);
		assertTrue(CodeUtils.getScreenOffToday(app).startsWith("2 h "));
	}

	@Test
	public void widgetShowsTheCountTheChosenIconAndOpensTheLock() {
		// Turn-offs and icon 16 are stored before the widget is created, so its first drawing
		// already shows them.
		TestData.turnOff(app, TestData.today(9));
		TestData.turnOff(app, TestData.today(10));
		Preferences.setPreferenceIcon(app, 16);
		int widgetId = widgets.createWidget(TurnOffWidgetProvider.class, R.layout.widget);
		View widget = widgets.getViewFor(widgetId);

		assertEquals("2", counter(widgetId));
		assertEquals(View.VISIBLE, widget.findViewById(R.id.txt_counter).getVisibility());
		ImageView icon = (ImageView) widget.findViewById(R.id.img_widget);
		assertEquals(R.drawable.widget_16, shadowOf(icon.getDrawable()).getCreatedFromResId());

		// The counter setting hides the number at the next update.
		Preferences.setPreferenceCounter(app, true);
		// The idle lets the update broadcast reach the provider before the view is read again.
		CodeUtils.sendBroadcastUpdate(app);
		TestData.idle(40);
		assertEquals(View.GONE, widgets.getViewFor(widgetId).findViewById(R.id.txt_counter).getVisibility());

		widgets.getViewFor(widgetId).findViewById(R.id.rela_widget).performClick();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(new ComponentName(app, TurnOffActivity.class), opened.getComponent());
	}

	@Test
	public void bootReachesTheApplicationWhichStartsTheService() {
		// setPackage limits the query to this app; no broadcast is sent, so the checks cover the
		// declared receiver and the service start already requested.
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName());
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(boot, 0);
		assertEquals(BootCompletedReceiver.class.getName(), receivers.get(0).activityInfo.name);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(new ComponentName(app, TurnOffService.class), started.getComponent());
	}
}
