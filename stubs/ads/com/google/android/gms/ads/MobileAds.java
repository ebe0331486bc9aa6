/*
 * Stand-in for the Google Mobile Ads entry point (not served by any open registry): there is no
 * ad service to start, so initialize does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
