/*
 * Runs as a background service that watches the primary clipboard and, when copied text contains
 * "facebook", shows an overlay at the bottom of the screen with a download button for three
 * seconds. Pressing the button queues a DownloaderRunnable on a single-thread executor, which
 * moves to the main thread and hands the link to FacebookVideoDownloadManager. If that manager
 * reports that a login is needed, a second overlay offers to open FacebookLoginActivity, whose
 * result comes back through MessageReceiver and queues the same link again. Overlays are tracked
 * in views so removeViews can detach them, while download-complete broadcasts, an event bus
 * subscription and onDownloadComplete drive the toasts and notifications.
 */
package com.melrinix.fbdownloader.Services;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;
import android.os.StrictMode;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.melrinix.fbdownloader.Activities.FacebookLoginActivity;
import com.melrinix.fbdownloader.Activities.SplashActivity;
import com.melrinix.fbdownloader.BroadcastReceiver.DownloaderBroadcastReceiver;
import com.melrinix.fbdownloader.R;
import com.melrinix.fbdownloader.Utils.Helper;
import com.calvoza.fbvideodownloader.Utils.FacebookVideoDownloadManager;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ClipboardMonitorService extends Service implements FacebookVideoDownloadManager.DownloadCompleteCallback {
    /**
     * Intent extra key under which a MessageReceiver is handed to FacebookLoginActivity.
     */
    public static final String KEY_RECEIVER = "KEY_RECEIVER";
    public static final String KEY_MESSAGE = "LOGIN";
    /**
     * Same value as Activity.RESULT_OK; MessageReceiver compares each incoming result code against
     * it.
     */
    public static final int RESULT_OK = Activity.RESULT_OK;
    /**
     * Set true in onCreate and false in onDestroy; because it is static, it reflects the last
     * instance that was created or destroyed.
     */
    public static boolean isRunning = false;
    private static final String TAG = "ClipboardManager";
    /**
     * A single shared background thread, so queued downloads start in the order they were
     * submitted. DownloaderRunnable only posts back to the main thread, so each task finishes
     * quickly here.
     */
    public static ExecutorService mThreadPool = Executors.newSingleThreadExecutor();
    /**
     * Application context, assigned in onStartCommand. The clipboard listener, removeViews and the
     * login overlay all read it, so they depend on the service having been started and not only
     * created.
     */
    Context context;
    static boolean isVisible = true;
    /**
     * Overlay views handed to the window manager; removeViews detaches each one and then empties
     * the list.
     */
    ArrayList<View> views = new ArrayList<>();

    /**
     * A second receiver for the same download-complete action, built with this service. Both it
     * and onComplete are registered in onCreate and unregistered in onDestroy, so each completion
     * broadcast reaches both.
     */
    BroadcastReceiver downloaderReceiver = new DownloaderBroadcastReceiver(this);

    /**
     * On each DownloadManager completion broadcast, shows a toast and asks Helper for a completion
     * notification.
     */
    private BroadcastReceiver onComplete = new BroadcastReceiver() {
        public void onReceive(Context ctxt, Intent intent) {
            Toast.makeText(ClipboardMonitorService.this, "Download finished!", Toast.LENGTH_LONG).show();
            Helper.Companion.showOnDownloadCompleteNotification(ctxt);
        }
    };

    /**
     * Sets up everything that onDestroy later tears down. It marks the service running, attaches
     * the clipboard listener, registers both download-complete receivers and joins the event bus
     * so that downloadStarted receives posted File events.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
        // The clipboard manager is fetched before the listener is attached, because the listener
        // reads it on every change.
        mClipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        mClipboardManager.addPrimaryClipChangedListener(mOnPrimaryClipChangedListener);
        registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        registerReceiver(downloaderReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        Helper.Companion.getBus().register(this);

        // Only on Android O and later does the service ask Helper for a foreground notification,
        // using a newly generated id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Helper.Companion.createAndShowForegroundNotification(this, this, Helper.Companion.generateNotificationId());
        }
    }

    /**
     * Called by the Otto bus for each posted File event while the service is registered, between
     * onCreate and onDestroy. The file itself is never inspected; only a toast is shown.
     */
    @Subscribe
    public void downloadStarted(File file){
        Toast.makeText(this, "Download started!", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Helper.Companion.getBus().unregister(this);
        isRunning = false;
        // Guards removing the listener when the manager was never obtained.
        if (mClipboardManager != null) {
            mClipboardManager.removePrimaryClipChangedListener(mOnPrimaryClipChangedListener);
        }
        unregisterReceiver(onComplete);
        unregisterReceiver(downloaderReceiver);
        // As the last step of shutdown, broadcasts an implicit intent with the action string
        // "AlarmReceiver", so any receiver filtering on that action hears that the service
        // stopped.
        sendBroadcast(new Intent("AlarmReceiver"));
    }

    /**
     * Counts as writable only when the state is MEDIA_MOUNTED; MEDIA_MOUNTED_READ_ONLY and every
     * other state return false.
     */
    private boolean isExternalStorageWritable() {
        String state = android.os.Environment.getExternalStorageState();
        return android.os.Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Posts a low-importance "Video downloaded" notification that opens SplashActivity when tapped
     * and disappears once tapped. Each call asks Helper for its own notification id.
     */
    @Override
    public void onDownloadComplete() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Request code 0 together with FLAG_UPDATE_CURRENT makes every such notification share one
        // PendingIntent, which is updated in place rather than duplicated.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, SplashActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = Helper.Companion.getNotificationBuilder(this,
                "com.pacific.videodownloaderforfacebook.CHANNEL_ID_ON_COMPLETE", NotificationManager.IMPORTANCE_LOW,
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
                .setSmallIcon(R.drawable.app_icon_small)
                .setContentTitle("Video downloaded")
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(Helper.Companion.generateNotificationId(), builder.build());
    }

    Intent getShareToIntent(String path) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/mp4");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        return share;
    }

    /**
     * Returning null makes this a start-only service; clients cannot bind to it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Captures the application context for the listener and overlays, then returns the
     * superclass's default start result.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        context = getApplicationContext();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Assigned in onCreate and null before then, which is why onDestroy checks for null.
     */
    private ClipboardManager mClipboardManager;
    /**
     * Fires on every primary clip change and reads only the first item's text. If the clip or its
     * text is missing, the resulting exception is caught and logged, and no overlay appears. The
     * match is case-sensitive: copied text containing "facebook" shows the overlay, but text whose
     * only occurrence is "Facebook" with a capital F does not.
     */
    private ClipboardManager.OnPrimaryClipChangedListener mOnPrimaryClipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            Log.d(TAG, "onPrimaryClipChanged");
            ClipData clipData = mClipboardManager.getPrimaryClip();
            try {
                final String copied = clipData.getItemAt(0).getText().toString();
                if (copied.contains("facebook")) {
                    WindowManager windowManager = (WindowManager) context.getSystemService(WINDOW_SERVICE);
                    LayoutInflater layoutInflater = (LayoutInflater) context
                            .getSystemService(LAYOUT_INFLATER_SERVICE);

                    // Inflated with a null parent because the view goes straight into a window of
                    // its own through the WindowManager.
                    View customView = layoutInflater.inflate(R.layout.service_dialog_content, null);

                    WindowManager.LayoutParams parameters = getParams(Gravity.BOTTOM);

                    // Pressing download queues the copied text, captured here as a final string,
                    // on the background executor and removes every overlay at once.
                    customView.findViewById(R.id.download_button).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mThreadPool.execute(new DownloaderRunnable(copied));
                            removeViews();
                            isVisible = false;
                        }
                    });

                    // Whatever the user does, all tracked overlays are cleared three seconds
                    // later, including a login overlay added within that time. If the button
                    // already removed them, views is empty by then and nothing happens.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            removeViews();
                        }
                    }, 3000);


                    // Tracked once attached, so removeViews finds only attached views.
                    windowManager.addView(customView, parameters);
                    views.add(customView);
                }
            } catch (Exception e) {
                Log.e(TAG, e.getLocalizedMessage());
            }
        }
    };

    /**
     * Detaches every tracked overlay synchronously and empties the list. Later calls from the
     * timeout, the button press or the dialog buttons then find nothing to remove, so calling it
     * more than once does no harm.
     */
    void removeViews() {
        WindowManager windowManager = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        for (View view : views)
            windowManager.removeViewImmediate(view);
        views.clear();
    }

    /**
     * Builds full-width, wrap-height parameters for a window drawn over other apps. It uses
     * TYPE_PHONE before Android O and TYPE_APPLICATION_OVERLAY from O on, since O rejects the
     * older overlay types for apps. The flags stop the overlay from taking focus or blocking
     * touches outside it, so the app underneath stays usable. Adding such a window needs the
     * draw-over-other-apps permission; without it, addView throws, and the clipboard listener
     * catches that.
     */
    WindowManager.LayoutParams getParams(int gravity) {
        WindowManager.LayoutParams parameters;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            parameters = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.TRANSLUCENT);
        else {
            parameters = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.TRANSLUCENT);
        }
        // Both callers pass Gravity.BOTTOM, which pins the overlay to the bottom edge.
        parameters.gravity = gravity;
        return parameters;
    }


    /**
     * Runs on mThreadPool but does no work there: it posts everything to the main looper, because
     * toasts and window views need a looper thread. The link is either the copied clipboard text
     * or the one carried back by MessageReceiver.
     */
    private class DownloaderRunnable implements Runnable {

        private final CharSequence mLink;

        public DownloaderRunnable(CharSequence link) {
            mLink = link;
        }

        @Override
        public void run() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Log.v(Helper.Companion.getAPP_TAG(), "Starting FacebookVideoDownloadManager");
                    Toast.makeText(getApplicationContext(), "Extracting video link. Please wait!", Toast.LENGTH_LONG).show();
                    // The login callback builds a two-button overlay. Positive closes all overlays
                    // and opens FacebookLoginActivity with a MessageReceiver for this link;
                    // negative only closes them.
                    new FacebookVideoDownloadManager(context, new FacebookVideoDownloadManager.LoginRequiredInterface() {
                                @Override
                                public void onLoginRequired() {
                                    WindowManager windowManager = (WindowManager) context.getSystemService(WINDOW_SERVICE);
                                    LayoutInflater layoutInflater = (LayoutInflater) context
                                            .getSystemService(LAYOUT_INFLATER_SERVICE);

                                    View customView = layoutInflater.inflate(R.layout.alert_dialog_layout, null);

                                    WindowManager.LayoutParams parameters = getParams(Gravity.BOTTOM);

                                    customView.findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            removeViews();
                                            Intent intent = new Intent(context, FacebookLoginActivity.class);
                                            intent.putExtra(FacebookLoginActivity.Companion.getEXIT_ON_LOGIN(), true);
                                            // FLAG_ACTIVITY_NEW_TASK is required when starting an
                                            // activity from a non-activity context such as this
                                            // application context.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            // ResultReceiver is Parcelable, so it survives the
                                            // trip through the intent extras, and the activity
                                            // sends its result back through it.
                                            intent.putExtra(KEY_RECEIVER, new MessageReceiver(mLink));
                                            startActivity(intent);
                                        }
                                    });
                                    customView.findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            removeViews();
                                        }
                                    });
                                    views.add(customView);
                                    windowManager.addView(customView, parameters);
                                }
                            }
                    ).downloadFromPage(mLink.toString());
                }
            });
        }
    }

    /**
     * super(null) means onReceiveResult runs on whatever thread calls send, not on a Handler. The
     * method only submits a task to the executor, which may be called from any thread.
     */
    class MessageReceiver extends ResultReceiver {
        private final CharSequence mLink;

        public MessageReceiver(CharSequence link) {
            super(null);
            mLink = link;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Any result other than RESULT_OK is ignored.
            if (resultCode != RESULT_OK) {
                return;
            }

            // start downloading the link that asked for the login
            mThreadPool.execute(new DownloaderRunnable(mLink));
        }
    }
}
