/*
 * Robolectric tests of the clipboard service against a local MockWebServer that serves the video
 * page. Each test copies text to the clipboard and then checks the views that the service keeps in
 * its views list. The page fetch and its result cross threads, so after a click the tests wait on
 * the service's static mThreadPool and then idle the main looper until the expected state appears.
 * Downloads are read from the shadow DownloadManager, and toasts and notifications from their own
 * shadows.
 */
package com.melrinix.fbdownloader.Services;

import static com.melrinix.fbdownloader.TestSupport.idle;
import static com.melrinix.fbdownloader.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerImpl;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.melrinix.fbdownloader.Activities.FacebookLoginActivity;
import com.melrinix.fbdownloader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ClipboardMonitorServiceTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    private final ShadowDownloadManager downloads =
            shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    private ServiceController<ClipboardMonitorService> controller;
    private ClipboardMonitorService service;
    private String videoUrl;

    @Before
    public void setUp() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // A video address on the mock server, with a query. The download must be saved under its
        // last path segment, clip_77_n.mp4, with the query left off.
        videoUrl = server.url("/v/t42/clip_77_n.mp4?oh=ab&oe=5").toString();
        controller = Robolectric.buildService(ClipboardMonitorService.class).create().startCommand(0, 1);
        service = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        controller.destroy();
        server.shutdown();
    }

    /** A page with the redirect link, its src value ending as given; null: the login page. */
    private void servePage(String srcEnd) {
        // The src value is the video address run through Uri.encode, so its colons, slashes,
        // question mark, ampersand and equals signs appear as percent codes. srcEnd then closes or
        // continues that value.
        String link = srcEnd != null
                ? "<a href=\"/video_redirect/?src=" + android.net.Uri.encode(videoUrl) + srcEnd
                : "<form action=\"/login\">";
        server.enqueue(new MockResponse().setBody("<html>" + link + "</html>"));
    }

    private DownloadManager.Request queued() {
        // Scans ids upward until one holds a request, so it returns only once something is queued.
        // Callers therefore wait for getRequestCount first.
        for (long id = 0; ; id++) {
            if (downloads.getRequest(id) != null) {
                return downloads.getRequest(id);
            }
        }
    }

    private void copy(String text) {
        app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("copied", text));
    }

    private void tapDownload() throws Exception {
        service.views.get(0).findViewById(R.id.download_button).performClick();
        waitForQueuedDownloads();
    }

    private static void waitForQueuedDownloads() throws Exception {
        // Submitting an empty task and waiting on it acts as a barrier behind the work that the
        // click handed to the pool. Anything that work posts to the main looper still needs
        // idling.
        ClipboardMonitorService.mThreadPool.submit(new Runnable() {
            public void run() {
            }
        }).get();
    }

    @Test
    public void copiedFacebookLinkOffersADownloadThatIsQueuedAndReported() throws Exception {
        copy("a text without the word");
        assertEquals(0, service.views.size());

        // The WebView's session cookies, one of them without a value
        CookieManager.getInstance().setCookie("https://m.facebook.com", "c_user=7");
        CookieManager.getInstance().setCookie("https://m.facebook.com", "locale");
        // An HTML-escaped &amp;source=media follows the src value, and it must not end up in the
        // download address compared below.
        servePage("&amp;source=media\">");
        copy(server.url("/facebook/videos/77").toString());
        assertEquals(1, service.views.size());
        tapDownload();
        // The page fetch and the enqueue cross threads, so the main looper is idled until the one
        // request shows up.
        idleUntil(() -> downloads.getRequestCount() == 1);

        DownloadManager.Request request = queued();
        assertEquals(videoUrl, shadowOf(request).getUri().toString());
        // The file goes into the FacebookVideoDownloader folder, named after the last path segment
        // of the video address without its query.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/FacebookVideoDownloader/clip_77_n.mp4"));
        // The page fetch is the first request the server recorded. The cookies set for
        // m.facebook.com must not be sent with it to 127.0.0.1.
        RecordedRequest page = server.takeRequest();
        assertEquals("/facebook/videos/77", page.getPath());
        assertNull("no session cookies for another host", page.getHeader("Cookie"));
        assertTrue(ShadowToast.showedToast("Download started!"));
        assertEquals(0, service.views.size());

        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        idle();
        assertEquals("Download finished!", ShadowToast.getTextOfLatestToast());
        List<String> titles = new ArrayList<>();
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            titles.add(n.extras.getString(Notification.EXTRA_TITLE));
        }
        assertTrue(titles.toString(), titles.contains("Video Downloader") && titles.contains("Video downloaded"));
        // The notification passed to startForeground must name a channel that the
        // NotificationManager knows, as Android 8 and later require for foreground services.
        String channel = shadowOf(service).getLastForegroundNotification().getChannelId();
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(channel));
    }

    /** Without the overlay permission the window manager refuses the view. */
    @Implements(WindowManagerImpl.class)
    public static class RefusingWindowManager extends ShadowWindowManagerImpl {
        @Implementation
        @Override
        public void addView(View view, ViewGroup.LayoutParams params) {
            // Mimics the refusal of an overlay window when the permission is missing, so every
            // addView fails.
            throw new WindowManager.BadTokenException("permission denied for window type 2038");
        }
    }

    @Test
    @Config(shadows = RefusingWindowManager.class)
    public void anOverlayTheWindowManagerRefusesIsNotKept() {
        copy("https://www.facebook.com/watch/?v=1");
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the delayed removal runs
        assertEquals(0, service.views.size());
    }

    @Test
    public void aPageWithoutTheMarkerAsksToLoginAndTheLoginDownloadsAgain() throws Exception {
        String link = server.url("/facebook/videos/77").toString();
        // Passing null serves a page with a login form but no redirect link.
        servePage(null);
        copy(link);
        tapDownload();
        // Waits until the views list holds the prompt with its positive and negative buttons.
        idleUntil(() -> service.views.size() == 1);
        service.views.get(0).findViewById(R.id.negative).performClick();
        assertEquals(0, service.views.size());

        servePage(null);
        copy(link);
        tapDownload();
        idleUntil(() -> service.views.size() == 1);
        service.views.get(0).findViewById(R.id.positive).performClick();
        copy("copied while logging in"); // the login still downloads the first link
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FacebookLoginActivity.class.getName(), login.getComponent().getClassName());

        servePage("\">"); // no parameter after the src value
        Activity activity = Robolectric.buildActivity(FacebookLoginActivity.class, login).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        // Calls the WebView client directly, as if the save-device page had finished loading. That
        // is expected to close the login activity and retry the remembered link.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://m.facebook.com/login/save-device/");
        assertTrue(activity.isFinishing());
        waitForQueuedDownloads();
        idleUntil(() -> downloads.getRequestCount() == 1);
        assertEquals(videoUrl, shadowOf(queued()).getUri().toString());
        // Two login pages plus the retried page make three fetches in all.
        assertEquals(3, server.getRequestCount());
    }
}
