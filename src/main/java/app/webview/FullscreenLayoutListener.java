package app.webview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * On every system UI visibility change, it stretches the chrome client's custom view to fill its
 * parent with no margins. It then hides the status and navigation bars again in immersive,
 * stable-layout mode.
 */
public final class FullscreenLayoutListener
	implements View.OnSystemUiVisibilityChangeListener {

	public final WebViewChromeClient chromeClient;

	public FullscreenLayoutListener(WebViewChromeClient chromeClient) {
		this.chromeClient = chromeClient;
	}

	@Override
	public final void onSystemUiVisibilityChange(int visibility) {
		WebViewChromeClient chromeClient = this.chromeClient;
		// The cast requires the custom view to sit in a FrameLayout, and customView must be
		// non-null whenever this listener fires.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) chromeClient.customView.getLayoutParams();
		params.bottomMargin = 0;
		params.topMargin = 0;
		params.leftMargin = 0;
		params.rightMargin = 0;
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		chromeClient.customView.setLayoutParams(params);

		int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_FULLSCREEN
			| View.SYSTEM_UI_FLAG_IMMERSIVE
			| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
		// Reapplying the flags on each change hides the bars again after the system has shown
		// them.
		chromeClient.activity
			.getWindow()
			.getDecorView()
			.setSystemUiVisibility(flags);
	}
}
