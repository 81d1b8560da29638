// Stand-in for androidx.webkit's ApiHelperForQ: the framework WebView's render process and its client.
package androidx.webkit.internal;

import android.webkit.WebView;
import android.webkit.WebViewRenderProcess;
import android.webkit.WebViewRenderProcessClient;

public final class ApiHelperForQ {
    private ApiHelperForQ() {
    }

    public static WebViewRenderProcess getWebViewRenderProcess(WebView webView) {
        return webView.getWebViewRenderProcess();
    }

    public static WebViewRenderProcessClient getWebViewRenderProcessClient(WebView webView) {
        return webView.getWebViewRenderProcessClient();
    }

    public static void setWebViewRenderProcessClient(WebView webView, androidx.webkit.WebViewRenderProcessClient client) {
        webView.setWebViewRenderProcessClient(client != null ? new WebViewRenderProcessClientFrameworkAdapter(client) : null);
    }
}
