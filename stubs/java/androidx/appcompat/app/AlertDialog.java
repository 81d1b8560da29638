// Stand-in for AndroidX AppCompat's AlertDialog: a framework AlertDialog whose message and buttons are set through its controller.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog extends android.app.AlertDialog {
    public final AlertController controller = new AlertController(this);

    public AlertDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        setMessage(controller.message);
        super.show();
        controller.messageView = findViewById(android.R.id.message);
    }

    // Stand-in for AlertDialog.Builder: collects the dialog's parts in its params, then creates the dialog.
    public static class Builder {
        public final AlertController.AlertParams params;

        public Builder(Context context) {
            params = new AlertController.AlertParams(context);
        }

        public Builder setTitle(CharSequence title) {
            params.title = title;
            return this;
        }

        // An "OK" button with the given listener
        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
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
}
