/*
 * Stand-in for the ad service's interstitial (the real ad SDK is not rebuilt here): it reaches no
 * ad server, so no ad is ever loaded and show() has nothing to display.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
