/*
 * Settings screen with a switch for background clipboard monitoring and rows for help, privacy
 * policy, sharing, rating, contact and removing ads. onCreate restores the switch from
 * PreferenceHelper and attaches its listener, then setupToolbar hides the toolbar controls not
 * used here and routes every row to onClick. Changing the switch first saves the preference, then
 * starts monitoring through a broadcast to AlarmReceiver or stops ClipboardMonitorService, using
 * the service's static isRunning flag to avoid a second start or a needless stop.
 */
package com.melrinix.fbdownloader.Activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.melrinix.fbdownloader.BroadcastReceiver.AlarmReceiver;
import com.melrinix.fbdownloader.R;
import com.melrinix.fbdownloader.Services.ClipboardMonitorService;
import com.melrinix.fbdownloader.Utils.BillingManager;
import com.melrinix.fbdownloader.Utils.PreferenceHelper;
import com.melrinix.fbdownloader.Utils.Utils;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {

    View mSettings;
    View mRemoveAds;
    View mBack;
    TextView mTitle;
    Switch aSwitch;
    boolean active;

    PreferenceHelper preferenceHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        preferenceHelper = new PreferenceHelper(this);

        mSettings = findViewById(R.id.settings);
        mRemoveAds = findViewById(R.id.removeAd);
        mBack = findViewById(R.id.back);
        mTitle = findViewById(R.id.title);
        aSwitch = findViewById(R.id.a_switch);
        // The switch is checked before the listener is attached, so restoring the saved state does
        // not start or stop the service.
        aSwitch.setChecked(preferenceHelper.runInBackground());

        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Start or stop the clipboard monitor to match the new setting
                preferenceHelper.runInBackground(isChecked);
                // The preference is written first and then read back. A broadcast is sent only
                // when the service is not running, and a stop is sent only when it is.
                if (preferenceHelper.runInBackground() && !ClipboardMonitorService.isRunning) {

                    Intent intent = new Intent(SettingsActivity.this, AlarmReceiver.class);
                    sendBroadcast(intent);

                } else if (!preferenceHelper.runInBackground() && ClipboardMonitorService.isRunning) {
                    stopService(new Intent(SettingsActivity.this, ClipboardMonitorService.class));
                }

            }
        });

        setupToolbar();
        // An instance field here, unlike the static flag in PlayActivity; it is set on create and
        // cleared in onDestroy.
        active = true;

    }

    void setupToolbar() {
        mTitle.setText("Settings");
        mBack.setVisibility(View.VISIBLE);
        // The ad and settings buttons are hidden, since this screen is already the settings
        // screen.
        mRemoveAds.setVisibility(View.GONE);
        mSettings.setVisibility(View.GONE);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingsActivity.super.onBackPressed();
            }
        });

        findViewById(R.id.ic).setVisibility(View.GONE);

        findViewById(R.id.how_to).setOnClickListener(this);
        findViewById(R.id.facebook_url).setOnClickListener(this);
        findViewById(R.id.privacy_policy).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.rate).setOnClickListener(this);
        findViewById(R.id.about_developer).setOnClickListener(this);
        findViewById(R.id.remove_ads).setOnClickListener(this);
        // The remove-ads row is hidden once ads are off.
        if (!preferenceHelper.shouldShowAds()) {
            findViewById(R.id.removeAdsLayout).setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        active = false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.how_to: {
                Utils.watchYoutubeVideo(this, "pR3_tgwdtVM");
                break;
            }
            case R.id.facebook_url: {
                // setChecked fires the checked-change listener, so tapping this row has the same
                // effect as tapping the switch.
                aSwitch.setChecked(!aSwitch.isChecked());
                break;
            }
            case R.id.privacy_policy: {

                // The privacy policy opens in FacebookLoginActivity, with the page passed in the
                // "url" extra.
                Intent intent = new Intent(this, FacebookLoginActivity.class);
                intent.putExtra("url", "https://www.freeprivacypolicy.com/privacy/view/7ceba3308f3ac90233c08fc5cadbefbf");
                startActivity(intent);
                break;
            }
            case R.id.remove_ads: {
                new BillingManager(this).purchase();
                break;
            }
            case R.id.rate: {

                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                // NO_HISTORY keeps the store page out of the back stack, and MULTIPLE_TASK with
                // NEW_DOCUMENT opens it as a separate task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;
            }

            case R.id.share: {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, "Download Video Downloader for Facebook\n" +
                        "Play Store: https://play.google.com/store/apps/details?id=" + getPackageName());
                share.setType("text/plain");
                startActivity(share);
                break;
            }

            case R.id.about_developer: {
                // ACTION_SENDTO with a mailto Uri limits the chooser to email apps; as the last
                // case, it needs no break.
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", "developer@mail.example", null));
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Video Downloader for Facebook");
                startActivity(sendIntent);
            }

        }

    }

}
