// Stand-in for AndroidX AppCompat's AlertDialog.Builder: collects the dialog's parts in its params, then creates the dialog.
package ui;

import android.content.Context;
import android.content.DialogInterface;

public class DialogBuilder {
    public final DialogParams params;

    public DialogBuilder(Context context) {
        params = new DialogParams(context);
    }

    public DialogBuilder setTitle(CharSequence title) {
        params.title = title;
        return this;
    }

    // An "OK" button with the given listener
    public DialogBuilder setPositiveButton(DialogInterface.OnClickListener listener) {
        params.positiveButtonText = params.context.getText(android.R.string.ok);
        params.positiveButtonListener = listener;
        return this;
    }

    public AlertDialog create() {
        AlertDialog dialog = new AlertDialog(params.context);
        params.apply(dialog);
        return dialog;
    }
}
