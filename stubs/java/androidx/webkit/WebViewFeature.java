// Stand-in for androidx.webkit.WebViewFeature: a feature is supported when the framework or the WebView serves it.
package androidx.webkit;

import androidx.webkit.internal.ApiFeature;
import androidx.webkit.internal.WebViewFeatureInternal;

public final class WebViewFeature {
    private WebViewFeature() {
    }

    public static boolean isFeatureSupported(String feature) {
        ApiFeature apiFeature = WebViewFeatureInternal.find(feature);
        return apiFeature != null && (apiFeature.isSupportedByFramework() || apiFeature.isSupportedByWebView());
    }
}
