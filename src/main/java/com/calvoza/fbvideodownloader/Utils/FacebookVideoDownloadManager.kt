package com.calvoza.fbvideodownloader.Utils

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.util.Log
import android.webkit.CookieManager
import android.widget.Toast

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.melrinix.fbdownloader.Utils.Helper
import com.melrinix.fbdownloader.Utils.StringUtils

import java.io.File

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.OkHttpClient

class FacebookVideoDownloadManager(mContext: Context, onLoginRequiredInterface: LoginRequiredInterface) {

    var context: Context = mContext
    private var mgr: DownloadManager = mContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    private var lastDownload: Long = -1L
    private var mVideoPath: String? = null
    var onLoginRequiredInterface: LoginRequiredInterface? = onLoginRequiredInterface

    interface LoginRequiredInterface {
        fun onLoginRequired()
    }

    interface DownloadCompleteCallback {
        fun onDownloadComplete()
    }

    fun downloadFromPage(link: String) {
        val cookieJar = object : CookieJar {
            override fun loadForRequest(url: HttpUrl) : MutableList<Cookie> {
                var cookies = ""
                try {
                    // Cookies come from the WebView store for the mobile site. On any exception
                    // the request goes out with no cookies.
                    cookies = CookieManager.getInstance().getCookie("https://m.facebook.com/?_rdr") ?: ""
                } catch (e: Exception) {

                }

                val listCookies = mutableListOf<Cookie>()

                if(cookies.isNotEmpty()) {
                    Log.v("Cookies",cookies)
                    // All whitespace is stripped, then pairs are split on ';', e.g. "a=1; b=2"
                    // gives "a=1" and "b=2".
                    for(e in cookies.replace("\\s".toRegex(),"").split(";")) {
                        // The text after the first '=' is the value; an entry without one is skipped.
                        val cookie = e.split("=", limit = 2)
                        if (cookie.size < 2) continue
                        val c = Cookie.Builder().name(cookie[0]).value(cookie[1]).domain("facebook.com").httpOnly().secure().path("/").build()
                        // Only requests to facebook.com over https get the session cookies.
                        if (c.matches(url)) listCookies.add(c)
                    }
                }
                return listCookies
            }

            // Response cookies are dropped, so the WebView store stays the only cookie source.
            override fun saveFromResponse(url: HttpUrl, cookies: MutableList<Cookie>) {

            }
        }

        val okhttpClient = OkHttpClient.Builder().cookieJar(cookieJar).build()

        AndroidNetworking.get(link).setOkHttpClient(okhttpClient).build().getAsString(object : StringRequestListener {
            override fun onResponse(response: String?) {
                // A page without the redirect marker is taken to mean the session is not logged
                // in.
                if(response!!.contains("/video_redirect/?src=",true)) {
                    processHtml(response)
                } else {
                    onLoginRequiredInterface!!.onLoginRequired()
                }
            }

            override fun onError(anError: ANError?) {
                Log.v("FacebookDownloadManager",anError?.message)
                Toast.makeText(context, "Download failed!", Toast.LENGTH_LONG).show()
            }

        })
    }

    private fun getVideoNameFromUrl(url: String): String {
        return StringUtils.substringAfterLast(StringUtils.substringBefore(url, ".mp4"), "/")
    }

    fun downloadVideo(url: String) {
        Log.v(Helper.APP_TAG, "downloadVideo($url)")
        val videoNameFromUrl = getVideoNameFromUrl(url)

        val f = File(Environment.getExternalStorageDirectory().absolutePath + "/FacebookVideoDownloader")
        f.mkdirs()

        mVideoPath = f.absolutePath + "/" + videoNameFromUrl + ".mp4"
        // The path is posted before the download is queued, so the file does not exist yet when
        // subscribers get it.
        Helper.bus.post(File(mVideoPath))

        val request = DownloadManager.Request(Uri.parse(url))

        //Restrict the types of networks over which this download may proceed.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
        //Set whether this download may proceed over a roaming connection.
        request.setAllowedOverRoaming(false)
        //Set the title of this download, to be displayed in notifications (if enabled).
        request.setTitle("Downloading Video")
        //Set a description of this download, to be displayed in notifications (if enabled)
        request.setDescription(videoNameFromUrl)
        //Set the local destination for the downloaded file to a path within the public external storage directory
        request.setDestinationUri(Uri.fromFile(File(mVideoPath)))

        // Holds only the most recent download id; each call overwrites it.
        lastDownload = mgr.enqueue(request)
    }

    fun processHtml(html: String) {
        Log.v(Helper.APP_TAG, "processHtml()")
        var url = html.substring(
            html.indexOf("/video_redirect/?src=") + "/video_redirect/?src=".length)

        // The src value ends at the next "&amp;", or at the closing quote when no parameter follows.
        url = StringUtils.substringBefore(StringUtils.substringBefore(url, "&amp;"), "\"")
        url = StringUtils.replaceHtmlCodes(url)
        Log.v(Helper.APP_TAG, url)
        downloadVideo(url)
    }
}
