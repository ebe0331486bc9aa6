/*
 * Stand-in for the Google Mobile Ads banner, which no open registry serves: an empty view that
 * takes no room, loads nothing and calls no listener. Only the members the app calls are here.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void destroy() {
    }
}
