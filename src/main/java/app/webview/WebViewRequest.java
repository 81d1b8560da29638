package app.webview;

import android.content.Context;
import android.webkit.WebView;

import callbacks.ScanCallback;

import uk.co.jalverex.jalverex.MainAndWebActivity;

/**
 * This is an immutable holder for the activity, WebView and JavaScript callback name used by a
 * scan request.
 */
public final class WebViewRequest {
	public final MainAndWebActivity activity;
	public final Context context;
	public final WebView webView;
	public final String jsCallback;
	public final ScanCallback callback;

	public WebViewRequest(MainAndWebActivity activity, Context context, WebView webView, String jsCallback, ScanCallback callback) {

			this.activity = activity;
			this.context = context;
			this.webView = webView;
			this.jsCallback = jsCallback;
			this.callback = callback;
	}
}
