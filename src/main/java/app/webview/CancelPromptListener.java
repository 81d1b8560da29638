package app.webview;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

/**
 * Cancels the page's prompt when the dialog is cancelled with back or an outside touch, so the
 * JavaScript call returns.
 */
public final class CancelPromptListener implements DialogInterface.OnCancelListener {
    public final JsPromptResult promptResult;

    public CancelPromptListener(final JsPromptResult jsPromptResult) {
        promptResult = jsPromptResult;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        promptResult.cancel();
    }
}
