/*
 * Scans the download folder for .mp4 files and shows them newest first in a grid, with an Ad entry
 * after every fourth video while ads are on. onCreate builds the views and the adapter over mList,
 * then asks BillingManager whether a subscription is already owned. When that check succeeds, the
 * toolbar and list are rebuilt, so the remove-ads button and the Ad entries disappear. onResume
 * rescans the folder on each return to the screen. getDuration gives each video its "mm:ss" text.
 */
package com.melrinix.fbdownloader.Activities;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.melrinix.fbdownloader.Adapters.VideosAdapter;
import com.melrinix.fbdownloader.BroadcastReceiver.AlarmReceiver;
import com.melrinix.fbdownloader.Models.Ad;
import com.melrinix.fbdownloader.Models.Video;
import com.melrinix.fbdownloader.R;
import com.melrinix.fbdownloader.Services.ClipboardMonitorService;
import com.melrinix.fbdownloader.Utils.AboutDialog;
import com.melrinix.fbdownloader.Utils.BillingManager;
import com.melrinix.fbdownloader.Utils.PreferenceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

import org.lucasr.twowayview.widget.TwoWayView;

/**
 * Grid of the downloaded videos in the download folder. With ads on, an Ad entry follows every
 * fourth video.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Appended to the external storage root path, so it must keep its leading slash.
     */
    static final String DOWNLOAD_FOLDER = "/FacebookVideoDownloader";

    TwoWayView mRecyclerView;
    VideosAdapter mVideosAdapter;
    /**
     * The adapter is given this same list object; loadVideos clears and refills it in place, then
     * notifies the adapter.
     */
    ArrayList<Object> mList = new ArrayList<>();
    View mSettings;
    View mRemoveAds;
    View mBack;
    TextView mTitle;

    PreferenceHelper preferenceHelper;
    BillingManager billingManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        preferenceHelper = new PreferenceHelper(this);
        billingManager = new BillingManager(this);

        mSettings = findViewById(R.id.settings);
        mRemoveAds = findViewById(R.id.removeAd);
        mBack = findViewById(R.id.back);
        mTitle = findViewById(R.id.title);

        mRecyclerView = findViewById(R.id.recyclerView);
        mVideosAdapter = new VideosAdapter(this, mList);
        mRecyclerView.setAdapter(mVideosAdapter);

        // Runs once with the current ad setting; the billing callback runs it again in case that
        // setting changed.
        setupToolbar();

        // Starts the clipboard monitor the way SettingsActivity does, through AlarmReceiver.
        if (preferenceHelper.runInBackground() && !ClipboardMonitorService.isRunning) {
            sendBroadcast(new Intent(this, AlarmReceiver.class));
        }

        // On success the ad preference may have changed, so the toolbar and the list with its Ad
        // entries are rebuilt.
        billingManager.checkIfAlreadySubscribed(new BillingManager.Callback() {
            @Override
            public void onSuccess() {
                setupToolbar();
                loadVideos();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rescans on each return, so files added, renamed or deleted while away show up.
        loadVideos();
    }

    /**
     * Safe to call repeatedly: it only resets texts, visibility and listeners.
     */
    void setupToolbar() {
        mTitle.setText(R.string.app_name);
        mBack.setVisibility(View.GONE);
        // Hiding the button is the only sign in the toolbar that a subscription is in effect.
        mRemoveAds.setVisibility(preferenceHelper.shouldShowAds() ? View.VISIBLE : View.GONE);
        mRemoveAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                billingManager.purchase();
            }
        });
        mSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
            }
        });
        findViewById(R.id.ic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AboutDialog(MainActivity.this).show();
            }
        });
    }

    /**
     * Lists the .mp4 files of the download folder, newest first.
     */
    void loadVideos() {
        // Cleared first, so a missing folder leaves an empty grid rather than stale entries.
        mList.clear();
        File[] files = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + DOWNLOAD_FOLDER).listFiles();
        // listFiles returns null when the folder does not exist or cannot be read.
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Arguments are reversed, so larger (newer) timestamps sort first.
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            // Read once, so a whole rescan uses one ad setting.
            boolean showAds = preferenceHelper.shouldShowAds();
            int videos = 0;
            for (File file : files) {
                // Skipped entries do not count toward the every-fourth-video Ad rule.
                if (!file.isFile() || !file.getName().endsWith(".mp4")) {
                    continue;
                }
                mList.add(new Video(file.getName(), file.getAbsolutePath(), getDuration(file)));
                // The counter is bumped only while ads are on. With five videos, an Ad follows the
                // fourth: video, video, video, video, Ad, video, which is six items.
                if (showAds && ++videos % 4 == 0) {
                    mList.add(new Ad());
                }
            }
        }
        mVideosAdapter.notifyDataSetChanged();
    }

    /**
     * The video's length as "mm:ss", or "00:00" when the file can't be read (still downloading).
     */
    static String getDuration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        long millis = 0;
        try {
            retriever.setDataSource(file.getAbsolutePath());
            // A null duration makes parseLong throw NumberFormatException, which is a
            // RuntimeException, so it lands in the same catch.
            millis = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (RuntimeException e) {
            // unreadable or no duration: stays 0
        } finally {
            try {
                // Any exception from release is swallowed, so it cannot replace the computed
                // result.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        // Minutes are not capped at 59 or 99. For example, 65 432 ms gives 65 s and "01:05", and 6
        // 000 s gives "100:00".
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void finish() {
        // Billing resources are released when the screen finishes, before the framework tears it
        // down.
        billingManager.destroy();
        super.finish();
    }
}
