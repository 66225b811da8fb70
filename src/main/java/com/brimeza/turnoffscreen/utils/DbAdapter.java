/*
 * Stores and queries two SQLite tables through one shared instance. The turnoff table holds one
 * row per recorded event with its hour and date parts. In the screen table, each row carries a
 * running total of milliseconds for its day. getInstance hands out the instance and also sets the
 * Context that open and sizeDb use. Every public query opens the connection lazily when mDb is
 * null, so close can be called at any point and the next call reconnects. Aggregating methods
 * either return a number or fill a caller-supplied LinkedHashMap or Statistic objects; dates come
 * from Calendar fields, so stored months are zero-based.
 */
package com.brimeza.turnoffscreen.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.brimeza.turnoffscreen.entity.Statistic;
import com.brimeza.turnoffscreen.entity.TurnOff;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;

public class DbAdapter {

	/**
	 * Created when the class loads; getInstance always returns this object, so every caller shares
	 * one connection state.
	 */
	private static DbAdapter adapter = new DbAdapter ();
	/**
	 * Static and overwritten on every getInstance call, so open and sizeDb use whichever Context
	 * was passed last; getInstance must run before either of them.
	 */
	private static Context context;
	private final String DATABASE_NAME = "turnoffscreen.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Both stay null until open runs, and a null mDb is the signal each query method checks before
     * opening.
     */
    private DatabaseHelper mDbHelper = null;
    private SQLiteDatabase mDb = null;
	    
	public static DbAdapter getInstance(Context con){
		context = con;
		return adapter;
	}
	
	public DbAdapter (){
		
	}
	
	/**
	 * Does nothing when a helper already exists, so repeated calls keep one connection;
	 * getWritableDatabase creates the file and triggers onCreate the first time.
	 */
	public void open() throws SQLException {
        if (mDbHelper == null){
            mDbHelper = new DatabaseHelper(context);
            mDb = mDbHelper.getWritableDatabase();
        }
    }
	
	/**
	 * Clearing mDbHelper and mDb lets the next use open() a new connection.
	 */
	public void close() {
		if (mDbHelper != null){
			mDbHelper.close();
			mDbHelper = null;
		}	
		mDb = null;
	}
	
	/**
	 * A non-static inner class, so it can read the enclosing adapter's DATABASE_NAME field.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Called only when the database file does not exist yet.
         */
        @Override
		public void onCreate(SQLiteDatabase db) {
			createTables(db);
		}
        
		/**
		 * DATABASE_VERSION stays at 1, so this is not reached; raising the version would call it
		 * with the existing tables left as they are.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
    }
	
	/**
	 * IF NOT EXISTS lets dropTables reuse this right after its DROP statements and makes a
	 * repeated call harmless. The column order here fixes the cursor indexes read by both print
	 * methods.
	 */
	private void createTables(SQLiteDatabase db){
		db.execSQL("CREATE TABLE IF NOT EXISTS turnoff (_id integer primary key autoincrement," +
				"hour integer, day integer, week integer, dayweek integer, month integer, year integer);");
		db.execSQL("CREATE TABLE IF NOT EXISTS screen (_id integer primary key autoincrement," +
				"timestamp integer, day integer, week integer, time integer, dayweek integer, month integer, year integer);");
	}
	
	/**
	 * _id is absent from the values, so SQLite assigns the next autoincrement id.
	 */
	public void insertTurnOff(TurnOff po){
		if(mDb == null){
	    	open();
	    }
    	    	
	    mDb.insert("turnoff", null, getContent(po));
	}
	
	/**
	 * COUNT always yields exactly one row, so the loop runs once and a date with no rows returns
	 * 0; only day, month and year of po are matched, not hour.
	 */
	public int getTurnOffToday(TurnOff po){
		int result = 0;
		if(mDb == null){
	    	open();
	    }
		
		String q = "select COUNT(_id) from turnoff where day=" + po.getDay() + " AND month=" + po.getMonth() + " AND year=" + po.getYear();
		Cursor cursor = mDb.rawQuery(q, null);
		if(cursor != null) {
	        while(cursor.moveToNext()){
	        	result = cursor.getInt(0);
	        }
	        cursor.close();
		}
		
		return result;
	}
	
	/**
	 * Has no date filter, so it counts every turnoff row ever stored.
	 */
	public int getNumTurnOffAll(){
		int result = 0;
		if(mDb == null){
	    	open();
	    }
		
		String q = "select COUNT(_id) from turnoff";
		Cursor cursor = mDb.rawQuery(q, null);
		if(cursor != null) {
	        while(cursor.moveToNext()){
	        	result = cursor.getInt(0);
	        } 
	        cursor.close();
		}
		
		return result;
	}
	
	/**
	 * Copies each TurnOff getter into the column of the same name; _id is left for autoincrement.
	 */
	private ContentValues getContent(TurnOff po){
		 ContentValues initialValues = new ContentValues();
		 initialValues.put("hour", po.getHour());
		 initialValues.put("day", po.getDay());
		 initialValues.put("week", po.getWeek());
		 initialValues.put("dayweek", po.getDayweek());
		 initialValues.put("month", po.getMonth());
		 initialValues.put("year", po.getYear());
	     
	     return initialValues;
	}
	
	/**
	 * Appends a row instead of updating one: the newest row for today holds the day's running
	 * total, and the new row stores that total plus time. For example, a last row of 120000 and
	 * time 30000 give a new row with 150000.
	 */
	public void insertScreen (long time){
		Calendar c = Calendar.getInstance();
		int day = c.get(Calendar.DAY_OF_MONTH);
	    // Calendar.MONTH is zero-based, which is the scale every month filter in this class
	    // matches against.
	    int month = c.get(Calendar.MONTH);
	    int year = c.get(Calendar.YEAR);
		int week = c.get(Calendar.WEEK_OF_YEAR);
		// Minutes since the epoch; getScreenHoursToday groups on this, so inserts within the same
		// minute collapse into one point.
		long timestamp = System.currentTimeMillis() / (1000 * 60);
		int dayweek = c.get(Calendar.DAY_OF_WEEK);
	    
	    if(mDb == null){
	    	open();
	    }
	    // Highest _id picks today's newest row; with no row for today accu stays 0 and the day's
	    // total starts from time.
	    String query = "select time from screen where day=" + day + " AND month=" + month + " AND year=" + year + " order by _id DESC LIMIT 1";
	    Cursor cursor = mDb.rawQuery(query, null);
		if(cursor != null) {
			long accu = 0;
	        while(cursor.moveToNext()){
	        	accu = cursor.getInt(0);
	        	// A negative stored total is made positive before time is added to it.
	        	if(accu < 0){
	        		accu = accu * (-1);
	        	}
	        }
	        
	        cursor.close();
	        
	        ContentValues initialValues = new ContentValues();
	        initialValues.put("timestamp", timestamp);
	        initialValues.put("day", day);
	        initialValues.put("week", week);
	        initialValues.put("time", (accu + time));
	        initialValues.put("dayweek", dayweek);
	        initialValues.put("month", month);
	        initialValues.put("year", year);
	        
	        mDb.insert("screen", null, initialValues);
	        
		}
	}

	/**
	 * Returns the newest row's running total for po's date, which is that day's accumulated time,
	 * or 0 if the date has no screen rows.
	 */
	public long getScreenToday(TurnOff po){
		long result = 0;
		if(mDb == null){
	    	open();
	    }
		
		String q = "select time from screen where day=" + po.getDay() + " AND month=" + po.getMonth() + " AND year=" + po.getYear() + " ORDER BY _id DESC LIMIT 1";
		Cursor cursor = mDb.rawQuery(q, null);
		if(cursor != null) {
	        while(cursor.moveToNext()){
	        	result = cursor.getInt(0);
	        }
	        cursor.close();
		}
		
		return result;
	}

	/**
	 * Adds one entry per hour that has events, keyed by the hour as an Integer with its count as
	 * the value; hours without events get no entry. Rows arrive in ascending hour order, but a key
	 * already present in data keeps its earlier position.
	 */
	public void getTurnOffListToday(TurnOff po, LinkedHashMap<Object, Float> data){
		if(mDb == null){
	    	open();
	    }
		
		String q = "select COUNT(hour),hour from turnoff where day=" + po.getDay() + " AND month=" + po.getMonth() + " AND year=" + po.getYear() + " GROUP BY hour ORDER BY hour ASC";
		Cursor cursor = mDb.rawQuery(q, null);
		if(cursor != null) {
	        while(cursor.moveToNext()){
	        	int counter = cursor.getInt(0);
	        	int hour = cursor.getInt(1);
	        	data.put(hour, (float) counter);
	        }
	        cursor.close();
		}
	}

	/**
	 * Debug logging of every turnoff row for po's date; the cursor indexes follow the column order
	 * set in createTables.
	 */
	public void printAllTurnOffToday(TurnOff po){
		if(mDb == null){
	    	open();
	    }
		
		String q = "select * from turnoff where day=" + po.getDay() + " AND month=" + po.getMonth() + " AND year=" + po.getYear() + " ORDER BY _id ASC";
		Cursor cursor = mDb.rawQuery(q, null);
		if(cursor != null) {
	        while(cursor.moveToNext()){
	        	int id = cursor.getInt(0);
	        	int hour = cursor.getInt(1);
	        	int day = cursor.getInt(2);
	        	int week = cursor.getInt(3);
	        	int dayweek = cursor.getInt(4);
	        	int month = cursor.getInt(5);
	        	int year = cursor.getInt(6);
	        	Log.d("DEBUG", "id=" + id + " hour=" + hour + " day=" + day + " week=" + week + " dayweek=" + dayweek + " month=" + month + " year=" + year);
	        }
	        cursor.close();
		}
	}
	
	public void printAllScreenToday(TurnOff po){
		if(mDb == null){
	    	open();
	    }
		
		String q = "select * from screen where day=" + po.getDay() + " AND month=" + po.getMonth() + " AND year=" + po.getYear() + " ORDER BY _id ASC";
		Cursor cursor = mDb.rawQuery(q, null);
		if(cursor != null) {
	        while(cursor.moveToNext()){
	        	int id = cursor.getInt(0);
	        	// Read as long because timestamp holds minutes since the epoch.
	        	long timestamp = cursor.getLong(1);
	        	int day = cursor.getInt(2);
	        	int week = cursor.getInt(3);
	        	int time = cursor.getInt(4);
	        	int dayweek = cursor.getInt(5);
	        	int month = cursor.getInt(6);
	        	int year = cursor.getInt(7);
	        	Log.d("DEBUG", "id=" + id + " timestamp=" + timestamp + " day=" + day + " week=" + week + " time=" + time + " dayweek=" + dayweek + " month=" + month + " year=" + year);
	        }
	        cursor.close();
		}
	}
	
	/**
	 * One point per distinct minute timestamp, in ascending order; when several rows share a
	 * minute, SQLite takes time from one row of that group.
	 */
	public void getScreenHoursToday(TurnOff po, LinkedHashMap<Object, Long> points){
		if(mDb == null){
	    	open();
	    }
		
		String q = "select timestamp,time from screen where day=" + po.getDay() + " AND month=" + po.getMonth() + " AND year=" + po.getYear() + " GROUP BY timestamp ORDER BY timestamp ASC";
		Cursor cursor = mDb.rawQuery(q, null);
		if(cursor != null) {
	        while(cursor.moveToNext()){
	        	long stamp = cursor.getLong(0);
	        	long time = cursor.getLong(1);
	        	
	        	points.put(stamp, time);
	        }
	        cursor.close();
		}
	}
	

	
	/**
	 * Filters on the week number alone, so the year is not part of the match.
	 */
	public int getNumTurnOffWeek(TurnOff po){
		int result = 0;
		if(mDb == null){
	    	open();
	    }
		
		String q = "select COUNT(_id) from turnoff where week=" + po.getWeek();
		Cursor cursor = mDb.rawQuery(q, null);
		if(cursor != null) {
	        while(cursor.moveToNext()){
	        	result = cursor.getInt(0);
	        } 
	        cursor.close();
		}
		
		return result;
	}
	
	/**
	 * Keys are Calendar.DAY_OF_WEEK values from 1 to 7, and only weekdays with events get an
	 * entry.
	 */
	public void getTurnOffWeek(TurnOff po, LinkedHashMap<Object, Float> data){
		if(mDb == null){
	    	open();
	    }
		
		String q = "select COUNT(dayweek),dayweek from turnoff where week=" + po.getWeek() + " GROUP BY dayweek ORDER BY dayweek ASC";
		Cursor cursor = mDb.rawQuery(q, null);
		if(cursor != null) {
	        while(cursor.moveToNext()){
	        	int counter = cursor.getInt(0);
	        	int dayweek = cursor.getInt(1);
	        	data.put(dayweek, (float) counter);
	        }
	        cursor.close();
		}
	}
	
	public void getScreenWeek(TurnOff po, LinkedHashMap<Object, Float> data){
		if(mDb == null){
	    	open();
	    }
		
		// For each weekday, SQLite supplies time from one row of that group.
		String q = "select time,dayweek from screen where week=" + po.getWeek() + " GROUP BY dayweek ORDER BY dayweek ASC";
		Cursor cursor = mDb.rawQuery(q, null);
		if(cursor != null) {
	        while(cursor.moveToNext()){
	        	// Divides milliseconds by 60000 to get minutes, e.g. 150000 becomes 2.5.
	        	float time = (float) cursor.getInt(0) / 60000;
	        	int dayweek = cursor.getInt(1);
	        	data.put(dayweek, time);
	        }
	        cursor.close();
		}
	}
	
	public void getTurnOffWeeks(TurnOff po, LinkedHashMap<Object, Float> data){
		if(mDb == null){
	    	open();
	    }
		
		// Counts events per week-of-year number within po's month and year.
		String q = "select COUNT(week),week from turnoff where month=" + po.getMonth() + " AND year=" + po.getYear() + " GROUP BY week ORDER BY week ASC";
		Cursor cursor = mDb.rawQuery(q, null);
		if(cursor != null) {
	        while(cursor.moveToNext()){
	        	int counter = cursor.getInt(0);
	        	int week = cursor.getInt(1);
	        	data.put(week, (float) counter);
	        }
	        cursor.close();
		}
	}
	
	public void getTurnOffMonths(TurnOff po, LinkedHashMap<Object, Float> data){
		if(mDb == null){
	    	open();
	    }
		
		// Keys are zero-based months within po's year, so January is key 0.
		String q = "select COUNT(month),month from turnoff where year=" + po.getYear() + " GROUP BY month ORDER BY month ASC";
		Cursor cursor = mDb.rawQuery(q, null);
		if(cursor != null) {
	        while(cursor.moveToNext()){
	        	int counter = cursor.getInt(0);
	        	int month = cursor.getInt(1);
	        	data.put(month, (float) counter);
	        }
	        cursor.close();
		}
	}
	
	/**
	 * Chooses the hour with the most events across all stored rows. Only a strictly larger count
	 * replaces the choice, so on a tie the hour SQLite returns first is kept; with no rows st is
	 * left untouched. The date is blanked because the value spans all days.
	 */
	public void getStatHourMax(Statistic st){
		if(mDb == null){
	    	open();
	    }
		String q = "select COUNT(hour),hour,day,month,year from turnoff GROUP BY hour";
		Cursor cursor = mDb.rawQuery(q, null);
		if(cursor != null) {
			int max = 0;
	        while(cursor.moveToNext()){
	        	int counter = cursor.getInt(0);
	        	if(counter > max){
	        		max = counter;
	        		st.setValue(cursor.getInt(1) + " h");
	        		st.setDate("");
	        	}
	        }
	        cursor.close();
		}
	}

	/**
	 * One cursor row per calendar date with its event count. stmax gets the busiest date and stmin
	 * the quietest date other than today. stavg gets the integer mean per date; counts 3, 4 and 6,
	 * for example, give 13 / 3 = 4.
	 */
	public void getStatTurnOff(Statistic stmax, Statistic stmin, Statistic stavg){
		if(mDb == null){
	    	open();
	    }
		
		String q = "select COUNT(day),day,month,year from turnoff GROUP BY day,month,year";
		Cursor cursor = mDb.rawQuery(q, null);
		if(cursor != null) {
			int max = 0;
			int min = Integer.MAX_VALUE;
			int num = 0;
			int total = 0;
			
			// A two-line label: day, short month name and a quoted two-digit year, then the
			// weekday name; two single quotes are SimpleDateFormat's escape for one apostrophe.
			SimpleDateFormat forDate = new SimpleDateFormat("d MMM ''yy\nEEE", Locale.getDefault());
			
			Calendar today = Calendar.getInstance();
			int tday = today.get(Calendar.DAY_OF_MONTH);
		    int tmonth = today.get(Calendar.MONTH);
		    int tyear = today.get(Calendar.YEAR);
		    // Holds today's count so it can stand in when no other date is available.
		    int tmin = Integer.MAX_VALUE;
		    
	        while(cursor.moveToNext()){
	        	int counter = cursor.getInt(0);
	        	num += 1;
	        	total += counter;
	        	int day = cursor.getInt(1);
	        	int month = cursor.getInt(2);
	        	int year = cursor.getInt(3);
	        	
	        	Calendar cal = Calendar.getInstance();
	        	// The stored month is already zero-based, as Calendar.set expects; the time of day
	        	// stays at now, which the format never shows.
	        	cal.set(year, month, day);

	        	if(counter > max){
	        		max = counter;
	        		stmax.setValue("" + max);
	        		stmax.setDate(forDate.format(cal.getTime()));
	        	}
	        	
	        	if(counter < min){
	        		//compruebo la fecha, si es hoy no la cojo en cuenta, solo la guardo para si no hay nada.
	        		if(day == tday && month == tmonth && year == tyear){
	        			tmin = counter;
	        		}else{
	        			min = counter;
	        			stmin.setValue("" + min);
	        			stmin.setDate(forDate.format(cal.getTime()));
	        		}
	        		
	        	}
	        }
	        
	        // No date other than today reached stmin, so today's count and today's date fill it.
	        if(min == Integer.MAX_VALUE){
	        	stmin.setValue("" + tmin);
	    		stmin.setDate(forDate.format(today.getTime()));
	        }
	        
	        // With no rows the average is 0.
	        stavg.setValue(total / Math.max(num, 1) + "");
	        stavg.setDate("");
	        cursor.close();
		}
	}

	/**
	 * Each day contributes one time value in milliseconds, formatted by formatTimeScreen. The
	 * total is a long, since months of daily milliseconds pass the int range.
	 */
	public void getStatScreen(Statistic stmax, Statistic stmin, Statistic stavg){
		if(mDb == null){
	    	open();
	    }
		
		// SQLite takes time from one row of each date group.
		String q = "select time,day,month,year from screen GROUP BY day,month,year";
		Cursor cursor = mDb.rawQuery(q, null);
		if(cursor != null) {
			int max = 0;
			int min = Integer.MAX_VALUE;
			int num = 0;
			long total = 0;
			
			SimpleDateFormat forDate = new SimpleDateFormat("d MMM ''yy\nEEE", Locale.getDefault());
			
	        while(cursor.moveToNext()){
	        	int time = cursor.getInt(0);
	        	num += 1;
	        	total += time;
	        	
	        	// Strict comparisons mean a tie keeps the earlier date from the cursor.
	        	if(time > max){
	        		max = time;
	        		stmax.setValue(formatTimeScreen(max));
	        		int day = cursor.getInt(1);
		        	int month = cursor.getInt(2);
		        	int year = cursor.getInt(3);
		        	Calendar cal = Calendar.getInstance();
		        	// Fields are set one by one on a Calendar holding now, and the zero-based
		        	// stored month goes straight into Calendar.MONTH.
		        	cal.set(Calendar.DAY_OF_MONTH, day);
		        	cal.set(Calendar.MONTH, month);
		        	cal.set(Calendar.YEAR, year);
		        	stmax.setDate(forDate.format(cal.getTime()));
	        	}
	        	
	        	if(time < min){
	        		min = time;
	        		stmin.setValue(formatTimeScreen(min));
	        		int day = cursor.getInt(1);
		        	int month = cursor.getInt(2);
		        	int year = cursor.getInt(3);
		        	
		        	Calendar cal = Calendar.getInstance();
		        	cal.set(Calendar.DAY_OF_MONTH, day);
		        	cal.set(Calendar.MONTH, month);
		        	cal.set(Calendar.YEAR, year);

		        	stmin.setDate(forDate.format(cal.getTime()));
	        	}
	        	
	        }
	        
	        // Integer mean in milliseconds; Math.max turns an empty table into 0, which formats as
	        // an empty string.
	        stavg.setValue(formatTimeScreen(total / Math.max(num, 1)));
	        stavg.setDate(""); 
	        cursor.close();
		}
	}
	
	/**
	 * Splits milliseconds into whole hours and whole remaining minutes, dropping seconds. For
	 * example, 5400000 gives 1 hour, leaving 1800000, which is 30 minutes, so the result is "1 h
	 * 30 m". Exactly two hours yields "2 h " with a trailing space, and anything under a minute
	 * yields an empty string.
	 */
	private String formatTimeScreen(long time){
		String times = "";
		long hours = time / (1000 * 60 * 60);
		if(hours > 0){
			time = time - (hours * (1000 * 60 * 60));
		}
		long minutes = time / (1000 * 60);
		if(minutes > 0){
			time = time - (minutes * (1000 * 60));
		}
		
		if(hours > 0){
			times = hours + " h ";
		}
		if(minutes > 0){
			times += minutes + " m";
		}
		
		return times;
	}
	
	/**
	 * Size of the database file in whole kilobytes, rounded down; File.length gives 0 for a
	 * missing file, and the static context must already be set.
	 */
	public long sizeDb(){
		File f = context.getDatabasePath(DATABASE_NAME);
		return f.length() / 1024;
	}
	
	/**
	 * Wipes all stored data by dropping both tables and recreating them empty through
	 * createTables.
	 */
	public void dropTables(){
		if(mDb == null){
	    	open();
	    }
		
		mDb.execSQL("DROP TABLE IF EXISTS turnoff");
		mDb.execSQL("DROP TABLE IF EXISTS screen");
		createTables(mDb);
	}
	
	/**
	 * Deletes rows matching po's day, month and year from both tables, leaving other dates intact.
	 */
	public void deleteTodayData(TurnOff po){
		if(mDb == null){
	    	open();
	    }
		
		mDb.delete("turnoff", "day=" + po.getDay() + " AND month=" + po.getMonth() + " AND year=" + po.getYear(), null);
		mDb.delete("screen", "day=" + po.getDay() + " AND month=" + po.getMonth() + " AND year=" + po.getYear(), null);
	}
}
