// Stand-in for androidx.webkit.WebViewClientCompat: a WebViewClient that hands the framework's error and Safe Browsing callbacks to its compat overloads.
package androidx.webkit;

import android.webkit.SafeBrowsingResponse;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import webkitimpl.TaskRunner;

public abstract class WebViewClientCompat extends WebViewClient {
    public abstract void onReceivedError2(WebView view, WebResourceRequest request, TaskRunner error);

    public abstract void onSafeBrowsingHit2(WebResourceRequest request, TaskRunner callback);

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        onReceivedError2(view, request, new TaskRunner(error));
    }

    @Override
    public final void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType,
            SafeBrowsingResponse callback) {
        onSafeBrowsingHit2(request, new TaskRunner(callback));
    }
}
