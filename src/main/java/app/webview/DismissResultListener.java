package app.webview;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;

/**
 * Settles a pending JavaScript dialog when it is cancelled, so the page is never left waiting for
 * an answer.
 */
public final class DismissResultListener implements DialogInterface.OnCancelListener {
    public final int resultType;
    public final JsResult jsResult;

    public DismissResultListener(final JsResult jsResult, final int resultType) {
        this.resultType = resultType;
        this.jsResult = jsResult;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        // 0 confirms and 1 cancels. Any other value assumes the result is a JsPromptResult, and
        // the cast throws if it is not.
        switch (resultType) {
            case 0:
                jsResult.confirm();
                break;
            case 1:
                jsResult.cancel();
                break;
            default:
                ((JsPromptResult) jsResult).cancel();
                break;
        }
    }
}
