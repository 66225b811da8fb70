/*
 * Base for page tests that shows the main screen on a phone-sized display: setUp registers a
 * proximity sensor and saves the default locale and zone, open starts the service and the main
 * activity, and helpers move the pager, pick menu options, answer confirmations and draw frames.
 * main and controller are set only in open, so subclasses call it before the other helpers. The
 * qualifiers give 360 by 640 dp at xhdpi, which is 720 by 1280 pixels, the size frames draws into.
 */
package com.brimeza.turnoffscreen;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brimeza.turnoffscreen.utils.ReliefViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen as a phone shows it, with the steps that its page tests share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class ScreenTest {

	protected Application app;
	/**
	 * Maximum range 5, registered with the SensorManager shadow so the app's listeners find it.
	 */
	protected Sensor proximity;
	protected TurnOffInfoActivity main;
	/**
	 * Kept so subclasses can drive the lifecycle, as in pausing and resuming.
	 */
	protected ActivityController<TurnOffInfoActivity> controller;
	/**
	 * Saved in setUp and restored in tearDown, since cases change the JVM-wide defaults that later
	 * cases would inherit.
	 */
	private Locale locale;
	private TimeZone zone;

	@Before
	public void setUp() throws Exception {
		TestData.freshDatabase();
		app = RuntimeEnvironment.getApplication();
		locale = Locale.getDefault();
		zone = TimeZone.getDefault();
		proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
		shadowOf(proximity).setMaximumRange(5f);
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(proximity);
	}

	@After
	public void tearDown() {
		Locale.setDefault(locale);
		TimeZone.setDefault(zone);
	}

	protected void open() {
		// The magic-swipe flash restarts forever; frames run only as the clock moves.
		ShadowChoreographer.setPaused(true);
		// The service runs before the activity is built, so the screen opens with it already up.
		TestData.runService(app);
		controller = Robolectric.buildActivity(TurnOffInfoActivity.class).setup();
		main = controller.get();
		TestData.idle(200);
	}

	protected ReliefViewPager pager() {
		return (ReliefViewPager) main.findViewById(R.id.pager);
	}

	protected View page(int item, int rootId) {
		// false jumps without smooth scrolling; the idle lets the page lay out before the lookup,
		// which gives null if rootId is absent.
		pager().getViewPager().setCurrentItem(item, false);
		TestData.idle(200);
		return main.findViewById(rootId);
	}

	protected void sweep() {
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// A reading of 0 is near and 5, the maximum range, is far, so the pair is near then far.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] { 0f }).build());
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] { 5f }).build());
	}

	protected static Object field(Object o, Class<?> type, String name) throws Exception {
		// getDeclaredField sees only fields declared by type itself, which is why the class is
		// passed apart from the object.
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Opens a page's menu and picks one of its options, checking the options offered. */
	protected void menu(View page, int menuId, int position, String... options) {
		page.findViewById(menuId).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.CustomList);
		assertEquals(options.length, list.getAdapter().getCount());
		for (int i = 0; i < options.length; i++) {
			assertEquals(options[i], list.getAdapter().getItem(i));
		}
		// A fresh row view is built for the click, and the dialog must be closed after the choice.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		assertFalse(dialog.isShowing());
	}

	/** Answers the confirmation that the main screen asked for; returns the question shown. */
	protected String answer(int requestCode, boolean yes) {
		// Consumes the next activity started for a result, so each confirmation is answered once.
		ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(requestCode, asked.requestCode);
		// Built on its own from the same intent, so its result reaches main only through
		// receiveResult below.
		ActivityController<TurnOffQuestionActivity> question = Robolectric.buildActivity(TurnOffQuestionActivity.class, asked.intent).setup();
		String text = ((TextView) question.get().findViewById(R.id.txtText)).getText().toString();
		question.get().findViewById(yes ? R.id.bt_yes : R.id.bt_no).performClick();
		assertTrue(question.get().isFinishing());
		shadowOf(main).receiveResult(asked.intent, shadowOf(question.get()).getResultCode(), shadowOf(question.get()).getResultIntent());
		TestData.idle(40);
		return text;
	}

	protected static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** Lets the pager's smooth scroll run: it advances as the window is drawn. */
	protected void frames(long millis) {
		android.graphics.Bitmap screen = android.graphics.Bitmap.createBitmap(720, 1280, android.graphics.Bitmap.Config.ARGB_8888);
		// Runs ceil(millis / 40) rounds of 40 ms, so frames(100) idles 120 ms over three draws,
		// reusing one bitmap.
		for (long t = 0; t < millis; t += 40) {
			TestData.idle(40);
			main.getWindow().getDecorView().draw(new android.graphics.Canvas(screen));
		}
	}
}
