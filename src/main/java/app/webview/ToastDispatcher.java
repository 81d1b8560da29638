/*
 * Runnable that holds a message, color and duration until it runs. It then shows a snackbar
 * through MainAndWebActivity.showSnackbar with those values.
 */
package app.webview;

import android.util.Log;

import uk.co.jalverex.jalverex.MainAndWebActivity;

public final class ToastDispatcher
    implements Runnable
{
	public final MainAndWebActivity activity;
	public final String message;
	public final int color;
	public final int duration;

	public ToastDispatcher( MainAndWebActivity activity, String message, int color, int duration )
	{
		this.activity = activity;
		this.message = message;
		this.color = color;
		this.duration = duration;
	}

	@Override
	public final void run() {
		final String msg = this.message;
		final int color = this.color;
		Log.d( "MY_DEBUG", "dispatch_Toast() msg=" + msg + " color=" + color );
		int duration = this.duration;
		MainAndWebActivity.showSnackbar( color, duration, activity, msg );
	}
}
