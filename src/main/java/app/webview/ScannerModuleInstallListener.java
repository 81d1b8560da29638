package app.webview;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.google.android.gms.common.moduleinstall.InstallStatusListener;
import com.google.android.gms.common.moduleinstall.ModuleInstallClient;
import com.google.android.gms.common.moduleinstall.ModuleInstallStatusUpdate;

import uk.co.jalverex.jalverex.MainAndWebActivity;

/**
 * This is an immutable holder for the activity, WebView and JavaScript callback name used by a
 * scan request. It follows the barcode-scanning module install that the scan requested: when the
 * install has finished it reports to the page and stops listening; the page then scans again.
 */
public final class ScannerModuleInstallListener implements InstallStatusListener {
	public final MainAndWebActivity activity;
	public final Context context;
	public final WebView webView;
	public final String jsCallback;
	public final ModuleInstallClient installClient;

	public ScannerModuleInstallListener(MainAndWebActivity activity, Context context, WebView webView, String jsCallback, ModuleInstallClient installClient) {

			this.activity = activity;
			this.context = context;
			this.webView = webView;
			this.jsCallback = jsCallback;
			this.installClient = installClient;
	}

	@Override
	public final void onInstallStatusUpdated(ModuleInstallStatusUpdate update) {
		int state = update.installState;
		Log.d("MY_DEBUG", "ScannerModuleInstallListener: module install session " + update.sessionId + " state=" + state);
		if (state == ModuleInstallStatusUpdate.InstallState.STATE_COMPLETED) {
			installClient.unregisterListener(this);
			activity.reportAndCallback(context, "MY_DEBUG", MainAndWebActivity.infoLevel, webView, jsCallback,
					"The barcode-scanning module is now installed, please scan again.");
		} else if (state == ModuleInstallStatusUpdate.InstallState.STATE_FAILED || state == ModuleInstallStatusUpdate.InstallState.STATE_CANCELED) {
			installClient.unregisterListener(this);
			activity.reportAndCallback(context, "*MY_ERROR*", MainAndWebActivity.errorLevel, webView, jsCallback,
					"The barcode-scanning module install did not finish (state=" + state + ").");
		}
	}
}
