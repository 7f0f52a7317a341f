/*
 * Robolectric tests of the settings screen through its views and the recorded intents. One test
 * drives the background switch and checks that the run-in-background preference and the clipboard
 * service follow it on and then off. The other clicks the help, policy, rate, share and contact
 * rows and checks what each of them starts.
 */
package com.melrinix.fbdownloader.Activities;

import static com.melrinix.fbdownloader.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import com.melrinix.fbdownloader.R;
import com.melrinix.fbdownloader.Services.ClipboardMonitorService;
import com.melrinix.fbdownloader.Utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * The shadow records every started and stopped service and activity, and each getNext call
     * takes the oldest one not yet taken.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    private final PreferenceHelper preferences = new PreferenceHelper(RuntimeEnvironment.getApplication());

    @Test
    public void backgroundSwitchStartsAndStopsTheClipboardService() {
        // The preference is turned off before the activity is built, so the switch opens
        // unchecked.
        preferences.runInBackground(false);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Switch background = (Switch) activity.findViewById(R.id.a_switch);
        assertFalse(background.isChecked());

        background.performClick();
        // Lets the work that the click posted to the main looper run before the results are read.
        idle();
        assertTrue(preferences.runInBackground());
        assertEquals(ClipboardMonitorService.class.getName(), app.getNextStartedService().getComponent().getClassName());

        // Builds a live service so that destroying it below can show whether it starts itself
        // again once the setting is off.
        ServiceController<ClipboardMonitorService> service =
                Robolectric.buildService(ClipboardMonitorService.class).create();
        // A click on the facebook_url view, made while the setting is on, is expected to turn the
        // setting off and stop the service.
        activity.findViewById(R.id.facebook_url).performClick();
        assertFalse(preferences.runInBackground());
        assertEquals(ClipboardMonitorService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        service.destroy();
        idle();
        assertNull("switched off, the service is not started again", app.getNextStartedService());
    }

    @Test
    public void rowsOpenHelpPolicyRatingSharingAndContact() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.how_to).performClick();
        assertEquals("vnd.youtube:pR3_tgwdtVM", app.getNextStartedActivity().getDataString());

        activity.findViewById(R.id.privacy_policy).performClick();
        Intent policy = app.getNextStartedActivity();
        assertEquals(FacebookLoginActivity.class.getName(), policy.getComponent().getClassName());
        // Built from the very intent that the policy row sent, so the page must load that intent's
        // url extra and show Privacy Policy as its title.
        FacebookLoginActivity page = Robolectric.buildActivity(FacebookLoginActivity.class, policy).setup().get();
        assertEquals(policy.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("Privacy Policy", ((TextView) page.findViewById(R.id.ttitle)).getText().toString());

        activity.findViewById(R.id.rate).performClick();
        // Only the prefix is checked, so any further query parameters after the package id still
        // pass.
        assertTrue(app.getNextStartedActivity().getDataString().startsWith("market://details?id=com.melrinix.fbdownloader"));
        activity.findViewById(R.id.share).performClick();
        assertEquals("text/plain", app.getNextStartedActivity().getType());
        activity.findViewById(R.id.about_developer).performClick();
        assertEquals("mailto", app.getNextStartedActivity().getData().getScheme());
    }
}
