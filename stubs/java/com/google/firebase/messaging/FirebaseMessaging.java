// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: getToken() gives this install's push token, made once from a random id kept in the app's prefs.
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task getToken() {
        Task task = new Task();
        Context context = ActivityThread.currentApplication();
        if (context == null) {
            task.trySetException(new IllegalStateException("Firebase is not initialised: no application"));
            return task;
        }
        SharedPreferences prefs = context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
        String installationId = prefs.getString("installation_id", null);
        if (installationId == null) {
            installationId = UUID.randomUUID().toString();
            prefs.edit().putString("installation_id", installationId).apply();
        }
        // Builds the token locally and never contacts Firebase, unlike the library, whose token is
        // issued by the FCM backend.
        task.trySetResult(installationId.replace("-", "") + ":" + context.getPackageName());
        return task;
    }
}
