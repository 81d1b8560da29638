// Stand-in for AndroidX AppCompat's AlertController: holds an AlertDialog's message, message view and buttons.
package ui;

import android.content.DialogInterface;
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
}
