// Stand-in for support_lib_boundary's WebViewProviderBoundaryInterface: the WebView's glue for one WebView.
package org.chromium.support_lib_boundary;

import java.lang.reflect.InvocationHandler;

public interface WebViewProviderBoundaryInterface {
    InvocationHandler getWebViewRenderer();

    InvocationHandler getWebViewRendererClient();

    void setWebViewRendererClient(InvocationHandler client);
}
