// Stand-in for androidx.webkit.WebViewFeature: a feature is supported when the framework or the WebView serves it.
package features;

import q1.b_2;
import q1.x_2;

public final class WebViewFeatureChecker {
    private WebViewFeatureChecker() {
    }

    public static boolean isFeatureEnabled(String feature) {
        b_2 apiFeature = x_2.find(feature);
        return apiFeature != null && (apiFeature.a() || apiFeature.b());
    }
}
