/*
 * Counts screen turn-offs and records how long each screen-on period lasted. On screen-on, the
 * current time goes into the package-named preferences. The next screen-off subtracts that time
 * and, if the gap is positive, writes it through DbAdapter before logging the turn-off. The static
 * timeOff lets an API 14 or 15 device be locked again when the screen returns within half a
 * second.
 */
package com.brimeza.turnoffscreen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.brimeza.turnoffscreen.utils.CodeUtils;
import com.brimeza.turnoffscreen.utils.DbAdapter;
import com.brimeza.turnoffscreen.utils.LockNow;

public class ScreenReceiver extends BroadcastReceiver
{
	private static final String timeStampScreenOn = "TIMESTAMPCREENON";
	/**
	 * Time of the last screen-off seen in this process, shared by all instances because it is
	 * static. A value of 0 means no screen-off has been seen yet.
	 */
	private static long timeOff = 0;

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
		{
			long time = System.currentTimeMillis() - getLastTimeStamp(context);
			if( time > 0 ){
				DbAdapter db = DbAdapter.getInstance(context);
				db.insertScreen(time);				
			}
			CodeUtils.insertTurnOff( context );
			timeOff = System.currentTimeMillis();
		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))
		{
			CodeUtils.sendBroadcastUpdate(context.getApplicationContext());
			setTimeStampScreenOn( context );
			// On API 14/15, lock again if the screen came back on right after turning off
			if( ( Build.VERSION.SDK_INT == 14 || Build.VERSION.SDK_INT == 15 ) && timeOff > 0 ){
				// Example: off at 10,000 ms and on at 10,400 ms relocks, while on at 10,600 ms
				// does not.
				if( System.currentTimeMillis() < ( timeOff + 500 ) ){
					LockNow.goLockNow(context);
				}
			}
		}
	}
    
    public static void setTimeStampScreenOn(Context con) {
        SharedPreferences settings = con.getSharedPreferences(con.getPackageName()
                , Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(timeStampScreenOn, System.currentTimeMillis());
        editor.commit();
    }
    
    private long getLastTimeStamp(Context con){
        SharedPreferences settings = con.getSharedPreferences(con.getPackageName()
                , Context.MODE_PRIVATE);
        return settings.getLong(timeStampScreenOn, 0);
    }
}
