package app.webview;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

/**
 * Cancels the page's prompt when the dialog is dismissed (ignored once OK has confirmed it), so the
 * JavaScript call returns.
 */
public final class CancelPromptListener implements DialogInterface.OnDismissListener {
    public final JsPromptResult promptResult;

    public CancelPromptListener(final JsPromptResult jsPromptResult) {
        promptResult = jsPromptResult;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        promptResult.cancel();
    }
}
