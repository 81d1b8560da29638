// Stand-in for androidx.webkit's WebResourceErrorImpl: wraps the framework WebResourceError handed to WebViewClientCompat.
package androidx.webkit.internal;

import android.webkit.WebResourceError;

public final class WebResourceErrorImpl {
    private final WebResourceError error;

    public WebResourceErrorImpl(WebResourceError error) {
        this.error = error;
    }

    public int getErrorCode() {
        return error.getErrorCode();
    }

    public CharSequence getDescription() {
        return error.getDescription();
    }
}
