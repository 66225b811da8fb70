/*
 * Keeps the turn-off button and its notification alive and hosts screen-on/off tracking. onCreate
 * builds the button, shows the notification, and registers a configuration-change receiver and a
 * ScreenReceiver. Each start command shows the button, and onDestroy hides it, clears the
 * notification and unregisters both receivers. Bound clients get the instance through LocalBinder
 * and can reach the button with getBtOff.
 */
package com.brimeza.turnoffscreen.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.brimeza.turnoffscreen.receiver.ScreenReceiver;
import com.brimeza.turnoffscreen.utils.ButtonTurnOff;
import com.brimeza.turnoffscreen.utils.CodeUtils;

public class TurnOffService extends Service
{
	private BroadcastReceiver mReceiver = null;
	private ButtonTurnOff btOff = null;
	private final IBinder mBinder = new LocalBinder();

	public class LocalBinder extends Binder
	{
		public TurnOffService getService()
		{
			return TurnOffService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return mBinder;
	}
	
	// Create an anonymous implementation of BroadcastReceiver
		// intercepting system ConfigurationChanged messages
		private final String BCAST_CONFIGCHANGED = Intent.ACTION_CONFIGURATION_CHANGED;
		/**
		 * Calls the button's updateButton on configuration changes such as rotation, so the button
		 * can adjust to the new screen layout.
		 */
		public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent myIntent)
			{

				if (myIntent.getAction().equals(BCAST_CONFIGCHANGED))
				{
						btOff.updateButton();

				}
			}
		};	

	@Override
	public void onCreate()
	{
		super.onCreate();

		// Must run before registerRotation, because the configuration receiver dereferences btOff
		// as soon as it is registered.
		btOff = new ButtonTurnOff(this);

		CodeUtils.showNotification(this);
		registerRotation();
		registerListener();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (btOff != null)
			btOff.hideButton();
		CodeUtils.clearNotification(this);
		if (mReceiver != null)
		{
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		btOff.showButton();
		// START_STICKY asks the system to recreate the service after it is killed and call this
		// method again, possibly with a null intent.
		return START_STICKY;
	}

	public ButtonTurnOff getBtOff()
	{
		return btOff;
	}
	
	private void registerRotation(){

		// Register a BroadcastReceiver to receive ConfigurationChanged messages
		// e.g. orientation change
		IntentFilter filter = new IntentFilter();
		filter.addAction(BCAST_CONFIGCHANGED);
		registerReceiver(mBroadcastReceiver, filter);	
		
	}

	private void registerListener()
	{
		// The null check keeps the ScreenReceiver from being registered twice.
		if (mReceiver == null)
		{
			IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			mReceiver = new ScreenReceiver();
			registerReceiver(mReceiver, filter);
            // Stamps a screen-on time now, so the first screen-off measures from when tracking
            // began.
            ScreenReceiver.setTimeStampScreenOn(this);
		}
	}

}
