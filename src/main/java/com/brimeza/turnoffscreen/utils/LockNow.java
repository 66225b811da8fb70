/*
 * Locks the screen through DevicePolicyManager after checking that DeviceAdReceiver is an active
 * device admin. If it is not, goLockNow opens the system screen that asks the user to grant admin
 * rights and does not lock; locking then needs another call. If either path throws,
 * TurnOffActivity is started in a new task instead.
 */
package com.brimeza.turnoffscreen.utils;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.brimeza.turnoffscreen.R;
import com.brimeza.turnoffscreen.TurnOffActivity;
import com.brimeza.turnoffscreen.receiver.DeviceAdReceiver;

public class LockNow {
	
	public static void goLockNow (Context ctx){
		DevicePolicyManager mDPM = (DevicePolicyManager) ctx.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName mAdminName = new ComponentName(ctx, DeviceAdReceiver.class);
        
        if (!mDPM.isAdminActive(mAdminName)) {
        	showDialogPolicy(ctx, mAdminName);
        }else{
        	runLockNow (ctx);
        }
	}
	
	private static void runLockNow (Context ctx){
		try{
			DevicePolicyManager mDPM = (DevicePolicyManager) ctx.getSystemService(Context.DEVICE_POLICY_SERVICE);
	        mDPM.lockNow();
		}catch(Exception e){
			Intent intentRefresh = new Intent(ctx, TurnOffActivity.class);
			// NEW_TASK is required to start an activity from a Context that is not itself an
			// Activity.
			intentRefresh.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(intentRefresh);
		}
	}
	
	private static void showDialogPolicy(Context ctx, ComponentName mAdminName){
		try{
			Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
			intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mAdminName);
	        // Explanation text shown on the system screen that asks for admin rights.
	        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, ctx.getString(R.string.device_admin_explain));
	        intent.putExtra("force-locked", 3);
	        ctx.startActivity(intent);
		}catch(Exception e){
			Intent intentRefresh = new Intent(ctx, TurnOffActivity.class);
			intentRefresh.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(intentRefresh);
		}		
	}
	
	
}
