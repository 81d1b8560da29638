// Stand-in for androidx.webkit's WebViewGlueCommunicator factory: this WebView ships no support-library glue, so each call is unsupported.
package q1;

import android.webkit.WebView;

import androidx.webkit.internal.WebViewFeatureInternal;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

public final class z_2 {
    public static final z_2 a = new z_2();

    private z_2() {
    }

    public WebViewProviderBoundaryInterface createWebView(WebView webView) {
        throw WebViewFeatureInternal.getUnsupportedOperationException();
    }

    public StaticsBoundaryInterface getStatics() {
        throw WebViewFeatureInternal.getUnsupportedOperationException();
    }
}
