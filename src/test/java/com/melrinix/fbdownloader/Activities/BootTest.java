/*
 * Checks that a boot-completed broadcast starts the clipboard monitor service only when the
 * run-in-background preference is on. It sends the broadcast once with the preference off and once
 * with it on. idle() lets the queued broadcast be delivered before the started-service queue is
 * read.
 */
package com.melrinix.fbdownloader.Activities;

import static com.melrinix.fbdownloader.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melrinix.fbdownloader.Services.ClipboardMonitorService;
import com.melrinix.fbdownloader.Utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class BootTest {

    @Test
    public void bootStartsTheClipboardServiceOnlyWhenRunInBackgroundIsOn() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        new PreferenceHelper(RuntimeEnvironment.getApplication()).runInBackground(false);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // getNextStartedService also removes the entry it returns, so the second check sees only
        // what the second broadcast started.
        assertNull(app.getNextStartedService());

        new PreferenceHelper(RuntimeEnvironment.getApplication()).runInBackground(true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(ClipboardMonitorService.class.getName(), app.getNextStartedService().getComponent().getClassName());
    }
}
