// Stand-in for androidx.webkit's WebViewRenderProcessImpl: a render process from the framework or from the WebView's glue.
package androidx.webkit.internal;

import android.webkit.WebViewRenderProcess;

import java.lang.reflect.InvocationHandler;

public final class WebViewRenderProcessImpl {
    private final WebViewRenderProcess frameworkProcess;
    private final InvocationHandler boundaryProcess;

    private WebViewRenderProcessImpl(WebViewRenderProcess frameworkProcess, InvocationHandler boundaryProcess) {
        this.frameworkProcess = frameworkProcess;
        this.boundaryProcess = boundaryProcess;
    }

    public static WebViewRenderProcessImpl forFrameworkObject(WebViewRenderProcess process) {
        // This stub makes a new wrapper on each call; the library reuses one per framework
        // process.
        return process == null ? null : new WebViewRenderProcessImpl(process, null);
    }

    public static WebViewRenderProcessImpl forInvocationHandler(InvocationHandler handler) {
        return handler == null ? null : new WebViewRenderProcessImpl(null, handler);
    }
}
