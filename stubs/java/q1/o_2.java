// Stand-in for androidx.webkit's ApiHelperForQ: the framework WebView's render process and its client.
package q1;

import android.webkit.WebView;
import android.webkit.WebViewRenderProcess;
import android.webkit.WebViewRenderProcessClient;

import p1.l_2;

public final class o_2 {
    private o_2() {
    }

    public static WebViewRenderProcess b(WebView webView) {
        return webView.getWebViewRenderProcess();
    }

    public static WebViewRenderProcessClient c(WebView webView) {
        return webView.getWebViewRenderProcessClient();
    }

    public static void f(WebView webView, l_2 client) {
        webView.setWebViewRenderProcessClient(client != null ? new d0_2(client) : null);
    }
}
