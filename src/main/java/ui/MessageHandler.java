package ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import uk.co.jalverex.jalverex.MainAndWebActivity;

/**
 * Receives the link of a tapped image anchor (WebView.requestFocusNodeHref puts it under "url")
 * and opens it as WebViewChromeClient.onCreateWindow opens a plain link: file pages in the web
 * view, others in another app.
 */
public final class MessageHandler extends Handler {
    private final MainAndWebActivity activity;

    public MessageHandler(MainAndWebActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        String url = msg.getData().getString("url");
        if (url == null) return;
        if (url.startsWith("file://")) {
            activity.webView2.loadUrl(url);
        } else {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
