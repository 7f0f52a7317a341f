// Stand-in for the Audience Network interstitial ad: loads at once and only logs when shown.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private boolean mLoaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
        mLoaded = true;
    }

    public boolean isAdLoaded() {
        return mLoaded;
    }

    public boolean show() {
        Log.i("InterstitialAd", "placeholder interstitial shown");
        mLoaded = false;
        return true;
    }

    public void destroy() {
        mLoaded = false;
    }
}
