// Stand-in for androidx.webkit's WebkitToCompatConverter, the compat converter that WebViewGlueCommunicator.getCompatConverter() gives:
// with no glue in this WebView, each conversion is unsupported.
package androidx.webkit.internal;

import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

public final class WebkitToCompatConverter {
    public static final WebkitToCompatConverter INSTANCE = new WebkitToCompatConverter();

    public final WebkitToCompatConverterBoundaryInterface boundaryInterface = BoundaryInterfaceReflectionUtil.castToSuppLibClass(
            WebkitToCompatConverterBoundaryInterface.class, (proxy, method, args) -> {
                throw WebViewFeatureInternal.getUnsupportedOperationException();
            });

    private WebkitToCompatConverter() {
    }
}
