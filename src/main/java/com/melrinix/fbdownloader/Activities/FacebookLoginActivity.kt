/*
 * Shows a JavaScript-enabled WebView that opens either a page URL passed in the launching intent
 * or the Facebook mobile site, with a progress bar and a close button. The WebViewClient watches
 * each finished page URL. When the login flow reaches the save-device page and the caller asked
 * for it, loginSuccessful reports success through a ResultReceiver from the intent and closes the
 * screen. onCreate resumes and onDestroy pauses the process-wide WebView timers, so each screen
 * undoes the previous one's pause.
 */
package com.melrinix.fbdownloader.Activities

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.os.ResultReceiver
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.ProgressBar

import com.melrinix.fbdownloader.R
import com.melrinix.fbdownloader.Utils.AcherusGrotesqueTextView

class FacebookLoginActivity : AppCompatActivity() {

    lateinit var webView: WebView
    lateinit var progress: ProgressBar
    var closeOnExit = false
    lateinit var url: String

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_facebook_login)


        // Without this extra the flag stays false, so reaching the save-device page leaves the
        // screen open.
        closeOnExit = intent.getBooleanExtra(EXIT_ON_LOGIN, false)

        webView = findViewById(R.id.webView)
        progress = findViewById(R.id.progress)
        // The last login screen paused the process-wide WebView timers at destroy.
        webView.resumeTimers()

        val webSettings = webView.settings
        webSettings.setJavaScriptEnabled(true)

        webView.setWebViewClient(MyWebViewClient())
        webView.setWebChromeClient(MyWebChromeClient())
        title = "Facebook Login"
        // A "url" extra switches to privacy-policy mode: that page loads, and both the window
        // title and the on-screen ttitle label read Privacy Policy.
        if (intent.hasExtra("url")) {
            webView.loadUrl(intent.getStringExtra("url"))
            title = "Privacy Policy"
            val title = findViewById<AcherusGrotesqueTextView>(R.id.ttitle)
            title.setText("Privacy Policy")
        } else {
            webView.loadUrl("https://m.facebook.com")
        }



        val ab = supportActionBar
        ab?.setDisplayHomeAsUpEnabled(true)
        ab?.setHomeButtonEnabled(true)

        findViewById<ImageButton>(R.id.close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
    }

    /**
     * Every menu item, including the home/up arrow enabled in onCreate, closes the screen.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        finish()
        return super.onOptionsItemSelected(item)
    }

    inner class MyWebChromeClient : WebChromeClient() {

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            progress.progress = newProgress

            // For example, 95 hides the bar; this client never makes it visible again, so later
            // page loads show no progress.
            if (newProgress > 90) {
                progress.visibility = View.GONE
            }

        }
    }

    inner class MyWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String) {
            // Reaching the save-device page counts as a completed login
            if (url.contains("/save-device", ignoreCase = false)) {
                if (closeOnExit) {
                    loginSuccessful()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Replaces the current page with a blank one before the view is paused and finally
        // destroyed.
        webView.loadUrl("about:blank")
        webView.onPause()
        webView.removeAllViews()
        webView.destroyDrawingCache()
        // pauseTimers pauses timers for every WebView in the process, not only this one; the
        // next login screen resumes them.
        webView.pauseTimers()
        webView.destroy()
    }

    fun loginSuccessful() {
        // The caller must put a ResultReceiver under KEY_RECEIVER; it receives RESULT_OK with a
        // LOGIN flag set to true.
        val receiver = intent.getParcelableExtra("KEY_RECEIVER") as ResultReceiver
        val data = Bundle()
        data.putBoolean("LOGIN", true)

        // Send result
        receiver.send(Activity.RESULT_OK, data)

        // setResult also serves a caller that started this screen for a result.
        setResult(Activity.RESULT_OK)
        super.finish()
    }

    companion object {
        val EXIT_ON_LOGIN = "exit"
    }

}
