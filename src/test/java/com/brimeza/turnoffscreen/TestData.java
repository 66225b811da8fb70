package com.brimeza.turnoffscreen;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brimeza.turnoffscreen.entity.TurnOff;
import com.brimeza.turnoffscreen.services.TurnOffService;
import com.brimeza.turnoffscreen.utils.DbAdapter;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test set-up: a fresh database per test, turn-offs at chosen dates, an older install and
 * the clock moved in frame-sized steps.
 */
public final class TestData {

	private TestData() {
	}

	/** DbAdapter is a process-wide singleton; each test gets its own database file. */
	public static void freshDatabase() throws Exception {
		DbAdapter adapter = DbAdapter.getInstance(null);
		for (String name : new String[] { "mDbHelper", "mDb" }) {
			Field field = DbAdapter.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(adapter, null);
		}
	}

	/** Stores a turn-off at the given local date and hour through DbAdapter, as CodeUtils would. */
	public static void turnOff(Context con, Calendar c) {
		TurnOff po = new TurnOff();
		po.setDay(c.get(Calendar.DAY_OF_MONTH));
		po.setMonth(c.get(Calendar.MONTH));
		po.setYear(c.get(Calendar.YEAR));
		po.setDayweek(c.get(Calendar.DAY_OF_WEEK));
		po.setHour(c.get(Calendar.HOUR_OF_DAY));
		po.setWeek(c.get(Calendar.WEEK_OF_YEAR));
		DbAdapter.getInstance(con).insertTurnOff(po);
	}

	/** Today at the given hour. */
	public static Calendar today(int hour) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		return c;
	}

	/** Makes the installed package eight days old, so the one-week demo is over. */
	public static void expireDemo(Context con) throws Exception {
		File apk = File.createTempFile("old", ".apk");
		apk.setLastModified(System.currentTimeMillis() - 8 * 24 * 3600 * 1000L);
		shadowOf(con.getPackageManager()).getInternalMutablePackageInfo(con.getPackageName())
				.applicationInfo.sourceDir = apk.getPath();
	}

	/**
	 * The host's part: runs the service that the application asked for and hands its binder to
	 * those who bind it, as Android would.
	 */
	public static TurnOffService runService(Application app) {
		Intent started = shadowOf(app).getNextStartedService();
		TurnOffService service = Robolectric.buildService(TurnOffService.class, started).create().startCommand(0, 1).get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TurnOffService.class), service.onBind(started));
		return service;
	}

	/** The windows added through the window manager: the floating button, its panel, activities. */
	public static List<View> windows(Context con) {
		return ((ShadowWindowManagerImpl) Shadow.extract(con.getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	/** Lets frames, handlers and layout run for the given time. */
	public static void idle(long millis) {
		for (long t = 0; t < millis; t += 40) {
			ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS);
		}
	}
}
