// Stand-in for androidx.webkit.WebViewAssetLoader: answers WebView requests that its path matchers serve.
package listener;

import android.net.Uri;
import android.webkit.WebResourceResponse;

import java.util.ArrayList;
import java.util.List;

import p1.h_2;

public final class MessageListener {
    private final List<h_2> matchers;

    public MessageListener(List<h_2> matchers) {
        this.matchers = new ArrayList<>(matchers);
    }

    // shouldInterceptRequest(Uri): the first matcher's response, or null to let the WebView load the url itself.
    public WebResourceResponse shouldIntercept(Uri url) {
        for (h_2 matcher : matchers) {
            WebResourceResponse response = matcher.answer(url);
            if (response != null) {
                return response;
            }
        }
        return null;
    }
}
