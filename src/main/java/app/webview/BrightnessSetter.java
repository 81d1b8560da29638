/*
 * Runnable that sets the activity window's screen brightness by changing the window's layout
 * attributes. The context must be a MainAndWebActivity, or the cast throws ClassCastException.
 */
package app.webview;

import android.content.Context;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import uk.co.jalverex.jalverex.MainAndWebActivity;

public final class BrightnessSetter implements Runnable {

	public final Context context;
	public final float brightness;

	public BrightnessSetter(Context context, float brightness) {
			this.context = context;
			this.brightness = brightness;
	}

	@Override
	public final void run() {
		Log.d("MY_DEBUG", "running on UI thread: setWindowBrightness()");
		MainAndWebActivity activity = (MainAndWebActivity) this.context;
		Window window = activity.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// In WindowManager.LayoutParams, 0 to 1 sets a brightness level, and a negative value
		// returns to the user's setting.
		layoutParams.screenBrightness = this.brightness;
		// Editing the params alone changes nothing. The window updates only when they are applied
		// with setAttributes.
		activity.getWindow().setAttributes(layoutParams);
	}
}
