/*
 * Static helpers that sit between the screens, the widget, the notification and DbAdapter for a
 * screen-off counter app. Each event is stored as a TurnOff dated from the current Calendar, and
 * partial TurnOff objects (today, this week, month or year) serve as filters for DbAdapter
 * queries. Chart helpers let DbAdapter fill a LinkedHashMap, add zero entries for missing periods
 * and re-sort by key so that insertion order matches axis order. Other helpers share the app's
 * screen capture, start uninstall, and show or refresh the ongoing notification, whose actions
 * depend on a one-week trial counted from the APK file's modification time.
 */
package com.brimeza.turnoffscreen.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brimeza.aluchart.bar.axisdrawer.VBarValuesAxisDrawer;
import com.brimeza.turnoffscreen.R;
import com.brimeza.turnoffscreen.TurnOffActivity;
import com.brimeza.turnoffscreen.TurnOffButtonActivity;
import com.brimeza.turnoffscreen.TurnOffWidgetProvider;
import com.brimeza.turnoffscreen.entity.Statistic;
import com.brimeza.turnoffscreen.entity.TurnOff;
import com.brimeza.turnoffscreen.receiver.DeviceAdReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

public class CodeUtils {


	/**
	 * Stores one event stamped with every date field of the current time; Calendar.MONTH is
	 * zero-based, so January is saved as 0 and queries must use the same convention.
	 */
	public static void insertTurnOff(Context con) {
		DbAdapter db = DbAdapter.getInstance(con);
		TurnOff po = new TurnOff();
		Calendar c = Calendar.getInstance();
		po.setDay(c.get(Calendar.DAY_OF_MONTH));
		po.setMonth(c.get(Calendar.MONTH));
		po.setYear(c.get(Calendar.YEAR));
		po.setDayweek(c.get(Calendar.DAY_OF_WEEK));
		po.setHour(c.get(Calendar.HOUR_OF_DAY));
		po.setWeek(c.get(Calendar.WEEK_OF_YEAR));
		db.insertTurnOff(po);
	}

	public static int getNumTurnOff(Context con) {
		DbAdapter db = DbAdapter.getInstance(con);
		TurnOff po = getTodayTurnOff();
		return db.getTurnOffToday(po);

	}

	public static int getNumTurnOffAll(Context con) {
		DbAdapter db = DbAdapter.getInstance(con);
		return db.getNumTurnOffAll();

	}

	/**
	 * Sends the widget provider's UPDATE action with today's count as an extra, so the widget can
	 * redraw without querying the database itself.
	 */
	public static void sendBroadcastUpdate(Context con){
		Intent intent = new Intent(TurnOffWidgetProvider.UPDATE);
		intent.putExtra(TurnOffWidgetProvider.NUMBER, CodeUtils.getNumTurnOff(con));
		con.sendBroadcast(intent);
	}
	/**
	 * Sets only day, month and year, so it serves as a whole-day filter for DbAdapter queries
	 * rather than as a full event.
	 */
	public static TurnOff getTodayTurnOff() {
		TurnOff po = new TurnOff();
		Calendar c = Calendar.getInstance();
		po.setDay(c.get(Calendar.DAY_OF_MONTH));
		po.setMonth(c.get(Calendar.MONTH));
		po.setYear(c.get(Calendar.YEAR));
		return po;
	}

	public static Typeface getTypeFace(Context con) {
		return Typeface.createFromAsset(con.getAssets(), "comfortaab.ttf");
	}

	public static LinkedHashMap<Object, Float> getTurnOffHours(Context con) {
		LinkedHashMap<Object, Float> data = new LinkedHashMap<Object, Float>();
		DbAdapter db = DbAdapter.getInstance(con);
		db.getTurnOffListToday(CodeUtils.getTodayTurnOff(), data);
		return data;
	}
	
	/**
	 * Splits the stored millisecond total into whole hours, minutes and seconds and drops any zero
	 * unit. For example, 3,725,000 ms gives 1 h, then 125,000 ms remain for 2 m, then 5,000 ms for
	 * 5 s, giving "1 h 2 m 5 s". A total under one second returns an empty string.
	 */
	public static String getScreenOffToday(Context con) {

		DbAdapter db = DbAdapter.getInstance(con);
		long time = db.getScreenToday(CodeUtils.getTodayTurnOff());
		String times = "";
		long hours, minutes, seconds;
		hours = time / (60 * 60 * 1000);
		if (hours > 0)
			time -= (60 * 60 * 1000) * hours;
		minutes = time / (60 * 1000);
		if (minutes > 0)
			time -= (60 * 1000) * minutes;
		seconds = time / 1000;

		if (hours > 0)
			times += hours + " h ";
		if (minutes > 0)
			times += minutes + " m ";
		if (seconds > 0)
			times += seconds + " s";
		return times;
	}
	
	/**
	 * Captures the given RelativeLayout as a JPEG, writes it to a fixed file under external
	 * storage, and opens a share chooser with a file URI. Each capture overwrites the previous
	 * one.
	 */
	public static void shareImage(Context con, View view, int layout) {

		File sd = Environment.getExternalStorageDirectory();
		if (!sd.canWrite()) {
			Toast.makeText(con, con.getString(R.string.ErrSdCardReadOnly), Toast.LENGTH_LONG)
					.show();
		} else {
			// The background is set only while the drawing cache is built, so the bitmap has it
			// but the live screen returns to no background afterwards.
			RelativeLayout rela = (RelativeLayout) view.findViewById(layout);
			rela.setDrawingCacheEnabled(true);
			// Laying the view out at its current size before reading the cache makes the cache
			// match the on-screen dimensions.
			rela.layout(0, 0, rela.getWidth(), rela.getHeight());
			rela.setBackgroundResource(R.drawable.background);
			Bitmap bm = Bitmap.createBitmap(rela.getDrawingCache());
			rela.setDrawingCacheEnabled(false);
			rela.setBackgroundResource(0);

			File exportDir = new File(Environment.getExternalStorageDirectory(),
					"TurnOffPlus");
			if (!exportDir.exists()) {
				exportDir.mkdirs();
			}
			File file = null;
			try {
				file = new File(exportDir, "TurnOffPlusCapture.jpg");
				FileOutputStream fos = new FileOutputStream(file.getPath());
				bm.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				fos.close();
			} catch (IOException e) {
				// This also takes FileNotFoundException. Nothing is shared when the capture could
				// not be written.
				Toast.makeText(con, con.getString(R.string.ErrSdCardReadOnly), Toast.LENGTH_LONG).show();
				return;
			}

			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/jpeg");
			share.putExtra(Intent.EXTRA_STREAM,
					Uri.parse("file://" + file.getAbsolutePath()));
			con.startActivity(Intent.createChooser(share, "Share Image"));
		}

	}
	
	

	/**
	 * Returns chart points in which x is the hour of the day as a fraction and y is the minutes
	 * the screen was on. DbAdapter keys are minutes since the epoch, so they are multiplied back
	 * to milliseconds before the Calendar reads hour and minute.
	 */
	public static Collection<PointF> getScreenHours(Context con) {
		Collection<PointF> points = new ArrayList<PointF>();
		LinkedHashMap<Object, Long> real = new LinkedHashMap<Object, Long>();
		DbAdapter db = DbAdapter.getInstance(con);
		db.getScreenHoursToday(getTodayTurnOff(), real);
		Set<Entry<Object, Long>> entrySet = real.entrySet();
		for (Iterator<Entry<Object, Long>> iterator = entrySet.iterator(); iterator
				.hasNext();) {
			Entry<Object, Long> data = iterator.next();
			PointF p = new PointF();
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(((Long) (data.getKey())) * 60 * 1000);
			p.x = transformHour2Float(c.get(Calendar.HOUR_OF_DAY),
					c.get(Calendar.MINUTE)); // get only hours and minutes
			p.y = data.getValue() / 60000f; // get number of minutes screen on
			points.add(p);
		}
		// Gaps between points are filled every 0.2 hours (12 minutes) with the previous y, which
		// draws a step shape. For example, points at x=9.0 (y=5) and x=9.5 insert 9.2 and 9.4 at
		// y=5; 9.6 is not below 9.5, so filling stops. An empty list skips this loop because there
		// is no next element.
		PointF prevPoint = null;
		Iterator<PointF> pointIt = points.iterator();
		Collection<PointF> pointsFinal = new ArrayList<PointF>();
		if (points.size() > 0) {
			prevPoint = pointIt.next();
			pointsFinal.add(prevPoint);
		}
		while (pointIt.hasNext()) {
			PointF point = pointIt.next();
			for (float i = .2f; (prevPoint.x + i) < point.x; i += .2f) {
				PointF p = new PointF(prevPoint.x + i, prevPoint.y);
				pointsFinal.add(p);
			}
			pointsFinal.add(point);
			prevPoint = point;
		}
		return pointsFinal;
	}

	/**
	 * Converts a time of day to decimal hours, for example 14:45 to 14.75.
	 */
	private static float transformHour2Float(int hour, int min) {
		return hour + (min / 60f);
	}

	/**
	 * Sets only the week of the year, so week queries do not filter on the year.
	 */
	public static TurnOff getThisWeek() {
		TurnOff po = new TurnOff();
		Calendar c = Calendar.getInstance();
		po.setWeek(c.get(Calendar.WEEK_OF_YEAR));
		return po;
	}
	
	public static TurnOff getThisMonth() {
		TurnOff po = new TurnOff();
		Calendar c = Calendar.getInstance();
		po.setMonth(c.get(Calendar.MONTH));
		po.setYear(c.get(Calendar.YEAR));
		return po;
	}

	public static TurnOff getThisYear() {
		TurnOff po = new TurnOff();
		Calendar c = Calendar.getInstance();
		po.setYear(c.get(Calendar.YEAR));
		return po;
	}
	
	public static int getNumTurnOffWeek(Context con) {
		DbAdapter db = DbAdapter.getInstance(con);
		TurnOff po = getThisWeek();
		return db.getNumTurnOffWeek(po);

	}
	
	/**
	 * Keys are Calendar day-of-week numbers, 1 (Sunday) to 7. Copying through a TreeMap rewrites
	 * the LinkedHashMap in ascending key order, which is the order the chart reads.
	 */
	public static LinkedHashMap<Object, Float> getTurnOffWeek(Context con) {
		LinkedHashMap<Object, Float> data = new LinkedHashMap<Object, Float>();
		DbAdapter db = DbAdapter.getInstance(con);
		db.getTurnOffWeek(CodeUtils.getThisWeek(), data);
		// fill missing days with zero
		for (int i = 1; i < 8; i++) {
			if (data.get(i) == null)
				data.put(i, 0f);
		}
		Map<Object, Float> treeMap = new TreeMap<Object, Float>(
				data);
		data.clear();
		data.putAll(treeMap);
		// outside the US, Sunday is moved to the end of the week
		String country=Locale.getDefault().getCountry();
		// Removing key 1 and adding key 8 puts Sunday last in insertion order. The filling step
		// above guarantees that key 1 exists, so unboxing it cannot fail.
		if(!"US".equals(country)){
			float val=data.get(1);
			data.remove(1);
			data.put(8, val);
		}
		return data;
	}
	
	/**
	 * Same process as getTurnOffWeek, but the values come from screen-on totals instead of
	 * turn-off counts.
	 */
	public static LinkedHashMap<Object, Float> getScreenWeek(Context con) {
		LinkedHashMap<Object, Float> data = new LinkedHashMap<Object, Float>();
		DbAdapter db = DbAdapter.getInstance(con);
		db.getScreenWeek(CodeUtils.getThisWeek(), data);
		// fill missing days with zero
		for (int i = 1; i < 8; i++) {
			if (data.get(i) == null)
				data.put(i, 0f);
		}
		Map<Object, Float> treeMap = new TreeMap<Object, Float>(
				data);
		data.clear();
		data.putAll(treeMap);
		// outside the US, Sunday is moved to the end of the week
		String country=Locale.getDefault().getCountry();
		if(!"US".equals(country)){
			float val=data.get(1);
			data.remove(1);
			data.put(8, val);
		}
		
		return data;
	}

	/**
	 * Picks the number of horizontal axis lines from the largest value. Exactly 1 gives 1 line.
	 * Values above 1 and below 11 give max minus 1, so 6 gives 5. Larger values are divided by 2,
	 * 3, 4 and so on until the result minus 1 is 6 or less. For example, 30 gives 14, then 9, then
	 * 6. A maximum below 1 leaves the drawer unchanged.
	 */
	public static void setNumAxisY(LinkedHashMap<Object, Float> data, VBarValuesAxisDrawer vbBar) {
		// method set num axis OY
		float max = 0;
		for (Float f : data.values()) {
			if (f > max) {
				max = f;
			}
		}
		if(max==1)
			vbBar.setNbAxisY(1);
		else if(max>1&&max<11)
			vbBar.setNbAxisY((int)max-1);
		else if (max > 10) {
			int factor = 2;
			int numAxisY;
			do {
				numAxisY = (int) (max / factor) - 1;
				factor++;
			} while (numAxisY > 6);
			vbBar.setNbAxisY(numAxisY);
		}
	}
	
	/**
	 * Keys are week-of-year numbers. Weeks in which the month has no data are added as zero so
	 * every week the month touches appears on the chart.
	 */
	public static LinkedHashMap<Object, Float> getTurnOffWeeks(Context con) {
		LinkedHashMap<Object, Float> data = new LinkedHashMap<Object, Float>();
		DbAdapter db = DbAdapter.getInstance(con);
		TurnOff month = getThisMonth();
		db.getTurnOffWeeks(month, data);
		// fill missing weeks with zero
		List<Integer> weeksempty = getWeeksOfMonth(month);
		for (int i = 0; i < weeksempty.size(); i++) {
			if (data.get(weeksempty.get(i)) == null)
				data.put(weeksempty.get(i), 0f);
		}
		Map<Object, Float> treeMap = new TreeMap<Object, Float>(
				data);
		data.clear();
		data.putAll(treeMap);
		
		return data;
	}
	
	/**
	 * Starts on the first of the month and steps forward a week at a time while the month is
	 * unchanged, collecting each week-of-year number. A 31-day month visits days 1, 8, 15, 22 and
	 * 29, giving five weeks. The Calendar keeps the current time of day, which does not affect the
	 * week numbers.
	 */
	private static List<Integer> getWeeksOfMonth(TurnOff monthTime) {
		Calendar cal=Calendar.getInstance();
		cal.set(Calendar.YEAR, monthTime.getYear());
		cal.set(Calendar.MONTH, monthTime.getMonth());
		cal.set(Calendar.DAY_OF_MONTH, 1);
		int month=cal.get(Calendar.MONTH);
		List<Integer> data=new ArrayList<Integer>();
		do{
			data.add(cal.get(Calendar.WEEK_OF_YEAR));
			cal.add(Calendar.WEEK_OF_YEAR,1);
		}while(cal.get(Calendar.MONTH)==month);
		return data;
	}
	
	/**
	 * Months are stored zero-based. After zero-filling 0 to 11 and sorting, the values are rekeyed
	 * in sorted order from 1, so month 0 appears as key 1 on the chart.
	 */
	public static LinkedHashMap<Object, Float> getTurnOffMonths(Context con) {
		LinkedHashMap<Object, Float> data = new LinkedHashMap<Object, Float>();
		DbAdapter db = DbAdapter.getInstance(con);
		TurnOff year = getThisYear();
		db.getTurnOffMonths(year, data);
		// fill missing months with zero
		for (int i = 0; i < 12; i++) {
			if (data.get(i) == null)
				data.put(i, 0f);
		}
		Map<Object, Float> treeMap = new TreeMap<Object, Float>(
				data);
		data.clear();
		int i=1;
		for (Entry<Object, Float> entry : treeMap.entrySet()) {
		    data.put(i++, entry.getValue());
		}
		
		return data;
	}
	
	/**
	 * The Statistic objects are output parameters: the localised labels are set here, and
	 * DbAdapter fills in the values.
	 */
	public static void getStatHourMax(Context con, Statistic st) {
		st.setName(con.getString(R.string.stat_hour_max));
		DbAdapter db = DbAdapter.getInstance(con);
		db.getStatHourMax(st);
	}

	public static void getStatTurnOff(Context con, Statistic stmax,
			Statistic stmin, Statistic stavg) {
		stmax.setName(con.getString(R.string.stat_day_max_turn));
		stmin.setName(con.getString(R.string.stat_day_min_turn));
		stavg.setName(con.getString(R.string.stat_day_ave_turn));
		DbAdapter db = DbAdapter.getInstance(con);
		db.getStatTurnOff(stmax, stmin, stavg);
	}

	public static void getStatScreen(Context con, Statistic stmax,
			Statistic stmin, Statistic stavg) {
		stmax.setName(con.getString(R.string.stat_day_max_scr));
		stmin.setName(con.getString(R.string.stat_day_min_scr));
		stavg.setName(con.getString(R.string.stat_day_ave_scr));
		DbAdapter db = DbAdapter.getInstance(con);
		db.getStatScreen(stmax, stmin, stavg);
	}
	
	public static void deleteTodayData(Context con){
		DbAdapter db = DbAdapter.getInstance(con);
		db.deleteTodayData(getTodayTurnOff());
	}
	
	/**
	 * Android does not allow an app that is an active device administrator to be uninstalled, so
	 * the admin component is removed before the system delete screen is opened.
	 */
	public static void unInstallApplication(Context con){
		// we will deactivate as device administrator, and then uninstall
		DevicePolicyManager mDPM = (DevicePolicyManager) con.getSystemService(Context.DEVICE_POLICY_SERVICE);
		ComponentName mAdminName = new ComponentName(con, DeviceAdReceiver.class);
		mDPM.removeActiveAdmin(mAdminName);
		Uri packageUri = Uri.parse("package:com.brimeza.turnoffscreen");
		Intent uninstallIntent =
		           new Intent(Intent.ACTION_DELETE, packageUri);
		con.startActivity(uninstallIntent);

	}

	
	/**
	 * Uses the APK file's last-modified time as the install date. Returns 0 if the package lookup
	 * fails, which makes the trial appear expired to the methods below.
	 */
	public static long getDateInstall(Context ctx){
		long time=0;
		ApplicationInfo ai;
		try {
			ai = ctx.getPackageManager().getApplicationInfo("com.brimeza.turnoffscreen", 0);
			String sAppFile=ai.sourceDir;
		    File apkFile = new File(sAppFile);
		    time = apkFile.lastModified();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		    
		return time;
	}


	
	/**
	 * Remaining trial time is 7 days after install minus now. When the trial is over, the plain
	 * demo string is returned. Otherwise whole days replace that string, and whole hours are
	 * appended. For example, 2 days 5 hours 30 minutes left gives "2 days 5 hours". With under a
	 * day left, the hours are appended to the demo string instead.
	 */
	public static String getTimeDemo(Context ctx){
		long time=getDateInstall(ctx);
		String result=ctx.getString(R.string.demo);
		// demo period of one week
		time=(time+604800000L)-System.currentTimeMillis();

		if(time>0){


			int number = (int) (time / 86400000L);
			if(number>=1){
				if(number==1){
					result= number + " " + ctx.getString(R.string.day);
				}else{
					result= number + " " + ctx.getString(R.string.days);
				}
				time=time-86400000*number;
			}
			number = (int) (time / 3600000L);
			if(number>=1){
				if(number==1){
					result+=" "+number+" "+ ctx.getString(R.string.hour);
				}else{
					result+=" "+number+" "+ ctx.getString(R.string.hours);
				}
				time=time-3600000*number;
			}
			
		}

		
		return result;
	}
	
	/**
	 * Uses the same one-week window as getTimeDemo. True only while the trial is still running.
	 */
	public static boolean isTimeToDemo(Context ctx) {
		long time = getDateInstall(ctx);
		time = (time + 604800000L) - System.currentTimeMillis();
		return time > 0;
	}
	
	
	/**
	 * Uses ID 555, the same ID showNotification posts with, so this removes that ongoing
	 * notification.
	 */
	public static void clearNotification(Context ctx){
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(555);
	}
	/**
	 * Does nothing unless the notification preference is on. All three button intents target the
	 * same activity and differ only in extras. Because PendingIntent matching ignores extras, the
	 * distinct request codes 100, 200 and 300 keep them separate, and FLAG_UPDATE_CURRENT
	 * refreshes their extras.
	 */
	public static void showNotification(Context ctx) {
		// show notification
		if(Preferences.getPreferenceNotification(ctx)){
	        Intent intent = new Intent(ctx, TurnOffActivity.class);
	        PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, intent,0);
	        
	        Intent buttonOffHide = new Intent(ctx, TurnOffButtonActivity.class);
	        Bundle bunHide = new Bundle();
	        bunHide.putString("ACTION", "HIDE");
	        buttonOffHide.putExtras(bunHide);
	        PendingIntent contentIntentButtonHide = PendingIntent.getActivity(ctx, 100, buttonOffHide,PendingIntent.FLAG_UPDATE_CURRENT);
	        
	        Intent buttonOffShow = new Intent(ctx, TurnOffButtonActivity.class);
	        Bundle bunShow = new Bundle();
	        bunShow.putString("ACTION", "SHOW");
	        buttonOffShow.putExtras(bunShow);
	        PendingIntent contentIntentButtonShow = PendingIntent.getActivity(ctx, 200, buttonOffShow,PendingIntent.FLAG_UPDATE_CURRENT);
	        
	        Intent buttonBuy = new Intent(ctx, TurnOffButtonActivity.class);
	        Bundle bunBuy = new Bundle();
	        bunBuy.putString("ACTION", "BUY");
	        buttonBuy.putExtras(bunBuy);
	        PendingIntent contentIntentButtonBuy = PendingIntent.getActivity(ctx, 300, buttonBuy,PendingIntent.FLAG_UPDATE_CURRENT);

	        NotificationCompat.Builder nb = new NotificationCompat.Builder(ctx);
	        // The title includes the remaining trial time, which is computed once when the
	        // notification is built. resetNotification is how the text gets refreshed.
	        nb.setContentTitle(ctx.getString(R.string.app_name)+" - "+getTimeDemo(ctx));
	        nb.setContentText(ctx.getString(R.string.touchTurnOff));
	        nb.setSmallIcon(R.drawable.notification);
	        nb.setPriority(NotificationCompat.PRIORITY_HIGH);
	        nb.setOngoing(true);
	        nb.setContentIntent(contentIntent);
	        // The show and hide buttons appear only during the trial. The buy button is always
	        // added.
	        if (isTimeToDemo(ctx)) {
		        nb.addAction(R.drawable.ic_button_show, ctx.getString(R.string.buttonShow), contentIntentButtonShow);
		        nb.addAction(R.drawable.ic_button_hide, ctx.getString(R.string.buttonHide), contentIntentButtonHide);
	        }
	        nb.addAction(R.drawable.ic_button_buy, ctx.getString(R.string.buttonBuy), contentIntentButtonBuy);
			
	        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.notify(555, nb.build());
		}
	}

	/**
	 * Cancels the notification before rebuilding it, so a disabled preference removes it and an
	 * enabled one reposts it with the current trial time and buttons.
	 */
	public static void resetNotification(Context ctx){
		clearNotification(ctx);
		showNotification(ctx);
	}



	/**
	 * Orders keys by their mapped value, from highest to lowest.
	 */
	static class ValueComparator implements Comparator<Object> {

		LinkedHashMap<Object, Float> base;

		public ValueComparator(LinkedHashMap<Object, Float> data) {
			this.base = data;
		}

		/**
		 * Keys with equal values are ordered arbitrarily rather than treated as equal, so a sorted
		 * map built with this comparator keeps both entries. Both keys must be present in the map,
		 * because a missing one makes get return null and unboxing it throws.
		 */
		public int compare(Object a, Object b) {

			if (base.get(a) >= base.get(b)) {
				return -1;
			} else {
				return 1;
			} // returning 0 would merge keys
		}
	}

	
	
	
	
}
