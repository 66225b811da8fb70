/*
 * Binds to TurnOffService when created and, once connected, acts on the ACTION extra of the
 * launching intent. HIDE and SHOW go to the service's getBtOff() object, BUY opens a market page,
 * and an intent with no extras at all hides the button. The activity finishes inside the
 * connection callback, and onStop unbinds if the connection is still bound.
 */
package com.brimeza.turnoffscreen;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import com.brimeza.turnoffscreen.services.TurnOffService;

public class TurnOffButtonActivity extends Activity {
    
	private TurnOffService mService = null;
	private boolean mBound = false;
	
	public static final String ACTION = "ACTION";
	public static final String HIDE = "HIDE";
	public static final String SHOW = "SHOW";
	public static final String BUY = "BUY";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Usamos un intent para conectarnos al servicio que gestiona los
		// eventos
		Intent mIntent = new Intent(this, TurnOffService.class);
		
		// BIND_AUTO_CREATE creates the service if it is not already running, so the connection
		// callback can still arrive.
		bindService(mIntent, mConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Crea la conexion con el Servicio del Boton OFF
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// Hemos conectado a nuestro servicio y hacemos un cast de su clase
			// Binder para obtener la instancia del servicio
			TurnOffService.LocalBinder binder = (TurnOffService.LocalBinder) service;
			mService = binder.getService();
			mBound = true;
			
			// If the intent has extras but ACTION is missing or unknown, nothing is changed before
			// finish. The button is hidden only when the intent has no extras at all.
			Bundle bun = getIntent().getExtras();
			if (bun != null) {
				String action = bun.getString(ACTION);
				
				if (HIDE.equals(action)) {
					mService.getBtOff().hideButton();
				}
				else if (SHOW.equals(action)) {
					mService.getBtOff().showButton();
				}
				else if (BUY.equals(action)) {
					goGooglePlay();
				}
			}
			else {
				mService.getBtOff().hideButton();
			}
			
			finish();			
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			mBound = false;
		}

	};
	
	@Override
	public void onStop() {
		super.onStop();
		// mBound guards unbindService, which throws IllegalArgumentException for a connection that
		// is not bound. onServiceDisconnected also clears it.
		if (mBound) {
			unbindService(mConnection);
			mBound = false;
		}
	}
	
	private void goGooglePlay() {
		Uri uriUrl = Uri.parse("market://details?id=com.brimeza.turnoffscreenp");
		Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
		startActivity(launchBrowser);
	}

}
