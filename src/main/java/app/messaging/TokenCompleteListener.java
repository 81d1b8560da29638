package app.messaging;

import android.os.Build;
import android.util.Log;

import tasks.OnCompleteListener;
import tasks.PendingTask;

import uk.co.jalverex.jalverex.MainAndWebActivity;

/**
 * Receives the push token asked for by setFirebaseToken() and handles it as the "tokenReceiver" broadcast does:
 * a new or changed token is stored, then the token is sent to the server.
 */
public final class TokenCompleteListener implements OnCompleteListener {
    public final int mode;
    public final MainAndWebActivity activity;

    public TokenCompleteListener(int mode, MainAndWebActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onComplete(PendingTask task) {
        if (!task.isSuccessful()) {
            Log.d("*MY_ERROR*", "setFirebaseToken(): getting the token FAILED: " + task.getException());
            return;
        }
        String notificationToken = (String) task.getResult();
        if (notificationToken == null) {
            Log.d("*MY_ERROR*", "setFirebaseToken(): received token is NULL");
            return;
        }
        // Only logged; an emulator's token is still stored and handled.
        if (MainAndWebActivity.isEmulator2(Build.MODEL)) {
            Log.d("*MY_ERROR*", "Emulator shouldn't have a notification token");
        }
        Log.d("MY_DEBUG", "setFirebaseToken(): token: " + notificationToken + "  WAS: " + MainAndWebActivity.notificationToken2);
        if (!notificationToken.equals(MainAndWebActivity.notificationToken2)) {
            MainAndWebActivity.notificationToken2 = notificationToken;
            MainAndWebActivity.appNotificationName = "1";
        }
        MainAndWebActivity.handleNotificationToken(activity);
    }
}
