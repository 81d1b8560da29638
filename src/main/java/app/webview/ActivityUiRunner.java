/*
 * Runnable that does one UI update on the activity, chosen by mode: 0 and 1 both invalidate the
 * main menu adapter's data, and any other value starts the first queued fetch.
 */
package app.webview;

import uk.co.jalverex.jalverex.MainAndWebActivity;

public final class ActivityUiRunner
	 implements Runnable
{
	public final int mode;
	public final MainAndWebActivity activity;
	
	public ActivityUiRunner( MainAndWebActivity activity, int mode )
	{
		this.mode = mode;
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		switch( mode )
		{
			case 0:
				activity.mainMenuAdapter.notifyDataSetInvalidated();
				break;
			case 1:
				activity.mainMenuAdapter.notifyDataSetInvalidated();
				break;
			case 2:
			default:
				activity.startFirstQueuedFetch();
		}
	}
}
