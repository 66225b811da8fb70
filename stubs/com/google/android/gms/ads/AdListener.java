/*
 * Stand-in for the ad service's listener (the real ad SDK is not rebuilt here): only the callbacks
 * that TodayFragment overrides, each doing nothing.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }
}
