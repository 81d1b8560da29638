/*
 * Button-click handler for a JavaScript dialog. It settles the pending JsResult according to the
 * resultType fixed at construction, and it ignores which button was pressed.
 */
package app.webview;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;

public final class ClickResultListener implements DialogInterface.OnClickListener {
    public final int resultType;
    public final JsResult jsResult;

    public ClickResultListener(final JsResult jsResult, final int resultType) {
        this.resultType = resultType;
        this.jsResult = jsResult;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Types 0 and 2 confirm and 1 cancels. Any other value casts to JsPromptResult, so such a
        // listener must be built with a prompt result.
        switch (resultType) {
            case 0:
                jsResult.confirm();
                break;
            case 1:
                jsResult.cancel();
                break;
            case 2:
                jsResult.confirm();
                break;
            default:
                ((JsPromptResult) jsResult).cancel();
                break;
        }
    }
}
