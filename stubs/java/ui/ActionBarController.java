// Stand-in for AndroidX ActionBar: forwards to the framework action bar of its activity.
package ui;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.Drawable;

public class ActionBarController {
    private final Activity activity;
    private final ActionBar bar;

    public ActionBarController(Activity activity, ActionBar bar) {
        this.activity = activity;
        this.bar = bar;
    }

    public void setBackgroundDrawable(Drawable drawable) {
        bar.setBackgroundDrawable(drawable);
    }

    public void setHomeAsUpEnabled(boolean enabled) {
        bar.setDisplayHomeAsUpEnabled(enabled);
    }

    public void setMenuEnabled(boolean enabled) {
        bar.setHomeButtonEnabled(enabled);
    }

    public void show() {
        bar.show();
    }

    public void refresh() {
        activity.invalidateOptionsMenu();
    }
}
