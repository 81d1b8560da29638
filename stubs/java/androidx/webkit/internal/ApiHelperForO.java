// Stand-in for androidx.webkit's ApiHelperForO: the framework's current WebView package.
package androidx.webkit.internal;

import android.content.pm.PackageInfo;
import android.webkit.WebView;

public final class ApiHelperForO {
    private ApiHelperForO() {
    }

    public static PackageInfo getCurrentWebViewPackage() {
        return WebView.getCurrentWebViewPackage();
    }
}
