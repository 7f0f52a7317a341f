/*
 * Runs PlayActivity under Robolectric with three fixed videos passed as the name, path and list
 * extras. It checks the title, the player URL, ad visibility, the list of other videos, switching
 * videos by tapping, getModifiedList, and each share button's intent. The file paths need not
 * exist, since only intents and view state are checked.
 */
package com.melrinix.fbdownloader.Activities;

import static com.melrinix.fbdownloader.TestSupport.idle;
import static com.melrinix.fbdownloader.TestSupport.item;
import static com.melrinix.fbdownloader.TestSupport.runSplash;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melrinix.fbdownloader.Models.Video;
import com.melrinix.fbdownloader.R;
import com.melrinix.fbdownloader.Utils.JzvdStdCustom;
import com.melrinix.fbdownloader.Utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
    private final Video a = new Video("a.mp4", "/sdcard/FacebookVideoDownloader/a.mp4", "00:10");
    private final Video b = new Video("b.mp4", "/sdcard/FacebookVideoDownloader/b.mp4", "00:20");
    private final Video c = new Video("c.mp4", "/sdcard/FacebookVideoDownloader/c.mp4", "00:30");

    private PlayActivity play(Video video) {
        // Runs the splash step first, as the other activity tests do before opening a screen.
        runSplash();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class);
        intent.putExtra("name", video.getName());
        intent.putExtra("path", video.getAbsolutePath());
        // The list holds all three videos, including the one playing; the activity is expected to
        // leave the playing one out.
        intent.putExtra("list", new ArrayList<>(Arrays.asList(a, b, c)));
        return Robolectric.buildActivity(PlayActivity.class, intent).setup().visible().get();
    }

    private static String shownTitle(PlayActivity activity) {
        return ((TextView) activity.findViewById(R.id.videoTitle)).getText().toString();
    }

    private static Object playerUrl(PlayActivity activity) {
        return ((JzvdStdCustom) activity.findViewById(R.id.videoplayer)).jzDataSource.getCurrentUrl();
    }

    @Test
    public void playsTheFileAndShowsAnAdWhenAdsAreOn() {
        PlayActivity activity = play(a);
        assertEquals("a.mp4", shownTitle(activity));
        assertEquals(a.getAbsolutePath(), playerUrl(activity));
        // Ads are on in fresh preferences, so the ad unit shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_unit).getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.native_ad_title)).getText().toString().startsWith("Sample ad"));
    }

    @Test
    public void withAdsOffTheOtherVideosAreListedAndATapPlaysOne() {
        new PreferenceHelper(RuntimeEnvironment.getApplication()).shouldShowAds(false);
        PlayActivity activity = play(a);
        assertEquals(View.GONE, activity.findViewById(R.id.ad_unit).getVisibility());
        RecyclerView others = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // Ads are off, so the list of other videos shows: three minus the playing one gives two.
        assertEquals(2, others.getAdapter().getItemCount());

        item(others, 0).performClick();
        // A tap switches both the title and the player source to the tapped video.
        assertEquals("b.mp4", shownTitle(activity));
        assertEquals(b.getAbsolutePath(), playerUrl(activity));
        // Still two after the switch: the list again leaves out only the one now playing.
        assertEquals(2, others.getAdapter().getItemCount());
        activity.findViewById(R.id.whatsapp).performClick();
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Sharing follows the video now playing, b, not the one the activity was opened with.
        assertEquals(Uri.fromFile(new File(b.getAbsolutePath())), sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void getModifiedListDropsOnlyThePlayingPath() {
        PlayActivity activity = play(a);
        // getModifiedList drops the given path whatever is playing, and keeps the order of the
        // rest.
        assertEquals(Arrays.asList("a.mp4", "c.mp4"), names(activity.getModifiedList(b.getAbsolutePath())));
        assertEquals(Arrays.asList("a.mp4", "b.mp4"), names(activity.getModifiedList(c.getAbsolutePath())));
        // An unknown path matches nothing, so all three videos remain.
        assertEquals(3, activity.getModifiedList("/not/listed.mp4").size());
    }

    @Test
    public void shareButtonsSendTheFileToEachApp() {
        PlayActivity activity = play(a);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        int[] buttons = {R.id.whatsapp, R.id.facebook, R.id.instagram, R.id.messenger, R.id.twitter};
        // Parallel to buttons: index i pairs a share button with the package its intent must
        // target.
        String[] packages = {"com.whatsapp", "com.facebook.katana", "com.instagram.android", "com.facebook.orca", "com.twitter.android"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each loop pass reads only
            // its own click.
            Intent sent = app.getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(packages[i], sent.getPackage());
            assertEquals(Uri.fromFile(new File(a.getAbsolutePath())), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        activity.findViewById(R.id.more).performClick();
        Intent chooser = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The "more" button wraps the same ACTION_SEND intent in a chooser instead of targeting
        // one package.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void aMissingShareAppGivesAToast() {
        PlayActivity activity = play(a);
        // Robolectric now throws ActivityNotFoundException for intents no installed activity
        // resolves. That reaches the catch in Utils.shareWith, which shows the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.whatsapp).performClick();
        idle();
        assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());
    }

    private static java.util.List<String> names(ArrayList<Video> list) {
        java.util.List<String> names = new ArrayList<>();
        for (Video video : list) {
            names.add(video.getName());
        }
        return names;
    }
}
