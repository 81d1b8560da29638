// Stand-in for androidx.webkit's WebViewProviderFactory, the glue factory that WebViewGlueCommunicator.getFactory() gives:
// this WebView ships no support-library glue, so each call is unsupported.
package androidx.webkit.internal;

import android.webkit.WebView;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

public final class WebViewProviderFactory {
    public static final WebViewProviderFactory INSTANCE = new WebViewProviderFactory();

    private WebViewProviderFactory() {
    }

    public WebViewProviderBoundaryInterface createWebView(WebView webView) {
        throw WebViewFeatureInternal.getUnsupportedOperationException();
    }

    public StaticsBoundaryInterface getStatics() {
        throw WebViewFeatureInternal.getUnsupportedOperationException();
    }
}
