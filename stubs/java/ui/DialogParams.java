// Stand-in for AndroidX AppCompat's AlertController.AlertParams: what an AlertDialog builder puts into the dialog it creates.
package ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class DialogParams {
    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public View view;
    public CharSequence positiveButtonText;
    public DialogInterface.OnClickListener positiveButtonListener;
    public CharSequence negativeButtonText;
    public DialogInterface.OnClickListener negativeButtonListener;
    public boolean cancelable = true;
    public DialogInterface.OnCancelListener onCancelListener;
    public DialogInterface.OnDismissListener onDismissListener;

    public DialogParams(Context context) {
        this.context = context;
    }

    public void apply(AlertDialog dialog) {
        dialog.setTitle(title);
        dialog.controller.message = message;
        if (view != null) dialog.setView(view);
        if (positiveButtonText != null) {
            dialog.controller.setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonText, positiveButtonListener);
        }
        if (negativeButtonText != null) {
            dialog.controller.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButtonText, negativeButtonListener);
        }
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(onCancelListener);
        dialog.setOnDismissListener(onDismissListener);
    }
}
