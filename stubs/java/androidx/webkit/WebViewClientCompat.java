// Stand-in for androidx.webkit.WebViewClientCompat: a WebViewClient that hands the framework's error and Safe Browsing callbacks to its compat overloads
// (the Safe Browsing one here takes only the request and the response).
package androidx.webkit;

import android.webkit.SafeBrowsingResponse;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.webkit.internal.SafeBrowsingResponseImpl;
import androidx.webkit.internal.WebResourceErrorImpl;

public abstract class WebViewClientCompat extends WebViewClient {
    public abstract void onReceivedError(WebView view, WebResourceRequest request, WebResourceErrorImpl error);

    public abstract void onSafeBrowsingHit(WebResourceRequest request, SafeBrowsingResponseImpl callback);

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        onReceivedError(view, request, new WebResourceErrorImpl(error));
    }

    @Override
    public final void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType,
            SafeBrowsingResponse callback) {
        onSafeBrowsingHit(request, new SafeBrowsingResponseImpl(callback));
    }
}
