// Stand-in for androidx.webkit's WebViewRenderProcessClientAdapter: holds the app's client for the WebView's glue.
package androidx.webkit.internal;

import androidx.webkit.WebViewRenderProcessClient;

public final class WebViewRenderProcessClientAdapter {
    public final WebViewRenderProcessClient webViewRenderProcessClient;

    public WebViewRenderProcessClientAdapter(WebViewRenderProcessClient client) {
        webViewRenderProcessClient = client;
    }
}
