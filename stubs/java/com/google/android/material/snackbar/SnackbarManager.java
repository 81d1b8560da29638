// Stand-in for Material's SnackbarManager: one snackbar on screen at a time, the next queued, each dismissed after its duration.
package com.google.android.material.snackbar;

import android.os.Handler;
import android.os.Looper;

public final class SnackbarManager {

    // Stand-in for SnackbarManager.Callback: how the manager shows and dismisses a snackbar.
    public interface Callback {
        void show();

        void dismiss(int event);
    }

    private static SnackbarManager instance;
    public final Object lock = new Object();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Callbacks are held by strong references, not weak ones as in Material, so a shown or queued
     * snackbar stays reachable until it is dismissed.
     */
    private Callback current, next;
    private int currentDuration, nextDuration;

    public static synchronized SnackbarManager getInstance() {
        if (instance == null) instance = new SnackbarManager();
        return instance;
    }

    // Whether the callback's snackbar is shown or queued
    public boolean isCurrentOrNext(Callback callback) {
        synchronized (lock) {
            return callback != null && (callback == current || callback == next);
        }
    }

    // duration: -2 indefinite, -1 short, 0 long, else milliseconds
    public void show(int duration, Callback callback) {
        synchronized (lock) {
            if (callback == current) {
                currentDuration = duration;
                scheduleTimeout();
                return;
            }
            next = callback;
            nextDuration = duration;
            if (current != null) {
                current.dismiss(4);
                return;
            }
            showNext();
        }
    }

    public void dismiss(Callback callback, int event) {
        synchronized (lock) {
            if (callback == next && callback != current) {
                next = null;
            }
            if (callback == current) {
                handler.removeCallbacksAndMessages(null);
                callback.dismiss(event);
            }
        }
    }

    public void onDismissed(Callback callback) {
        synchronized (lock) {
            if (callback == current) {
                current = null;
                handler.removeCallbacksAndMessages(null);
                if (next != null) showNext();
            }
        }
    }

    private void showNext() {
        current = next;
        currentDuration = nextDuration;
        next = null;
        current.show();
        scheduleTimeout();
    }

    private void scheduleTimeout() {
        handler.removeCallbacksAndMessages(null);
        if (currentDuration == -2) return;
        final Callback shown = current;
        // Short and long are fixed at 1500 and 2750 ms, with no accessibility stretch and no pause
        // while touched, unlike Material.
        handler.postDelayed(() -> dismiss(shown, 2),
                currentDuration > 0 ? currentDuration : currentDuration == -1 ? 1500 : 2750);
    }
}
