/*
 * Starts TurnOffService each time the application process is created, before any of its activities
 * are created.
 */
package com.brimeza.turnoffscreen;

import android.app.Application;
import android.content.Intent;

import com.brimeza.turnoffscreen.services.TurnOffService;

public class TurnOffApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		
		Intent i = new Intent(this, TurnOffService.class);
		startService(i);
	}

}
