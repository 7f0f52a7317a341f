/*
 * Forwards every broadcast it receives to the download-complete callback given at construction. It
 * reads neither the context nor the intent, so the filter it is registered with decides which
 * broadcasts count.
 */
package com.melrinix.fbdownloader.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calvoza.fbvideodownloader.Utils.FacebookVideoDownloadManager;

/**
 * Passes a finished download on to the callback.
 */
public class DownloaderBroadcastReceiver extends BroadcastReceiver {
    private final FacebookVideoDownloadManager.DownloadCompleteCallback callback;

    public DownloaderBroadcastReceiver(FacebookVideoDownloadManager.DownloadCompleteCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        callback.onDownloadComplete();
    }
}
