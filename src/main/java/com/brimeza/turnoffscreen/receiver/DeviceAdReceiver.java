package com.brimeza.turnoffscreen.receiver;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device-admin component that LockNow asks rights for; its policy (force-lock) is in
 * xml/turnoff.
 */
public class DeviceAdReceiver extends DeviceAdminReceiver
{
}
