package app.webview;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

/**
 * The OK button of the page's prompt dialog: answers the prompt with the text typed in the box.
 */
public final class JsPromptClickListener implements DialogInterface.OnClickListener {
    public final JsPromptResult promptResult;
    public final EditText editText;

    public JsPromptClickListener(final JsPromptResult promptResult, final EditText editText) {
        this.promptResult = promptResult;
        this.editText = editText;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        promptResult.confirm(editText.getText().toString());
    }
}
