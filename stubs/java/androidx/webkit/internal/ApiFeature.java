// Stand-in for androidx.webkit's ApiFeature: a WebView feature, served by the framework's own objects or by the WebView APK.
package androidx.webkit.internal;

import android.os.Build;

public class ApiFeature {
    public final String name;
    // First SDK whose framework objects serve the feature in this stand-in; 0 = not served here.
    private final int frameworkSdk;

    public ApiFeature(String name, int frameworkSdk) {
        this.name = name;
        this.frameworkSdk = frameworkSdk;
    }

    public boolean isSupportedByFramework() {
        return frameworkSdk > 0 && Build.VERSION.SDK_INT >= frameworkSdk;
    }

    // This WebView ships no support-library glue.
    public boolean isSupportedByWebView() {
        return false;
    }
}
