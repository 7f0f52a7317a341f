/*
 * Runs MainActivity under Robolectric over real files in the video folder. It checks the grid
 * contents and ad placement, tap-to-play, rename and delete through the dialogs, and the About
 * dialog's links. Started activities, dialogs and toasts are read from Robolectric shadows after
 * each click.
 */
package com.melrinix.fbdownloader.Activities;

import static com.melrinix.fbdownloader.TestSupport.addVideo;
import static com.melrinix.fbdownloader.TestSupport.idle;
import static com.melrinix.fbdownloader.TestSupport.item;
import static com.melrinix.fbdownloader.TestSupport.runSplash;
import static com.melrinix.fbdownloader.TestSupport.videoFolder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.melrinix.fbdownloader.R;
import com.melrinix.fbdownloader.Services.ClipboardMonitorService;
import com.melrinix.fbdownloader.Utils.AboutDialog;
import com.melrinix.fbdownloader.Utils.AlertDialog;
import com.melrinix.fbdownloader.Utils.OptionsDialog;
import com.melrinix.fbdownloader.Utils.RenameDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity openGrid() {
        // visible() attaches the window, so grid rows are laid out and can be clicked.
        return Robolectric.buildActivity(MainActivity.class, runSplash()).setup().visible().get();
    }

    private static RecyclerView grid(MainActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.recyclerView);
    }

    @Test
    public void gridListsVideosWithAnAdAfterEveryFourthAndTapPlays() throws Exception {
        for (int i = 1; i <= 5; i++) {
            addVideo("clip" + i + ".mp4", i);
        }
        // A non-mp4 file that must not appear in the grid.
        addVideo("notes.txt", 0);
        RecyclerView grid = grid(openGrid());
        idle();
        // Passes only if runInBackground() is on in fresh test preferences, since onCreate sends
        // the start broadcast only then.
        assertEquals(ClipboardMonitorService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        RecyclerView.Adapter adapter = grid.getAdapter();
        // Five videos plus one Ad after the fourth give six items.
        assertEquals(6, adapter.getItemCount());
        // Type 0 is the Ad entry at index 4; type 1 is the fifth video after it.
        assertEquals(0, adapter.getItemViewType(4));
        assertEquals(1, adapter.getItemViewType(5));
        assertTrue(((TextView) item(grid, 4).findViewById(R.id.native_ad_title)).getText().toString().startsWith("Sample ad"));

        item(grid, 0).performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(new File(videoFolder(), "clip1.mp4").getAbsolutePath(), play.getStringExtra("path"));
        // The list extra holds the five videos only; the Ad entry is left out.
        assertEquals(5, ((ArrayList<?>) play.getSerializableExtra("list")).size());
    }

    @Test
    public void renameAndDeleteFromTheOptionsDialog() throws Exception {
        addVideo("first.mp4", 1);
        addVideo("second.mp4", 2);
        RecyclerView grid = grid(openGrid());

        // A long press opens OptionsDialog for the row; its play button must start PlayActivity
        // just as a tap does.
        item(grid, 0).performLongClick();
        Dialog options = ShadowDialog.getLatestDialog();
        assertTrue(options instanceof OptionsDialog);
        options.findViewById(R.id.play).performClick();
        assertEquals(PlayActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        item(grid, 0).performLongClick();
        options = ShadowDialog.getLatestDialog();
        options.findViewById(R.id.rename).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        assertTrue(rename instanceof RenameDialog);
        rename.findViewById(R.id.positive).performClick();
        // An empty name only sets the field error, so the dialog stays open.
        assertTrue("an empty name renames nothing", rename.isShowing());
        ((EditText) rename.findViewById(R.id.name)).setText("holiday");
        rename.findViewById(R.id.positive).performClick();
        // Row 0 was first.mp4, and it now has the .mp4 suffix added to the typed name. File.list
        // order is unspecified, hence the sort.
        assertEquals(Arrays.asList("holiday.mp4", "second.mp4"), sorted(videoFolder().list()));
        assertFalse(rename.isShowing());

        // The row's options button opens the same OptionsDialog as a long press.
        item(grid, 1).findViewById(R.id.options).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof AlertDialog);
        // Deletion waits for the confirm dialog's positive button.
        confirm.findViewById(R.id.positive).performClick();
        assertEquals(Arrays.asList("holiday.mp4"), sorted(videoFolder().list()));
        // One video is left, which is below four, so no Ad entry is added.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("Video Deleted!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void toolbarIconOpensAboutWhoseLinksOpen() {
        MainActivity activity = openGrid();
        activity.findViewById(R.id.ic).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about instanceof AboutDialog);
        assertTrue(about.isShowing());
        TextView privacy = findText(about.findViewById(R.id.about), "Privacy");
        // Found by visible text, since the About layout gives this link no id of its own.
        privacy.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FacebookLoginActivity.class.getName(), opened.getComponent().getClassName());
        // Only the target activity and the presence of a url extra are checked, not the url's
        // value.
        assertTrue(opened.hasExtra("url"));
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given text exactly,
     * or null when none matches.
     */
    private static TextView findText(android.view.View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static java.util.List<String> sorted(String[] names) {
        // Sorts the given array in place, then wraps it for comparison with an expected list.
        Arrays.sort(names);
        return Arrays.asList(names);
    }
}
