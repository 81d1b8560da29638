// Stand-in for androidx.webkit.WebViewAssetLoader.PathHandler: answers a path under its matcher's prefix.
package p1;

import android.webkit.WebResourceResponse;

public interface g_2 {
    WebResourceResponse handle(String path);
}
