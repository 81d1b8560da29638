package tasks;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import uk.co.jalverex.jalverex.MainAndWebActivity;

/**
 * Runs a piece of JavaScript in a WebView. It is posted to the WebView, so it runs on the UI
 * thread.
 */
public final class JsRunnable implements Runnable {
    private final MainAndWebActivity activity;
    private final String js;
    private final ValueCallback<String> resultCallback;
    private final WebView webView;

    public JsRunnable(MainAndWebActivity activity, String js, ValueCallback<String> resultCallback, WebView webView) {
        this.activity = activity;
        this.js = js;
        this.resultCallback = resultCallback;
        this.webView = webView;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            webView.evaluateJavascript(js, resultCallback);
        }
    }
}
