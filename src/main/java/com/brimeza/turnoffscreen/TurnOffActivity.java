/*
 * Calls LockNow.goLockNow with this activity as soon as it is created, then finishes without
 * setting any layout.
 */
package com.brimeza.turnoffscreen;

import android.app.Activity;
import android.os.Bundle;

import com.brimeza.turnoffscreen.utils.LockNow;

public class TurnOffActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LockNow.goLockNow(this);
        
        finish();
    }
}
