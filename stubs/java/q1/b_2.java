// Stand-in for androidx.webkit's ApiFeature: a WebView feature, served by the framework's own objects or by the WebView APK.
package q1;

import android.os.Build;

public class b_2 {
    public final String name;
    // First SDK whose framework objects serve the feature in this stand-in; 0 = not served here.
    private final int frameworkSdk;

    public b_2(String name, int frameworkSdk) {
        this.name = name;
        this.frameworkSdk = frameworkSdk;
    }

    // isSupportedByFramework()
    public boolean a() {
        return frameworkSdk > 0 && Build.VERSION.SDK_INT >= frameworkSdk;
    }

    // isSupportedByWebView(): this WebView ships no support-library glue.
    public boolean b() {
        return false;
    }
}
