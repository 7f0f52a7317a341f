// Stand-in for the Audience Network native ad: a plain placeholder ad with fixed texts.
package com.facebook.ads;

import android.util.Log;
import android.view.View;

import java.util.Collections;
import java.util.List;

public class NativeAd {
    private final String mTitle;
    private List<View> mClickableViews = Collections.emptyList();

    NativeAd(String title) {
        mTitle = title;
    }

    public String getAdvertiserName() {
        return mTitle;
    }

    /**
     * These texts are fixed in this stub, while the Audience Network SDK takes them from the ad it
     * loaded.
     */
    public String getAdBodyText() {
        return "Placeholder ad";
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getAdCallToAction() {
        return "Learn More";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    public String getAdSocialContext() {
        return "";
    }

    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView iconView, List<View> clickableViews) {
        mClickableViews = clickableViews;
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("NativeAd", "ad clicked: " + mTitle);
                }
            });
        }
    }

    public void unregisterView() {
        for (View clickable : mClickableViews) {
            clickable.setOnClickListener(null);
        }
        mClickableViews = Collections.emptyList();
    }
}
