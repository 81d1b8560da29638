// Stand-in for Material's Snackbar: a message bar added at the bottom of a parent view, shown and dismissed through the SnackbarManager.
package com.google.android.material.snackbar;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

public class Snackbar extends BaseTransientBottomBar {
    // Theme attributes of the Material snackbar styles; the Material layout is used when both resolve
    public static final int[] themeAttrs = {
            uk.co.newmillsnypd.nypd.R.attr.snackbarButtonStyle, uk.co.newmillsnypd.nypd.R.attr.snackbarTextViewStyle};

    private final ViewGroup parent;
    private final Handler handler = new Handler(Looper.getMainLooper());
    public final SnackbarBaseLayout view;
    public int duration;
    public List<BaseCallback> callbacks;
    public final SnackbarManager.Callback managerCallback = new SnackbarManager.Callback() {
        @Override public void show() { onMain(Snackbar.this::showView); }
        @Override public void dismiss(int event) { onMain(() -> hideView(event)); }
    };

    public Snackbar(Context context, ViewGroup parent, SnackbarContentLayout content,
            SnackbarContentLayout contentViewCallback) {
        this.parent = parent;
        view = new SnackbarBaseLayout(context);
        view.addView(content);
    }

    public void show() {
        SnackbarManager.getInstance().show(duration, managerCallback);
    }

    public void dispatchDismiss(int event) {
        SnackbarManager.getInstance().dismiss(managerCallback, event);
    }

    private void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run(); else handler.post(r);
    }

    private void showView() {
        if (view.getParent() == null) {
            // The view is added here and removed on dismiss with no slide or fade animation,
            // unlike Material's snackbar.
            parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        if (callbacks != null) for (BaseCallback c : callbacks) c.onShown(this);
    }

    private void hideView(int event) {
        parent.removeView(view);
        if (callbacks != null) for (BaseCallback c : callbacks) c.onDismissed(this, event);
        SnackbarManager.getInstance().onDismissed(managerCallback);
    }
}
