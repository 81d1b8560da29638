// Stand-in for androidx.webkit's WebViewRenderProcessClientAdapter: holds the app's client for the WebView's glue.
package q1;

import p1.l_2;

public final class c0_2 {
    public final l_2 b;

    public c0_2(l_2 client) {
        b = client;
    }
}
