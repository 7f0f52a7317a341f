// Stand-in for the Audience Network ads manager: an ad service is not rebuilt here. It serves
// plain placeholder ads and answers on the main thread after loadAds() has returned.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class NativeAdsManager {
    private final int mCount;
    private final List<NativeAd> mAds = new ArrayList<>();
    private int mNext;
    private Listener mListener;

    public NativeAdsManager(Context context, String placementId, int count) {
        mCount = count;
    }

    public void loadAds() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mAds.clear();
                for (int i = 1; i <= mCount; i++) {
                    mAds.add(new NativeAd("Sample ad " + i));
                }
                if (mListener != null) {
                    mListener.onAdsLoaded();
                }
            }
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void disableAutoRefresh() {
    }

    /**
     * The loaded ads in turn, or null before any has loaded.
     */
    public NativeAd nextNativeAd() {
        if (mAds.isEmpty()) {
            return null;
        }
        return mAds.get(mNext++ % mAds.size());
    }

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }
}
