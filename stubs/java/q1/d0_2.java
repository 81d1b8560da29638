// Stand-in for androidx.webkit's WebViewRenderProcessClientFrameworkAdapter: a framework client that forwards to the app's client.
package q1;

import android.webkit.WebView;
import android.webkit.WebViewRenderProcess;
import android.webkit.WebViewRenderProcessClient;

import p1.l_2;

public final class d0_2 extends WebViewRenderProcessClient {
    public final l_2 a;

    public d0_2(l_2 client) {
        a = client;
    }

    @Override
    public void onRenderProcessUnresponsive(WebView view, WebViewRenderProcess renderer) {
        a.onRenderProcessUnresponsive(view, f0_2.e(renderer));
    }

    @Override
    public void onRenderProcessResponsive(WebView view, WebViewRenderProcess renderer) {
        a.onRenderProcessResponsive(view, f0_2.e(renderer));
    }
}
