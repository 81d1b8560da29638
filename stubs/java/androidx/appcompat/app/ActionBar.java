// Stand-in for AndroidX AppCompat's ActionBar: forwards to the framework action bar of its activity.
package androidx.appcompat.app;

import android.app.Activity;
import android.graphics.drawable.Drawable;

public class ActionBar {
    private final Activity activity;
    private final android.app.ActionBar bar;

    public ActionBar(Activity activity, android.app.ActionBar bar) {
        this.activity = activity;
        this.bar = bar;
    }

    public void setBackgroundDrawable(Drawable drawable) {
        bar.setBackgroundDrawable(drawable);
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void setHomeButtonEnabled(boolean enabled) {
        bar.setHomeButtonEnabled(enabled);
    }

    public void show() {
        bar.show();
    }

    // Rebuilds the options menu of the activity
    public void invalidateOptionsMenu() {
        activity.invalidateOptionsMenu();
    }
}
