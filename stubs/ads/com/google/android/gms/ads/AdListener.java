/*
 * Stand-in for the Google Mobile Ads listener (not served by any open registry): the callbacks
 * the app overrides, none of which the stand-in AdView ever calls.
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

    public void onAdClosed() {
    }
}
