package app.fonts;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import app.DispatchRunnable;

import fonts.FontRunnable;

/**
 * Callback for one font request; subclasses receive start, success, failure and finish events, and
 * may report cancellation.
 */
public abstract class FontRequestCallback {

    public abstract void onFailed(int reason);

    public abstract void onFinished();

    public abstract void onStarted();

    public abstract void onSuccess(Typeface typeface);

    /**
     * Defaults to not cancelled, so requests run to completion unless a subclass overrides this.
     */
    public boolean isCancelled() {
        return false;
    }

    public void onCancelled() {
    }

    // Delivers the failure on the main thread.
    public void onRetrievalFailed(int reason) {
        // Posting keeps the caller's thread out of the callback, which may touch views.
        new Handler(Looper.getMainLooper()).post(new FontRunnable(reason, 0, this));
    }

    // Delivers the typeface on the main thread.
    public void onFontRetrieved(Typeface typeface) {
        new Handler(Looper.getMainLooper()).post(new DispatchRunnable(this, 1, typeface));
    }
}
