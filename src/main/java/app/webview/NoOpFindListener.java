package app.webview;

import android.webkit.WebView;

// A 'WebView.FindListener' that ignores find results
public final class NoOpFindListener implements WebView.FindListener {
    /**
     * Every callback is ignored, whatever the match counts or whether counting is done.
     */
    @Override
    public final void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) { }
}
