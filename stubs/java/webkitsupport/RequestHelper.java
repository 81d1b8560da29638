// Stand-in for androidx.webkit's request helpers: the framework WebResourceRequest's main-frame flag and url.
package webkitsupport;

import android.net.Uri;
import android.webkit.WebResourceRequest;

public final class RequestHelper {
    private RequestHelper() {
    }

    public static boolean isAvailable(WebResourceRequest request) {
        return request.isForMainFrame();
    }

    public static Uri getUrl(WebResourceRequest request) {
        return request.getUrl();
    }
}
