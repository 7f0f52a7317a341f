package com.melrinix.fbdownloader.Utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

/**
 * Share, play-help and file actions for downloaded videos.
 */
public class Utils {

    public static void whatsappIntent(Context context, String path) {
        shareWith(context, path, "com.whatsapp", "WhatsApp");
    }

    public static void facebookIntent(Context context, String path) {
        shareWith(context, path, "com.facebook.katana", "Facebook");
    }

    public static void instagramIntent(Context context, String path) {
        shareWith(context, path, "com.instagram.android", "Instagram");
    }

    public static void messengerIntent(Context context, String path) {
        shareWith(context, path, "com.facebook.orca", "Messenger");
    }

    public static void twitterIntent(Context context, String path) {
        shareWith(context, path, "com.twitter.android", "Twitter");
    }

    /**
     * Lets the user pick any app that takes a video.
     */
    public static void share(Context context, String path) {
        context.startActivity(Intent.createChooser(getShareIntent(path), "Share video"));
    }

    /**
     * Sends the video to one app; when that app is not installed the user is told so.
     */
    private static void shareWith(Context context, String path, String packageName, String appName) {
        Intent intent = getShareIntent(path);
        intent.setPackage(packageName);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, appName + " is not installed", Toast.LENGTH_SHORT).show();
        }
    }

    private static Intent getShareIntent(String path) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/*");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        return share;
    }

    /**
     * Opens the video in the YouTube app, or in the browser when the app is missing.
     */
    public static void watchYoutubeVideo(Context context, String id) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.youtube.com/watch?v=" + id)));
        }
    }

    /**
     * Renames the file to name + ".mp4" in the same folder and returns the new absolute path.
     */
    public static String rename(String name, String path) {
        File file = new File(path);
        File renamed = new File(file.getParentFile(), name + ".mp4");
        file.renameTo(renamed);
        return renamed.getAbsolutePath();
    }

    public static boolean deleteVideo(String path) {
        return new File(path).delete();
    }
}
