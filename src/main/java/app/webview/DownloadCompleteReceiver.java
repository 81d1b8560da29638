/*
 * Handles download broadcasts. Any action other than download complete is reported as an error.
 * Otherwise the receiver looks up the final status of a download the app queued and shows it in a
 * snackbar when the activity is still referenced. Ids found in expectedDownloadIds are checked
 * with dataDirectory, the single downloadId is checked with no directory, and any other id is
 * ignored with no message.
 */
package app.webview;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import uk.co.jalverex.jalverex.MainAndWebActivity;

public final class DownloadCompleteReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive (Context context, Intent intent) {
        String action = intent.getAction();
        if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            // activityRef may already be cleared, in which case the mismatch is not shown
            // anywhere.
            MainAndWebActivity activity = MainAndWebActivity.activityRef.get();
            if (activity != null) {
                String text = "Download Intent Action: " + action + " != ACTION_DOWNLOAD_COMPLETE";
                MainAndWebActivity.showSnackbarForMessage(MainAndWebActivity.errorLevel, activity, text);
            }
            return;
        }
        // A missing extra gives -1, which is then matched against the stored ids like any other
        // value.
        final long receivedDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        Log.d("MY_DEBUG", "**** DownloadCompleteReceiver(): received download-id=" + receivedDownloadId);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Stays null for ids the app did not queue, and that skips both the log and the snackbar.
        String text = null;
        // Starts empty so the startsWith check below still works when manager is null. An empty
        // status does not start with SUCCESS, so that message also ends up at errorLevel.
        String downloadStatus = "";
        int toastMode = MainAndWebActivity.successLevel;
        if (manager == null) {
            text = "ERROR: downloadManager is NULL";
            toastMode = MainAndWebActivity.errorLevel;
        } else if (MainAndWebActivity.expectedDownloadIds != null && MainAndWebActivity.expectedDownloadIds.contains(receivedDownloadId)) {
            // Only process download ids that this app has queued.
            downloadStatus = MainAndWebActivity.getDownloadStatus(context, manager, receivedDownloadId, MainAndWebActivity.dataDirectory);
            text = "Download Completed: ID=" + receivedDownloadId + " : " + downloadStatus;
        } else if (MainAndWebActivity.downloadId == receivedDownloadId) {
            downloadStatus = MainAndWebActivity.getDownloadStatus(context, manager, receivedDownloadId, null);
            text = "Download Completed: " + downloadStatus;
        }
        if (text != null) {
            Log.d("MY_DEBUG", text);
            MainAndWebActivity activity = MainAndWebActivity.activityRef.get();
            // Use the error mode whenever the download status is not a success.
            if (!downloadStatus.startsWith("SUCCESS")) {
                toastMode = MainAndWebActivity.errorLevel;
            }
            if (activity != null) {
                MainAndWebActivity.showSnackbarForMessage(toastMode, activity, text);
            }
        }
    }
}
