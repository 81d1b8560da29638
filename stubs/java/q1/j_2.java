// Stand-in for androidx.webkit's ApiHelperForO: the framework's current WebView package.
package q1;

import android.content.pm.PackageInfo;
import android.webkit.WebView;

public final class j_2 {
    private j_2() {
    }

    public static PackageInfo a() {
        return WebView.getCurrentWebViewPackage();
    }
}
