/*
 * Receives the result of starting Safe Browsing and only logs whether it started. The held
 * activity is not read here.
 */
package app.webview;

import android.util.Log;
import android.webkit.ValueCallback;

import uk.co.jalverex.jalverex.MainAndWebActivity;

public final class SafeBrowsingCallback implements ValueCallback {

    public final MainAndWebActivity activity;

    public SafeBrowsingCallback(MainAndWebActivity lActivity) {
        activity = lActivity;
    }


    public final void onReceiveValue(Object value) {
        // Logs at info level on success and at error level on failure.
        final boolean started = (Boolean)value;
        if (started) {
            Log.i("MY_DEBUG", "createWebview()  Safe Browsing has started okay.");
        } else {
            Log.e("*MY_ERROR*", "createWebview()  Unable to initialize Safe Browsing!");
        }
    }

}
