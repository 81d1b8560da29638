// Stand-in for androidx.webkit.WebViewRenderProcessClient: the app's render-process client, which ignores both events by default.
package p1;

import android.webkit.WebView;

import q1.f0_2;

public abstract class l_2 {
    public void onRenderProcessUnresponsive(WebView view, f0_2 renderer) {
    }

    public void onRenderProcessResponsive(WebView view, f0_2 renderer) {
    }
}
