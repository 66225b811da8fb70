/*
 * Keeps each setting under its own key in the SharedPreferences file named after the app package,
 * opened in private mode. Each getter reads that file directly and supplies its own default when
 * the key is absent. Each setter goes through setPreferenceInt or setPreferenceBoolean, which
 * commit synchronously, so a read right after a set sees the new value.
 */
package com.brimeza.turnoffscreen.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saves and restores the app preferences; each get/set pair handles one key.
 *
 */
public class Preferences {

	/**
	 * These strings are the keys saved on disk; renaming one loses any value stored under the old
	 * string.
	 */
	private static final String onTopButton = "ONTOPBUTTON";
	private static final String hideCounterWidget = "HIDECOUNTERWIDGET";
	private static final String notificationTurnOff = "NOTIFICATIONTURNOFF";
	private static final String countSwipe = "COUNTSWIPE";
	private static final String iconWidget = "ICOWIDGET";
	
	/**
	 * paramX and paramY form one pair of int keys, and the Land pair below is a separate pair, so
	 * each pair keeps its own values.
	 */
	private static final String paramX = "PARAMX";
	private static final String paramY = "PARAMY";
	
	private static final String paramXLand = "PARAMXLAND";
	private static final String paramYLand = "PARAMYLAND";
	
	private static final String color = "COLOR";
	private static final String sizeButton = "SIZEBUTTON";
	private static final String update210 = "UPDATE210";
	
	private static final String alpha = "ALPHA";
	
	public static void setPreferenceOnTopButton(Context con, boolean value){
		setPreferenceBoolean(con, value, onTopButton);
	}
	
	/**
	 * Returns true when never set; the counter, size and update210 keys instead default to false.
	 */
	public static boolean getPreferenceOnTopButton(Context con){
		SharedPreferences preferences = con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE);
		return preferences.getBoolean(onTopButton, true);
	}
	
	public static void setPreferenceCounter(Context con, boolean value){
		setPreferenceBoolean(con, value, hideCounterWidget);
	}
	
	public static boolean getPreferenceCounter(Context con){
		SharedPreferences preferences = con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE);
		return preferences.getBoolean(hideCounterWidget, false);
	}
	
	public static void setPreferenceNotification(Context con, boolean value){
		setPreferenceBoolean(con, value, notificationTurnOff);
	}
	
	public static boolean getPreferenceNotification(Context con){
		SharedPreferences preferences = con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE);
		return preferences.getBoolean(notificationTurnOff, true);
	}
	
	/**
	 * Returns 0 until a value has been stored.
	 */
	public static int getPreferenceSwipe(Context con){
		SharedPreferences preferences = con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE);
		return preferences.getInt(countSwipe, 0);
	}
	
	public static void setPreferenceSwipe(Context con, int value){
		setPreferenceInt(con, value, countSwipe);
	}
	
	public static void setPreferenceIcon(Context con, int value){
		setPreferenceInt(con, value, iconWidget);
	}
	
	public static int getPreferenceIcon(Context con){
		SharedPreferences preferences = con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE);
		return preferences.getInt(iconWidget, 0);
	}
	
	public static void setPreferenceParamX(Context con, int value){
		setPreferenceInt(con, value, paramX);
	}
	
	public static int getPreferenceParamX(Context con){
		SharedPreferences preferences = con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE);
		return preferences.getInt(paramX, 0);
	}
	
	public static void setPreferenceParamY(Context con, int value){
		setPreferenceInt(con, value, paramY);
	}
	
	public static int getPreferenceParamY(Context con){
		SharedPreferences preferences = con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE);
		return preferences.getInt(paramY, 0);
	}
	
	public static void setPreferenceParamXLand(Context con, int value){
		setPreferenceInt(con, value, paramXLand);
	}
	
	public static int getPreferenceParamXLand(Context con){
		SharedPreferences preferences = con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE);
		return preferences.getInt(paramXLand, 0);
	}
	
	public static void setPreferenceParamYLand(Context con, int value){
		setPreferenceInt(con, value, paramYLand);
	}
	
	public static int getPreferenceParamYLand(Context con){
		SharedPreferences preferences = con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE);
		return preferences.getInt(paramYLand, 0);
	}
	
	public static void setPreferenceColor(Context con, int value){
		setPreferenceInt(con, value, color);
	}
	
	/**
	 * Returns 2 when unset, unlike the zero default used by most int keys in this class.
	 */
	public static int getPreferenceColor(Context con){
		SharedPreferences preferences = con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE);
		return preferences.getInt(color, 2);
	}
	
	public static void setPreferenceSize(Context con, boolean value){
		setPreferenceBoolean(con, value, sizeButton);
	}
	
	public static boolean getPreferenceSize(Context con){
		SharedPreferences preferences = con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE);
		return preferences.getBoolean(sizeButton, false);
	}
	
	public static void setPreferenceUpdate210(Context con, boolean value){
		setPreferenceBoolean(con, value, update210);
	}
	
	public static boolean getPreferenceUpdate210(Context con){
		SharedPreferences preferences = con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE);
		return preferences.getBoolean(update210, false);
	}
	
	public static void setPreferenceAlpha(Context con, int value){
		setPreferenceInt(con, value, alpha);
	}
	
	/**
	 * Returns 100 when unset.
	 */
	public static int getPreferenceAlpha(Context con){
		SharedPreferences preferences = con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE);
		return preferences.getInt(alpha, 100);
	}
	
	/**
	 * commit blocks until the write reaches disk and its boolean result is not used; calls on the
	 * main thread wait for that write.
	 */
	private static void setPreferenceInt (Context con, int value, String name){
		SharedPreferences preferences = con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(name, value);
		editor.commit();
	}
	
	/**
	 * Same write path as setPreferenceInt, applied to boolean keys.
	 */
	private static void setPreferenceBoolean (Context con, boolean value, String name){
		SharedPreferences preferences = con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(name, value);
		editor.commit();
	}
	
}
