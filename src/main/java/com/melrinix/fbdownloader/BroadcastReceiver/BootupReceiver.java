/*
 * On any received broadcast, reads the run-in-background preference through PreferenceHelper and
 * sends an explicit broadcast to AlarmReceiver only when that preference is enabled; otherwise it
 * does nothing.
 */
package com.melrinix.fbdownloader.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melrinix.fbdownloader.Utils.PreferenceHelper;

public class BootupReceiver extends BroadcastReceiver {
    PreferenceHelper preferenceHelper;

    @Override
    public void onReceive(Context context, Intent intent) {
        preferenceHelper = new PreferenceHelper(context);
        if (preferenceHelper.runInBackground()) {
            Intent serviceIntent = new Intent(context, AlarmReceiver.class);
            context.sendBroadcast(serviceIntent);
        }
    }
}
