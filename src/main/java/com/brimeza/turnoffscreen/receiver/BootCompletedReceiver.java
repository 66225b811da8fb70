/*
 * Broadcast receiver whose onReceive ignores its context and intent and performs no action.
 */
package com.brimeza.turnoffscreen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompletedReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
	}
}
