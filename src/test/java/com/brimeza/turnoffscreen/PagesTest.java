/*
 * Drives the Statistics, Settings and Information pages through the shared steps of ScreenTest:
 * each case seeds turn-offs or screen spans, opens the main screen, moves the pager to a page and
 * checks what it lists, stores or starts. Statistic rows are read back through the list adapter by
 * position, so the order of the seven figures is part of what is checked. The first statistics
 * case pins the default zone to UTC, and screenSpanIn briefly switches to far-off zones so spans
 * land on chosen days; ScreenTest's tearDown restores the saved zone afterwards. Confirmations go
 * through ScreenTest.answer, after which the data, the list and the last broadcast are checked.
 */
package com.brimeza.turnoffscreen;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.brimeza.turnoffscreen.entity.Statistic;
import com.brimeza.turnoffscreen.utils.CodeUtils;
import com.brimeza.turnoffscreen.utils.DbAdapter;
import com.brimeza.turnoffscreen.utils.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 12 to 14: the Statistics, Settings and Information pages. */
public class PagesTest extends ScreenTest {

	/**
	 * JUnit runs ScreenTest.setUp before this method, so the database is already fresh when the
	 * executor is swapped, and the swap holds for every task started later in the case.
	 */
	@Before
	public void runTasksInPlace() {
		// The statistics are computed in an AsyncTask; here it runs on the calling thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * Calendar.add carries across month and year ends, so one day back from the first of a month
	 * lands on the last day of the month before.
	 */
	private static Calendar daysAgo(int days, int hour) {
		Calendar c = TestData.today(hour);
		c.add(Calendar.DAY_OF_MONTH, -days);
		return c;
	}

	/**
	 * Only year, month and day are copied into a Calendar of the current default zone, so the
	 * label names the day the given Calendar held in its own zone even after the default zone has
	 * changed. The pattern gives day, short month, a literal apostrophe from the doubled quote and
	 * a two-digit year, then the short weekday on a second line.
	 */
	private static String date(Calendar day) {
		Calendar c = Calendar.getInstance();
		c.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		return new SimpleDateFormat("d MMM ''yy\nEEE", Locale.getDefault()).format(c.getTime());
	}

	/** Records a screen span on the day that the given zone has now. */
	private Calendar screenSpanIn(String zone, long millis) {
		// The zone is set before the insert so the span is filed under that zone's date, and the
		// Calendar is taken before the reset so its fields carry the same date.
		TimeZone.setDefault(TimeZone.getTimeZone(zone));
		DbAdapter.getInstance(app).insertScreen(millis);
		Calendar day = Calendar.getInstance();
		// UTC rather than the zone saved by ScreenTest is put back, because the calling case runs
		// in UTC; tearDown restores the saved zone.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		return day;
	}

	/**
	 * An empty expected date marks a figure that belongs to no single day.
	 */
	private void row(Statistic st, String name, String value, String date) {
		assertEquals(name, st.getName());
		assertEquals(value, st.getValue());
		assertEquals(date, st.getDate());
	}

	@Test
	public void statisticsShowSevenFiguresAndDeleteAllData() {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		// Per day: today 3 (two at 9, one at 14), yesterday 2 (both at 20), two days ago 1 (at 9);
		// per hour, 9 leads with 3.
		TestData.turnOff(app, TestData.today(9));
		TestData.turnOff(app, TestData.today(9));
		TestData.turnOff(app, TestData.today(14));
		TestData.turnOff(app, daysAgo(1, 20));
		TestData.turnOff(app, daysAgo(1, 20));
		TestData.turnOff(app, daysAgo(2, 9));
		// Twelve hours behind and fourteen ahead are always different days.
		Calendar longDay = screenSpanIn("Etc/GMT+12", 2 * 3600000L);
		Calendar shortDay = screenSpanIn("Etc/GMT-14", 30 * 60000L);
		open();
		View stats = page(2, R.id.relativeStat);
		ListView list = (ListView) stats.findViewById(R.id.stat_list);

		// Busiest hour, three turn-off figures, then three screen-time figures, in this order.
		assertEquals(7, list.getAdapter().getCount());
		row((Statistic) list.getAdapter().getItem(0), "Busiest hour", "9 h", "");
		row((Statistic) list.getAdapter().getItem(1), "Most turn-offs in a day", "3", date(TestData.today(9)));
		// Today is left out of the fewest.
		row((Statistic) list.getAdapter().getItem(2), "Fewest turn-offs in a day", "1", date(daysAgo(2, 9)));
		// Six turn-offs over three days give 2 a day.
		row((Statistic) list.getAdapter().getItem(3), "Average turn-offs per day", "2", "");
		// With zero minutes the expected text keeps the space after the hours and has no minutes
		// part.
		row((Statistic) list.getAdapter().getItem(4), "Most screen time in a day", "2 h ", date(longDay));
		row((Statistic) list.getAdapter().getItem(5), "Least screen time in a day", "30 m", date(shortDay));
		// Two screen days of 120 and 30 minutes average 75 minutes, shown as 1 h 15 m.
		row((Statistic) list.getAdapter().getItem(6), "Average screen time per day", "1 h 15 m", "");
		// A row without a date has no date line.
		View first = list.getAdapter().getView(0, null, list);
		assertEquals(View.GONE, first.findViewById(R.id.lbl_date).getVisibility());
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.lbl_date).getVisibility());
		// Scrolled while the figures are worked out again on resume, the list asks for no row
		// that is gone.
		controller.pause().resume();
		list.scrollListBy(200);
		TestData.idle(40);
		assertEquals(7, list.getAdapter().getCount());

		// The statistics menu offers the single option Share, and picking it starts a chooser.
		menu(stats, R.id.btn_menu_sta, 0, "Share");
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());

		// Deletion goes through the confirmation started with request code 0; after yes the
		// turn-offs are gone and the list is empty.
		stats.findViewById(R.id.deleteAllData).performClick();
		String question = answer(0, true);
		// The question ends with the stored data size in kb, any number of digits.
		assertTrue(question, question.matches("Delete all data\\?\n\n\\d+ kb of data"));
		assertEquals(0, CodeUtils.getNumTurnOffAll(app));
		assertEquals(0, list.getAdapter().getCount());
		// Default -1 tells a missing NUMBER extra apart from the expected 0 in the last broadcast
		// sent.
		Intent update = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals(0, update.getIntExtra(TurnOffWidgetProvider.NUMBER, -1));
	}

	@Test
	public void statisticsOfASingleDayTakeTodayAsTheFewest() {
		// One turn-off and a one-minute span, both today, so today is the only day with data.
		TestData.turnOff(app, TestData.today(11));
		DbAdapter.getInstance(app).insertScreen(60000L);
		open();
		ListView list = (ListView) page(2, R.id.relativeStat).findViewById(R.id.stat_list);
		// With no other day to choose, the fewest row falls back to today.
		row((Statistic) list.getAdapter().getItem(2), "Fewest turn-offs in a day", "1", date(Calendar.getInstance()));
	}

	@Test
	public void statisticsOfEmptyTablesAndOfLongScreenTimes() throws Exception {
		// The same three objects are refilled by each call, so each assertion sees only the latest
		// call's values.
		Statistic max = new Statistic(), min = new Statistic(), avg = new Statistic();
		CodeUtils.getStatTurnOff(app, max, min, avg);
		assertEquals("0", avg.getValue());
		CodeUtils.getStatScreen(app, max, min, avg);
		assertEquals("", avg.getValue());
		// Thirty days of twenty hours add up past the int range.
		SQLiteDatabase db = (SQLiteDatabase) field(DbAdapter.getInstance(app), DbAdapter.class, "mDb");
		for (int day = 1; day <= 30; day++) {
			ContentValues row = new ContentValues();
			row.put("day", day);
			row.put("month", 0);
			row.put("year", 2020);
			// Each row is 72,000,000 ms; thirty sum to 2,160,000,000, above Integer.MAX_VALUE of
			// 2,147,483,647, and their average of 72,000,000 ms reads 20 h.
			row.put("time", 20 * 3600000L);
			db.insert("screen", null, row);
		}
		CodeUtils.getStatScreen(app, max, min, avg);
		assertEquals("20 h ", avg.getValue());
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private List<View> windows() {
		return TestData.windows(app);
	}

	/**
	 * False both when the button's window is gone and when no window exists at all.
	 */
	private boolean buttonShown() {
		for (View v : windows()) {
			if (v.findViewById(R.id.btTurnOff) != null) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void settingsToggleNotificationCounterAndButtonAndPickFreeIcons() {
		open();
		page(1, R.id.gridicon);
		Button notification = (Button) main.findViewById(R.id.optNotification);
		Button counter = (Button) main.findViewById(R.id.optCounterWidget);
		Button popup = (Button) main.findViewById(R.id.optPopupTurnOff);
		// All three options start on; an option that is off shows an empty label.
		assertEquals("ON", notification.getText().toString());
		assertEquals("ON", counter.getText().toString());
		assertEquals("ON", popup.getText().toString());

		notification.performClick();
		// The notification with id 555 is cancelled when the option goes off and posted again when
		// it comes back on.
		assertNull(shadowOf(notifications()).getNotification(555));
		assertEquals("", notification.getText().toString());
		notification.performClick();
		assertNotNull(shadowOf(notifications()).getNotification(555));

		// Switching the counter option off stores true, the value that makes the widget hide its
		// number.
		counter.performClick();
		assertTrue(Preferences.getPreferenceCounter(app));
		assertEquals("", counter.getText().toString());

		popup.performClick();
		assertTrue(!buttonShown());
		popup.performClick();
		assertTrue(buttonShown());

		GridView grid = (GridView) main.findViewById(R.id.gridicon);
		// Twenty-one icons; the position doubles as the id, and a null view is enough for the
		// grid's click listener.
		assertEquals(21, grid.getAdapter().getCount());
		grid.performItemClick(null, 16, 16);
		assertEquals(16, Preferences.getPreferenceIcon(app));
		Intent update = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals(TurnOffWidgetProvider.UPDATE, update.getAction());
		// The chosen cell shows button_white and no pay badge; unchosen cell 5 shows button_blue
		// with its pay badge visible.
		View cell = grid.getAdapter().getView(16, null, grid);
		assertEquals(R.drawable.button_white, shadowOf(((ImageView) cell.findViewById(R.id.grid_item_selected)).getDrawable()).getCreatedFromResId());
		assertEquals(View.INVISIBLE, cell.findViewById(R.id.grid_item_pay).getVisibility());
		View paid = grid.getAdapter().getView(5, null, grid);
		assertEquals(R.drawable.button_blue, shadowOf(((ImageView) paid.findViewById(R.id.grid_item_selected)).getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, paid.findViewById(R.id.grid_item_pay).getVisibility());
		// A paid icon only raises the onlyPay toast and leaves icon 16 chosen.
		grid.performItemClick(null, 5, 5);
		assertEquals(app.getString(R.string.onlyPay), ShadowToast.getTextOfLatestToast());
		assertEquals(16, Preferences.getPreferenceIcon(app));
	}

	@Test
	public void settingsAfterTheDemoAreForcedBackAndOnlyAnswerWithAToast() throws Exception {
		// Both options are stored off first, so the checks below show the page forced them back
		// on.
		Preferences.setPreferenceNotification(app, false);
		Preferences.setPreferenceCounter(app, false);
		TestData.expireDemo(app);
		open();
		page(1, R.id.gridicon);
		Button counter = (Button) main.findViewById(R.id.optCounterWidget);
		Button popup = (Button) main.findViewById(R.id.optPopupTurnOff);

		// After the demo ends, opening the page forces notification and counter to true and the
		// on-top button to false, so the counter and popup labels read off.
		assertTrue(Preferences.getPreferenceNotification(app));
		assertTrue(Preferences.getPreferenceCounter(app));
		assertTrue(!Preferences.getPreferenceOnTopButton(app));
		assertEquals("ON", ((Button) main.findViewById(R.id.optNotification)).getText().toString());
		assertEquals("", counter.getText().toString());
		assertEquals("", popup.getText().toString());
		assertTrue(!buttonShown());

		counter.performClick();
		assertEquals(app.getString(R.string.onlyPay2), ShadowToast.getTextOfLatestToast());
		assertTrue(Preferences.getPreferenceCounter(app));
		// Clearing the toasts makes the next check see only the toast from the popup click.
		ShadowToast.reset();
		popup.performClick();
		assertEquals(app.getString(R.string.onlyPay2), ShadowToast.getTextOfLatestToast());
		assertTrue(!buttonShown());
	}

	@Test
	public void informationShowsVersionLinksAndConfirmsUninstall() {
		open();
		// Lookups run from the window's root view rather than from the page view found.
		View info = page(0, R.id.uninstallApp).getRootView();
		assertEquals("Turn Off Screen\n2.1.0 , b210", text(info, R.id.app));

		info.findViewById(R.id.web).performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(app.getString(R.string.web), web.getDataString());

		info.findViewById(R.id.email).performClick();
		// The mail action starts a chooser holding the ACTION_SEND intent as EXTRA_INTENT; its
		// subject reuses the app label.
		Intent email = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("info@apps.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Turn Off Screen\n2.1.0 , b210", email.getStringExtra(Intent.EXTRA_SUBJECT));

		info.findViewById(R.id.uninstallApp).performClick();
		// Uninstall asks with request code 1; after yes a delete intent for the app's own package
		// is started.
		assertEquals("Uninstall the app?", answer(1, true));
		Intent delete = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:com.brimeza.turnoffscreen", delete.getDataString());
	}
}
