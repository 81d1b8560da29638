// Stand-in for Material's BaseTransientBottomBar, the base of Snackbar: here only its nested SnackbarBaseLayout and BaseCallback.
package com.google.android.material.snackbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;

public abstract class BaseTransientBottomBar {

    // Stand-in for BaseTransientBottomBar.SnackbarBaseLayout: the snackbar's tinted frame around its content.
    public static class SnackbarBaseLayout extends FrameLayout {
        public SnackbarBaseLayout(Context context) {
            super(context);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.DKGRAY);
            background.setCornerRadius(4 * getResources().getDisplayMetrics().density);
            setBackground(background);
            int pad = (int) (8 * getResources().getDisplayMetrics().density);
            setPadding(pad, pad, pad, pad);
        }
    }

    // Stand-in for BaseTransientBottomBar.BaseCallback: told when a snackbar is shown and dismissed.
    public abstract static class BaseCallback {
        public void onShown(Snackbar snackbar) {
        }

        public void onDismissed(Snackbar snackbar, int event) {
        }
    }
}
