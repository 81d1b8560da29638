// Stand-in for androidx.webkit's request helpers (internal, no public name): the framework WebResourceRequest's main-frame flag and url.
package androidx.webkit.internal;

import android.net.Uri;
import android.webkit.WebResourceRequest;

public final class WebResourceRequestHelper {
    private WebResourceRequestHelper() {
    }

    public static boolean isForMainFrame(WebResourceRequest request) {
        return request.isForMainFrame();
    }

    public static Uri getUrl(WebResourceRequest request) {
        return request.getUrl();
    }
}
