/*
 * Shows a rate layout with three buttons, and its static showRateDialog(Context) decides from the
 * apprater preferences whether the prompt is due. The first check stores a first-launch time, and
 * the prompt becomes due three days later unless dontshowagain is set. The rate and no buttons
 * both set dontshowagain. The later button resets the stored time to 0 instead.
 */
package com.brimeza.turnoffscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class TurnOffVoteActivity extends Activity {

	private static final int DAYS_UNTIL_PROMPT = 3;
	private static final String DONOTSHOW = "dontshowagain";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_rate);
		showRateDialog();
	}
	
	/**
	 * Obtiene si ya se debe mostrar el mensaje
	 */
	public static boolean showRateDialog(Context c) {
		boolean showRate = false;
	
		final SharedPreferences prefs = c.getSharedPreferences("apprater", Context.MODE_PRIVATE);  
	
		if (prefs.getBoolean(DONOTSHOW, false)) {
			showRate = false;
		} else {
			final SharedPreferences.Editor editor = prefs.edit();  		
	
			// Get date of first launch
			Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
			// A stored 0 means no start time is recorded, either on the first check or after the
			// later button reset it.
			if (date_firstLaunch == 0) {
				date_firstLaunch = System.currentTimeMillis();
				editor.putLong("date_firstlaunch", date_firstLaunch);
				editor.commit();
			}
	
			// Wait at least n days before opening
			if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
				showRate = true;
			}
		}
		
		return showRate;
	}
	
	/**
	 * Interfaz con el mensaje de solicitud de opiniones
	 */
	private void showRateDialog() {
		final SharedPreferences prefs = getSharedPreferences("apprater", Context.MODE_PRIVATE);  
		final SharedPreferences.Editor editor = prefs.edit();
		
		Button bt_rate = (Button)findViewById(R.id.bt_rate);
		bt_rate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(editor != null) {
					editor.putBoolean(DONOTSHOW, true);
					editor.commit();
				}
	
				Uri uri = Uri.parse("market://details?id=com.brimeza.turnoffscreen");
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(goToMarket);
	
				TurnOffVoteActivity.this.finish();
			}
		});
	
		Button bt_late = (Button)findViewById(R.id.bt_late);
		bt_late.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				// With 0 stored, the next showRateDialog(Context) call records a fresh start time,
				// so the three-day wait restarts from that check rather than from this tap.
				editor.putLong("date_firstlaunch", 0);
				editor.commit();
			
				TurnOffVoteActivity.this.finish();
			}
		});
	
		Button bt_no = (Button)findViewById(R.id.bt_no);
		bt_no.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				if(editor != null) {
					editor.putBoolean(DONOTSHOW, true);
					editor.commit();
				}
			
				TurnOffVoteActivity.this.finish();
			}
		});
	
	}		
}
