// Stand-in for androidx.webkit.WebViewAssetLoader.PathMatcher: an authority and path prefix served by one handler.
package p1;

import android.net.Uri;
import android.webkit.WebResourceResponse;

public final class h_2 {
    private final String authority;
    private final String path;
    private final boolean httpEnabled;
    private final g_2 handler;

    public h_2(String authority, String path, boolean httpEnabled, g_2 handler) {
        this.authority = authority;
        this.path = path;
        this.httpEnabled = httpEnabled;
        this.handler = handler;
    }

    // The handler's answer for the path after the prefix, when the uri is on this authority
    // (https, or http if enabled) under the prefix; otherwise null.
    public WebResourceResponse answer(Uri uri) {
        String scheme = uri.getScheme();
        boolean schemeOk = "https".equals(scheme) || (httpEnabled && "http".equals(scheme));
        String uriPath = uri.getPath();
        if (!schemeOk || !authority.equals(uri.getAuthority()) || uriPath == null || !uriPath.startsWith(path)) {
            return null;
        }
        return handler.handle(uriPath.substring(path.length()));
    }
}
