package app.webview;

import android.util.Log;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;

import uk.co.jalverex.jalverex.MainAndWebActivity;

/**
 * Runnable that does one action on the activity behind a JavascriptBridge, chosen by action. 0
 * logs webView2's current URL, 1 returns the app to its main menu, and any other value moves
 * webView2 back one page when it can.
 */
public final class WebViewActionRunner
	 implements Runnable
{
	public final int action;
	public final JavascriptBridge owner;
	
	public WebViewActionRunner( JavascriptBridge owner, int action )
	{
		this.action = action;
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		switch( action )
		{
			case 0:
			{
				WebView view = owner.activity.webView2;
				String url = view.getUrl();
				Log.d( "MY_" + "DEBUG", "JS getDeviceKey() run on UI thread got webView.getUrl()=" + url );
				return;
			}
			case 1:
			{
				// The home/up button is turned off only when the static action bar exists. A null
				// bar is logged, and the menu reset still goes ahead.
				ActionBar bar = MainAndWebActivity.actionBar;
				if( bar != null )
				{
					bar.setDisplayHomeAsUpEnabled( false );
					bar = MainAndWebActivity.actionBar;
					bar.setHomeButtonEnabled( false );
					bar = MainAndWebActivity.actionBar;
					bar.invalidateOptionsMenu();
				} else {
					Log.d( "*" + "MY_" + "ERROR*", "setAppPrefix() actionBar is NULL" );
				}
				
				// A failed menu load is only logged. webView2 is still hidden and the menu state
				// refreshed.
				if( !owner.activity.setMainOrSubmenuList( MainAndWebActivity.mainMenuList ) )
					Log.d( "*" + "MY_" + "ERROR*", "setAppPrefix() Failed to set menu data" );
					
				MainAndWebActivity mainActivity = owner.activity;
				mainActivity.showWebView2( false );
				mainActivity.refreshMenuState();
				((WebView)mainActivity.webView2).clearHistory();
				return;
			}
			default:
			{
				WebView v = owner.activity.webView2;
				// On the first page canGoBack is false, and the back step is skipped.
				if( v.canGoBack() )
					v.goBack();
				return;
			}
		}
	}
}
