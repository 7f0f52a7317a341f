/*
 * Plays one video taken from the launching intent, lets the user share it, and shows either ads or
 * a list of the other videos, depending on the ad preference. onCreate reads the "list", "path"
 * and "name" extras, sets up the JZVD player and starts it at once. With ads on, it fills a native
 * ad card and loads an interstitial; with ads off, it builds a list of the other videos through
 * getModifiedList. Playing a list item calls onPlay, which swaps the player source, vidPath and
 * the list so the playing video is left out. Each share click sends vidPath to a Utils helper and
 * then shows the interstitial if one has loaded.
 */
package com.melrinix.fbdownloader.Activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.melrinix.fbdownloader.Adapters.PlayVideoAdapter;
import com.melrinix.fbdownloader.Models.Video;
import com.melrinix.fbdownloader.R;
import com.melrinix.fbdownloader.Utils.BillingManager;
import com.melrinix.fbdownloader.Utils.JzvdStdCustom;
import com.melrinix.fbdownloader.Utils.PreferenceHelper;
import com.melrinix.fbdownloader.Utils.Utils;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.appevents.AppEventsLogger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.lucasr.twowayview.widget.TwoWayView;

public class PlayActivity extends AppCompatActivity implements View.OnClickListener, OnPlayListener {
    private final String TAG = getClass().getSimpleName();

    PlayVideoAdapter mVideosAdapter;
    TwoWayView mRecyclerView;
    ArrayList<Object> mList = new ArrayList<>();
    JzvdStdCustom mJzvdStd;
    View mSettings;
    View mRemoveAds;
    View mBack;
    TextView mTitle;
    /**
     * Static, so all instances share it; it is set in onCreate and cleared in onDestroy.
     */
    static boolean active;

    /**
     * The full list from the "list" extra; getModifiedList copies it and never edits it, so every
     * exclusion starts from the complete list.
     */
    private ArrayList<Video> mOriginalList;
    private InterstitialAd interstitialAd;
    AppEventsLogger logger;

    PreferenceHelper preferenceHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        preferenceHelper = new PreferenceHelper(this);

        mSettings = findViewById(R.id.settings);
        mRemoveAds = findViewById(R.id.removeAd);
        mBack = findViewById(R.id.back);
        mTitle = findViewById(R.id.title);

        active = true;
        logger = AppEventsLogger.newLogger(this);
        logger.logEvent("Play Video");
        // The launching intent must carry extras holding a serializable "list" of Video; with no
        // extras, getExtras() returns null and this line throws.
        mOriginalList = (ArrayList<Video>) getIntent().getExtras().getSerializable("list");

        interstitialAd = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Must run after the toolbar views and preferenceHelper are assigned above, because
        // setupToolbar uses all of them.
        setupToolbar();
        mJzvdStd = findViewById(R.id.videoplayer);
        vidPath = getIntent().getStringExtra("path");
        mJzvdStd.setUp(getIntent().getStringExtra("path")
                , getIntent().getStringExtra("name"), Jzvd.SCREEN_WINDOW_NORMAL);
        // Start from the beginning, lock fullscreen to landscape and the normal view to portrait,
        // then click start so playback begins without a tap.
        mJzvdStd.seekToInAdvance = 0;
        Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        mJzvdStd.startButton.performClick();

        findViewById(R.id.whatsapp).setOnClickListener(this);
        findViewById(R.id.facebook).setOnClickListener(this);
        findViewById(R.id.instagram).setOnClickListener(this);
        findViewById(R.id.messenger).setOnClickListener(this);
        findViewById(R.id.twitter).setOnClickListener(this);
        findViewById(R.id.more).setOnClickListener(this);

        ((TextView) findViewById(R.id.videoTitle)).setText(getIntent().getStringExtra("name"));

        // Only the else branch creates mRecyclerView and mVideosAdapter; with ads on, both stay
        // null.
        if (preferenceHelper.shouldShowAds()) {
            CardView adUnit = findViewById(R.id.ad_unit);
            adUnit.setVisibility(View.VISIBLE);
            // If the manager has no ad ready, the card is still made visible but left unfilled.
            NativeAd nativeAd = SplashActivity.Companion.getNativeAdManager().nextNativeAd();
            if (nativeAd != null) {
                inflateAd(nativeAd, adUnit);
            }
            interstitialAd.loadAd();
        } else {

            mRecyclerView = findViewById(R.id.recyclerView);


            mVideosAdapter = new PlayVideoAdapter(this
                    , getModifiedList(getIntent().getStringExtra("path")));
            mRecyclerView.setAdapter(mVideosAdapter);

        }


    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when the player handled the back press itself, for example
        // by leaving fullscreen, so the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.releaseAllVideos();
        // Undoes the landscape lock set in onCreate and onPlay, so fullscreen follows the sensor
        // again once playback is released.
        Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishes on the home item but still passes the item to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    void setupToolbar() {
        mTitle.setText("Playing Video");
        mBack.setVisibility(View.VISIBLE);
        // Hides the remove-ads button once ads are already off.
        if (!preferenceHelper.shouldShowAds()) {
            mRemoveAds.setVisibility(View.GONE);
        }
        mRemoveAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BillingManager(PlayActivity.this).purchase();
            }
        });
        mSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PlayActivity.this
                        , SettingsActivity.class));
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls the superclass directly, skipping this class's override, so Jzvd.backPress
                // is not consulted and the toolbar back always leaves.
                PlayActivity.super.onBackPressed();
            }
        });
    }

    /**
     * Path that the share buttons use: set from the "path" extra in onCreate and replaced in
     * onPlay.
     */
    String vidPath;

    @Override
    public void onClick(View view) {

        // Each share case logs its own event and passes vidPath to the matching Utils helper.
        switch (view.getId()) {
            case R.id.whatsapp:
                logger.logEvent("Whatsapp Share");
                Utils.whatsappIntent(this, vidPath);
                break;
            case R.id.instagram:
                logger.logEvent("Insta Share");
                Utils.instagramIntent(this, vidPath);

                break;
            case R.id.facebook:
                logger.logEvent("FB Share");
                Utils.facebookIntent(this, vidPath);

                break;
            case R.id.more:
                logger.logEvent("Other Share");
                Utils.share(this, vidPath);

                break;
            case R.id.messenger:
                logger.logEvent("Messenger Share");
                Utils.messengerIntent(this, vidPath);

                break;
            case R.id.twitter:
                logger.logEvent("Twitter Share");
                Utils.twitterIntent(this, vidPath);

                break;
        }
        // loadAd is called only in the ad branch of onCreate, so the interstitial can appear after
        // a share only when ads are on and it has finished loading.
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }

    }

    private void inflateAd(NativeAd nativeAd, CardView adUnit) {
        // The ad comes from a shared manager, so any earlier view registration is cleared before
        // new views are bound.
        nativeAd.unregisterView();

        // Add the AdChoicesView
        LinearLayout adChoicesContainer = adUnit.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(adUnit.getContext(), nativeAd, true);
        // Clearing the container first keeps repeated inflation from stacking more than one
        // AdChoicesView.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adChoicesView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = findViewById(R.id.native_ad_icon);
        // These lookups go through the activity's findViewById, not adUnit, so the ids must be
        // unique in the whole layout.
        TextView nativeAdTitle = findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = findViewById(R.id.native_ad_media);
        nativeAdMedia.setBackgroundColor(adUnit.getContext().getResources().getColor(R.color.mediaBackground));
        TextView nativeAdBody = findViewById(R.id.native_ad_body);
        TextView nativeAdCallToAction = findViewById(R.id.native_ad_call_to_action);
        TextView sponsoredLabel = findViewById(R.id.native_ad_sponsored_label);
        TextView nativeAdSocialContext = findViewById(R.id.native_ad_social_context);
        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adUnit,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        active = false;
        // interstitialAd is created unconditionally in onCreate, so it is never null here.
        interstitialAd.destroy();
    }

    /**
     * A copy of mOriginalList without the entries whose absolute path equals path. Example:
     * [a, b, c] with path b gives [a, c]; a later call with c gives [a, b].
     */
    ArrayList<Video> getModifiedList(String path) {
        // Copying keeps mOriginalList whole. Every entry whose path matches is removed, duplicates
        // included; a null path matches nothing, so the copy comes back unchanged.
        ArrayList<Video> items = new ArrayList<>(mOriginalList);

        Iterator<Video> iter = items.iterator();
        while (iter.hasNext()) {
            // Get element
            Video model = iter.next();

            if (model.getAbsolutePath().equals(path)) {
                // Remove the current element from the iterator and the list.
                iter.remove();
            }
        }
        return items;
    }

    @Override
    public void onPlay(Video video) {
        // Called when a list item is played: the share target, the list and the player all switch
        // to the chosen video.
        vidPath = video.getAbsolutePath();
        mVideosAdapter = new PlayVideoAdapter(this
                , getModifiedList(video.getAbsolutePath()));

        mRecyclerView.setAdapter(mVideosAdapter);

        ((TextView) findViewById(R.id.videoTitle)).setText(video.getName());
        // Same player setup as onCreate, so a new video also starts from zero and plays at once.
        mJzvdStd.setUp(video.getAbsolutePath(), video.getName(), Jzvd.SCREEN_WINDOW_NORMAL);
        mJzvdStd.seekToInAdvance = 0;
        Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        mJzvdStd.startButton.performClick();

    }
}
