// Stand-in for Material's Snackbar: a message bar added at the bottom of a parent view, shown and dismissed through the manager f4.p_2.
package widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.material.snackbar.SnackbarContentLayout;

import java.util.List;

import f4.h_2;
import f4.p_2;
import models.BaseModel;

public class DownloadSessionHolder {
    // Theme attributes of the Material snackbar styles; the Material layout is used when both resolve
    public static final int[] themeAttrs = {
            uk.co.newmillsnypd.nypd.R.attr.snackbarButtonStyle, uk.co.newmillsnypd.nypd.R.attr.snackbarTextViewStyle};

    private final ViewGroup parent;
    private final Handler handler = new Handler(Looper.getMainLooper());
    public final SnackbarView view;
    public int duration;
    public List<BaseModel> callbacks;
    public final h_2 managerCallback = new h_2() {
        @Override public void show() { onMain(DownloadSessionHolder.this::showView); }
        @Override public void dismiss(int event) { onMain(() -> hideView(event)); }
    };

    public DownloadSessionHolder(Context context, ViewGroup parent, SnackbarContentLayout content,
            SnackbarContentLayout contentViewCallback) {
        this.parent = parent;
        view = new SnackbarView(context);
        view.addView(content);
    }

    public void show() {
        p_2.b().show(duration, managerCallback);
    }

    public void dispatchDismiss(int event) {
        p_2.b().dismiss(managerCallback, event);
    }

    private void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run(); else handler.post(r);
    }

    private void showView() {
        if (view.getParent() == null) {
            parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        if (callbacks != null) for (BaseModel c : callbacks) c.onShown(this);
    }

    private void hideView(int event) {
        parent.removeView(view);
        if (callbacks != null) for (BaseModel c : callbacks) c.onDismissed(this, event);
        p_2.b().onDismissed(managerCallback);
    }
}
