package app.webview;

import com.google.android.material.snackbar.BaseTransientBottomBar;

/**
 * This is an empty marker subtype of BaseTransientBottomBar.BaseCallback.
 */
public final class SnackbarCallback extends BaseTransientBottomBar.BaseCallback {
}
