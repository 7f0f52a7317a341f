// Stand-in for the Fast Android Networking library's request (not served by Maven Central): runs
// the call on the given OkHttpClient, off the main thread, and answers on the main thread.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ANRequest {
    private final String mUrl;
    private final OkHttpClient mClient;

    ANRequest(String url, OkHttpClient client) {
        mUrl = url;
        mClient = client;
    }

    public void getAsString(final StringRequestListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        mClient.newCall(new Request.Builder().url(mUrl).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(mainHandler, listener, new ANError(e.getMessage(), e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    final String body = response.body().string();
                    if (!response.isSuccessful()) {
                        // A non-2xx answer gives an ANError that carries only a message here. The
                        // library's ANError also carries the status code and the response body.
                        deliverError(mainHandler, listener, new ANError("HTTP " + response.code(), null));
                        return;
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponse(body);
                        }
                    });
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliverError(Handler handler, final StringRequestListener listener, final ANError error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }

    public static class GetRequestBuilder {
        private final String mUrl;
        private OkHttpClient mClient;

        public GetRequestBuilder(String url, OkHttpClient client) {
            mUrl = url;
            mClient = client;
        }

        public GetRequestBuilder setOkHttpClient(OkHttpClient client) {
            mClient = client;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(mUrl, mClient);
        }
    }
}
