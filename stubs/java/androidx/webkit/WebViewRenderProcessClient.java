// Stand-in for androidx.webkit.WebViewRenderProcessClient: the app's render-process client, which ignores both events by default.
package androidx.webkit;

import android.webkit.WebView;

import androidx.webkit.internal.WebViewRenderProcessImpl;

public abstract class WebViewRenderProcessClient {
    public void onRenderProcessUnresponsive(WebView view, WebViewRenderProcessImpl renderer) {
    }

    public void onRenderProcessResponsive(WebView view, WebViewRenderProcessImpl renderer) {
    }
}
