// Stand-in for AndroidX AppCompat's AlertController: holds an AlertDialog's message, message view and buttons.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

public class AlertController {
    private final AlertDialog dialog;
    public CharSequence message;
    public TextView messageView;

    public AlertController(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        dialog.setButton(whichButton, text, listener);
    }

    // Stand-in for AlertController.AlertParams: what an AlertDialog builder puts into the dialog it creates.
    public static class AlertParams {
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

        public AlertParams(Context context) {
            this.context = context;
        }

        /**
         * Applies only the title, message, view, positive and negative buttons, cancelable and
         * both listeners; AppCompat's AlertParams.apply also covers the icon, neutral button and
         * item lists, and leaves cancelable and the listeners to Builder.create.
         */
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
}
