package com.melrinix.fbdownloader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melrinix.fbdownloader.Activities.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * What the tests share: starting the app, files in the download folder, waiting on the main looper.
 */
public class TestSupport {

    /** Runs the splash as the launcher does, so the ads have loaded; returns the intent it starts. */
    public static Intent runSplash() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static File videoFolder() {
        File folder = new File(Environment.getExternalStorageDirectory(), "FacebookVideoDownloader");
        folder.mkdirs();
        return folder;
    }

    /** A file in the download folder; a larger age lists it later. */
    public static File addVideo(String name, int age) throws Exception {
        File file = new File(videoFolder(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes());
        }
        file.setLastModified(1_000_000_000_000L - age * 1000L);
        return file;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run until done answers true, for work that other threads hand back. */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    public static View item(RecyclerView list, int position) {
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
