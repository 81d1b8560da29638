// Stand-in for androidx.webkit's WebViewRenderProcessImpl: a render process from the framework or from the WebView's glue.
package q1;

import android.webkit.WebViewRenderProcess;

import java.lang.reflect.InvocationHandler;

public final class f0_2 {
    private final WebViewRenderProcess frameworkProcess;
    private final InvocationHandler boundaryProcess;

    private f0_2(WebViewRenderProcess frameworkProcess, InvocationHandler boundaryProcess) {
        this.frameworkProcess = frameworkProcess;
        this.boundaryProcess = boundaryProcess;
    }

    public static f0_2 e(WebViewRenderProcess process) {
        return process == null ? null : new f0_2(process, null);
    }

    public static f0_2 f(InvocationHandler handler) {
        return handler == null ? null : new f0_2(null, handler);
    }
}
