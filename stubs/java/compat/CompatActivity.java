// Stand-in for AndroidX AppCompatActivity: an Activity whose support action bar wraps the framework one.
package compat;

import android.app.Activity;

import ui.ActionBarController;

public class CompatActivity extends Activity {
    private ActionBarController supportActionBar;

    public ActionBarController getSupportActionBar() {
        if (supportActionBar == null && getActionBar() != null) {
            supportActionBar = new ActionBarController(this, getActionBar());
        }
        return supportActionBar;
    }
}
