// Stand-in for androidx.webkit's WebViewGlueCommunicator compat converter: with no glue in this WebView, each conversion is unsupported.
package webkitsupport;

import boundaryutil.BoundaryCaster;

import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

import androidx.webkit.internal.WebViewFeatureInternal;

public final class BoundaryInterfaceProvider {
    public static final BoundaryInterfaceProvider holder = new BoundaryInterfaceProvider();

    public final WebkitToCompatConverterBoundaryInterface boundary = BoundaryCaster.castToSuppLibClass(
            WebkitToCompatConverterBoundaryInterface.class, (proxy, method, args) -> {
                throw WebViewFeatureInternal.getUnsupportedOperationException();
            });

    private BoundaryInterfaceProvider() {
    }
}
