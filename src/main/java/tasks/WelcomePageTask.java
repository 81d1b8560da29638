package tasks;

import android.webkit.WebView;

import app.webview.JavascriptBridge;
import uk.co.jalverex.jalverex.MainAndWebActivity;

/**
 * Posted to the web view by JavascriptBridge.setAppPrefix: shows its result text (e.g. "Downloading
 * app data for: X") in an inline welcome page, which MainActivityReceiver replaces with the menu
 * page once the download has finished.
 */
public final class WelcomePageTask implements Runnable {
    public final JavascriptBridge bridge;
    public final String text;

    public WelcomePageTask(JavascriptBridge bridge, String text) {
        this.bridge = bridge;
        this.text = text;
    }

    @Override
    public void run() {
        WebView webView = bridge.activity.webView2;
        if (webView == null) return;
        String page = MainAndWebActivity.htmlPageHeader.replace("<title>TITLE</title>", "<title>Download pages</title>")
                + "<p> &nbsp; </p><center><b>Welcome to the " + MainAndWebActivity.appDisplayName + " app.</b><br> &nbsp; <br>"
                + android.text.TextUtils.htmlEncode(text) + "</center></body>\n</html>";
        webView.loadData(page, "text/html", "UTF-8");
    }
}
