package com.melrinix.fbdownloader.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.melrinix.fbdownloader.Services.ClipboardMonitorService;
import com.melrinix.fbdownloader.Utils.PreferenceHelper;

/**
 * Starts the clipboard monitor when the user has enabled running in background.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (new PreferenceHelper(context).runInBackground()) {
            Intent serviceIntent = new Intent(context, ClipboardMonitorService.class);
            // From API 26 a service started from the background must be a foreground service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(serviceIntent);
            } else {
                context.startService(serviceIntent);
            }
        }
    }
}
