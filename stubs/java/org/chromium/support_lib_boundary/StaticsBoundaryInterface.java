// Stand-in for support_lib_boundary's StaticsBoundaryInterface: the WebView glue's static calls.
package org.chromium.support_lib_boundary;

import android.content.Context;
import android.webkit.ValueCallback;

public interface StaticsBoundaryInterface {
    void initSafeBrowsing(Context context, ValueCallback<Boolean> callback);

    boolean isMultiProcessEnabled();
}
