/*
 * Checks the service side of the app: the service with its notification and floating button
 * window, the activity that asks for device admin rights and locks, the panel that moves and
 * styles the button, and the notification actions. Cases run the service the application already
 * asked for, then act through clicks, broadcasts and notification intents, reading results from
 * the notification shadow, the overlay windows, the keyguard and the stored preferences. Admin
 * rights are granted through the DevicePolicyManager shadow before any step expected to lock.
 */
package com.brimeza.turnoffscreen;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.brimeza.turnoffscreen.receiver.DeviceAdReceiver;
import com.brimeza.turnoffscreen.services.TurnOffService;
import com.brimeza.turnoffscreen.utils.CodeUtils;
import com.brimeza.turnoffscreen.utils.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 to 4: the service, its notification, the floating button and the lock. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServiceTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		TestData.freshDatabase();
		app = RuntimeEnvironment.getApplication();
	}

	/** As the process start does: the application asks for the service, which then runs. */
	private TurnOffService startService() {
		// peek leaves the request queued and only checks that TurnOffService was asked for before
		// runService runs it.
		assertEquals(TurnOffService.class.getName(), shadowOf(app).peekNextStartedService().getComponent().getClassName());
		return TestData.runService(app);
	}

	private Notification notification() {
		// The service posts its notification under id 555.
		ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		return nm.getNotification(555);
	}

	private List<View> windows() {
		return TestData.windows(app);
	}

	private ImageView button() {
		// The button lives in the first overlay window; the panel, when open, is the second.
		return (ImageView) windows().get(0).findViewById(R.id.btTurnOff);
	}

	@Test
	public void processStartShowsNotificationButtonAndRecordsScreenOff() {
		startService();

		Notification n = notification();
		String title = n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
		assertTrue(title, title.matches("Turn Off Screen - 6 days 23 hours"));
		// Actions come in the order Show, Hide, Buy, which notificationActionsHideShowAndBuy
		// relies on by index.
		assertEquals(3, n.actions.length);
		assertEquals("Show", n.actions[0].title);
		assertEquals("Hide", n.actions[1].title);
		assertEquals("Buy", n.actions[2].title);
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);

		// One window: the button without its panel.
		assertEquals(1, windows().size());
		assertNotNull(button());

		// The registered screen receiver counts a turn-off.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		TestData.idle(40);
		assertEquals(1, CodeUtils.getNumTurnOff(app));
	}

	@Test
	public void lockNowAsksForAdminRightsThenLocks() {
		// With no active admin, the first start asks for rights and finishes.
		TurnOffActivity first = Robolectric.buildActivity(TurnOffActivity.class).setup().get();
		Intent request = shadowOf(first).getNextStartedActivity();
		ComponentName admin = new ComponentName(app, DeviceAdReceiver.class);
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
		assertEquals(admin, request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
		assertEquals(app.getString(R.string.device_admin_explain), request.getStringExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION));
		assertTrue(first.isFinishing());

		KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
		assertFalse(keyguard.isKeyguardLocked());
		// Once the admin is active, a fresh start locks the keyguard.
		shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(admin);
		Robolectric.buildActivity(TurnOffActivity.class).setup();
		assertTrue(keyguard.isKeyguardLocked());
	}

	@Test
	public void floatingButtonLocksAndItsPanelMovesColoursSizesAndHides() {
		startService();
		shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
				.setActiveAdmin(new ComponentName(app, DeviceAdReceiver.class));
		KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);

		button().performClick();
		assertTrue(keyguard.isKeyguardLocked());

		// A long press opens the panel as a second window.
		button().performLongClick();
		assertEquals(2, windows().size());
		View panel = windows().get(1);
		panel.findViewById(R.id.btDown).performClick();
		panel.findViewById(R.id.btDown).performClick();
		panel.findViewById(R.id.btRight).performClick();
		// After two steps down and one right the button window sits at x 25, y 50, and the same
		// values are stored as the non-landscape position.
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) windows().get(0).getLayoutParams();
		assertEquals(25, params.x);
		assertEquals(50, params.y);
		assertEquals(25, Preferences.getPreferenceParamX(app));
		assertEquals(50, Preferences.getPreferenceParamY(app));

		panel.findViewById(R.id.btRed).performClick();
		((SeekBar) panel.findViewById(R.id.alphaValue)).setProgress(200);
		Bitmap shown = ((BitmapDrawable) button().getDrawable()).getBitmap();
		int centre = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
		assertEquals(200, Color.alpha(centre));
		assertTrue(Color.red(centre) > 200 && Color.green(centre) < 100);
		assertEquals(3, Preferences.getPreferenceColor(app));
		assertEquals(200, Preferences.getPreferenceAlpha(app));

		((ToggleButton) panel.findViewById(R.id.btSize)).setChecked(true);
		// Checking the size toggle makes the button 68 pixels wide.
		assertEquals(68, button().getLayoutParams().width);
		assertTrue(Preferences.getPreferenceSize(app));

		// While the panel is open a tap does not lock.
		shadowOf(keyguard).setKeyguardLocked(false);
		button().performClick();
		assertFalse(keyguard.isKeyguardLocked());

		// Hiding the panel closes its window, after which taps lock again.
		panel.findViewById(R.id.btHide).performClick();
		assertEquals(1, windows().size());
		button().performClick();
		assertTrue(keyguard.isKeyguardLocked());
	}

	@Test
	public void configurationChangeAppliesThePositionOfTheNewOrientation() {
		startService();
		// Landscape positions are stored first; +land adds the orientation to the qualifiers, and
		// the configuration broadcast makes the service apply the stored landscape position.
		Preferences.setPreferenceParamXLand(app, 300);
		Preferences.setPreferenceParamYLand(app, 40);
		RuntimeEnvironment.setQualifiers("+land");
		app.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
		TestData.idle(40);
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) windows().get(0).getLayoutParams();
		assertEquals(300, params.x);
		assertEquals(40, params.y);
	}

	@Test
	public void onceTheDemoIsOverATapHidesTheButtonAndOnlyBuyIsOffered() throws Exception {
		startService();
		// Once the demo ends a tap removes every window and the notification keeps only Buy.
		TestData.expireDemo(app);
		button().performClick();

		assertTrue(windows().isEmpty());
		Notification n = notification();
		assertEquals("Turn Off Screen - Demo", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(1, n.actions.length);
		assertEquals("Buy", n.actions[0].title);
		// Nor does a new start show it again.
		Robolectric.buildService(TurnOffService.class).create().startCommand(0, 2);
		assertTrue(windows().isEmpty());
	}

	@Test
	public void notificationActionsHideShowAndBuy() {
		startService();
		Notification.Action[] actions = notification().actions;

		// Index 1 is Hide and 0 is Show; Buy's activity starts an ACTION_VIEW intent.
		runAction(actions[1]);
		assertTrue(windows().isEmpty());
		runAction(actions[0]);
		assertEquals(1, windows().size());
		TurnOffButtonActivity buy = runAction(actions[2]);
		Intent store = shadowOf(buy).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.brimeza.turnoffscreenp", store.getDataString());

		// Without extras the button is hidden.
		runAction(null);
		assertTrue(windows().isEmpty());
	}

	private TurnOffButtonActivity runAction(Notification.Action action) {
		// An action's intent is recovered from its PendingIntent through the shadow; null stands
		// for a bare intent with no extras.
		Intent intent = action == null ? new Intent(app, TurnOffButtonActivity.class) : shadowOf(action.actionIntent).getSavedIntent();
		org.robolectric.android.controller.ActivityController<TurnOffButtonActivity> controller =
				Robolectric.buildActivity(TurnOffButtonActivity.class, intent).setup();
		TestData.idle(40);
		// The activity does its work during setup and finishes at once.
		assertTrue(controller.get().isFinishing());
		// Through destroy, no bound service connection may remain.
		controller.pause().stop().destroy();
		assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
		// Returned so the caller can read what the activity started.
		return controller.get();
	}
}
