package app.messaging;

import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import uk.co.jalverex.jalverex.MainAndWebActivity;

/**
 * Receives the push token asked for by setFirebaseToken() and hands it to the activity's
 * "tokenReceiver", which stores a new or changed token and sends it to the server.
 */
public final class TokenCompleteListener implements OnCompleteListener {
    public final MainAndWebActivity activity;

    public TokenCompleteListener(MainAndWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(Task task) {
        if (!task.isSuccessful()) {
            Log.d("*MY_ERROR*", "setFirebaseToken(): getting the token FAILED: " + task.getException());
            return;
        }
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("tokenReceiver").putExtra("token", (String) task.getResult()));
    }
}
