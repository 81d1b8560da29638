package app.webview;

import android.webkit.WebView;

import androidx.appcompat.widget.SearchView;

import uk.co.jalverex.jalverex.MainAndWebActivity;

/**
 * Find in page: a submitted query is found in the page's WebView, submitting it again moves on to
 * the next match, and clearing the query clears the matches. The query is kept in the activity so
 * that onPrepareOptionsMenu can restore it.
 */
public final class FindInPageQueryListener implements SearchView.OnQueryTextListener {
    private final MainAndWebActivity activity;

    public FindInPageQueryListener(MainAndWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        WebView webView = activity.webView2;
        if (webView == null || query == null || query.isEmpty()) {
            return false;
        }
        if (query.equals(MainAndWebActivity.findInPageQuery) && activity.searchActive) {
            webView.findNext(true);
        } else {
            MainAndWebActivity.findInPageQuery = query;
            activity.searchActive = true;
            MainAndWebActivity.changeActionbarButtons = true;
            webView.findAllAsync(query);
        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (newText == null || newText.isEmpty()) {
            MainAndWebActivity.findInPageQuery = null;
            activity.searchActive = false;
            if (activity.webView2 != null) {
                activity.webView2.clearMatches();
            }
        }
        return false;
    }
}
