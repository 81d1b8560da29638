// Stand-in for androidx.webkit's WebViewRenderProcessClientFrameworkAdapter: a framework client that forwards to the app's client.
package androidx.webkit.internal;

import android.webkit.WebView;
import android.webkit.WebViewRenderProcess;
import android.webkit.WebViewRenderProcessClient;

public final class WebViewRenderProcessClientFrameworkAdapter extends WebViewRenderProcessClient {
    public final androidx.webkit.WebViewRenderProcessClient webViewRenderProcessClient;

    public WebViewRenderProcessClientFrameworkAdapter(androidx.webkit.WebViewRenderProcessClient client) {
        webViewRenderProcessClient = client;
    }

    @Override
    public void onRenderProcessUnresponsive(WebView view, WebViewRenderProcess renderer) {
        webViewRenderProcessClient.onRenderProcessUnresponsive(view, WebViewRenderProcessImpl.forFrameworkObject(renderer));
    }

    @Override
    public void onRenderProcessResponsive(WebView view, WebViewRenderProcess renderer) {
        webViewRenderProcessClient.onRenderProcessResponsive(view, WebViewRenderProcessImpl.forFrameworkObject(renderer));
    }
}
