// Stand-in for androidx.webkit's SafeBrowsingResponseImpl: the framework SafeBrowsingResponse handed to WebViewClientCompat,
// or its support-library boundary form.
package androidx.webkit.internal;

import android.webkit.SafeBrowsingResponse;

import org.chromium.support_lib_boundary.SafeBrowsingResponseBoundaryInterface;

public final class SafeBrowsingResponseImpl {
    public SafeBrowsingResponse frameworkResponse;
    public SafeBrowsingResponseBoundaryInterface boundaryResponse;

    public SafeBrowsingResponseImpl(SafeBrowsingResponse response) {
        this.frameworkResponse = response;
    }
}
