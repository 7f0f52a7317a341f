// Stand-in for the Fast Android Networking library's error (not served by Maven Central): a failed
// call or a non-2xx answer.
package com.androidnetworking.error;

public class ANError extends Exception {
    public ANError(String message, Throwable cause) {
        super(message, cause);
    }
}
