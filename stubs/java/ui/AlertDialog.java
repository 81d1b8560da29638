// Stand-in for AndroidX AppCompat's AlertDialog: a framework AlertDialog whose message and buttons are set through its controller.
package ui;

import android.content.Context;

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
}
