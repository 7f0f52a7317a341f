// Stand-in for the Fast Android Networking library (not served by Maven Central): a small
// replacement with only the calls this app makes, handing the real work on to OkHttp 3.
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

import okhttp3.OkHttpClient;

public class AndroidNetworking {
    static OkHttpClient sDefaultClient;

    public static void initialize(Context context) {
        if (sDefaultClient == null) {
            sDefaultClient = new OkHttpClient();
        }
    }

    /**
     * Starts a GET request for the url; the client set on the builder runs it, else the one that
     * initialize made.
     */
    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url, sDefaultClient);
    }
}
