package app.webview;

import android.util.Log;

import uk.co.jalverex.jalverex.MainAndWebActivity;

/**
 * Mode 0 marks the fetch params as cancelled and removes them from the fetch queue; any other mode marks them as removed.
 */
public final class FetchQueueRemover implements Runnable {
    /**
     * 0 cancels and dequeues; any other value only sets the removed flag.
     */
    public final int mode;
    public final MainAndWebActivity activity;
    public final FetchParams params;

    public FetchQueueRemover(MainAndWebActivity activity, FetchParams fetchParams, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.params = fetchParams;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                FetchParams fetchParams = this.params;
                // Set before removal, so holders of these params see the cancel even when they are
                // not found in the queue.
                fetchParams.cancelled = true;
                if (!MainAndWebActivity.fetchParamQueue.remove(fetchParams)) {
                    Log.d("*MY_ERROR*", "FAILED to Remove the fetchParams from the fetchParamQueue");
                }
                return;
            default:
                this.params.removed = true;
        }
    }
}
