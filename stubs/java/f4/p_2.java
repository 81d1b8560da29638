// Stand-in for Material's SnackbarManager (R8 name): one snackbar on screen at a time, the next queued, each dismissed after its duration.
package f4;

import android.os.Handler;
import android.os.Looper;

public final class p_2 {
    private static p_2 instance;
    public final Object a = new Object();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private h_2 current, next;
    private int currentDuration, nextDuration;

    public static synchronized p_2 b() {
        if (instance == null) instance = new p_2();
        return instance;
    }

    // Whether the callback's snackbar is shown or queued
    public boolean c(h_2 callback) {
        synchronized (a) {
            return callback != null && (callback == current || callback == next);
        }
    }

    // duration: -2 indefinite, -1 short, 0 long, else milliseconds
    public void show(int duration, h_2 callback) {
        synchronized (a) {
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

    public void dismiss(h_2 callback, int event) {
        synchronized (a) {
            if (callback == next && callback != current) {
                next = null;
            }
            if (callback == current) {
                handler.removeCallbacksAndMessages(null);
                callback.dismiss(event);
            }
        }
    }

    public void onDismissed(h_2 callback) {
        synchronized (a) {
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
        final h_2 shown = current;
        handler.postDelayed(() -> dismiss(shown, 2),
                currentDuration > 0 ? currentDuration : currentDuration == -1 ? 1500 : 2750);
    }
}
