package app.webview;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import n2.InstallStatusListener;
import n2.ModuleInstallStatusUpdate;

import uk.co.jalverex.jalverex.MainAndWebActivity;

/**
 * Follows the barcode-scanning module install that scanBarcode() requested: reports to the page when it has finished
 * and then stops listening. The page calls scanBarcode() again to scan.
 */
public final class ModuleInstallListener implements InstallStatusListener {
    public final MainAndWebActivity activity;
    public final Context context;
    public final WebView webView;
    public final String url;
    public final n2.b_2 moduleClient;

    public ModuleInstallListener(MainAndWebActivity activity, Context context, WebView webView, String url, n2.b_2 moduleClient) {
        this.activity = activity;
        this.context = context;
        this.webView = webView;
        this.url = url;
        this.moduleClient = moduleClient;
    }

    @Override
    public final void onInstallStatusUpdated(ModuleInstallStatusUpdate update) {
        int state = update.installState;
        Log.d("MY_DEBUG", "ModuleInstallListener: session " + update.sessionId + " install state=" + state);
        if (state == ModuleInstallStatusUpdate.STATE_COMPLETED) {
            moduleClient.unregisterListener(this);
            activity.reportAndCallback(context, "MY_DEBUG", MainAndWebActivity.infoLevel, webView, url,
                    "The barcode-scanning module is now installed, please scan again.");
        } else if (state == ModuleInstallStatusUpdate.STATE_FAILED || state == ModuleInstallStatusUpdate.STATE_CANCELED) {
            moduleClient.unregisterListener(this);
            activity.reportAndCallback(context, "*MY_ERROR*", MainAndWebActivity.defaultCacheMode, webView, url,
                    "The barcode-scanning module install did not finish (state=" + state + ").");
        }
    }
}
