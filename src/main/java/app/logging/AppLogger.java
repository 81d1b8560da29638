package app.logging;

import android.util.Log;

/**
 * The app's diagnostic log: each line is tagged with the device id, once it is known, so a report
 * can be matched to the device that sent it.
 */
public final class AppLogger {
    private static String deviceId = "";

    private AppLogger() {
    }

    public static void setDeviceId(String id) {
        deviceId = (id == null) ? "" : id;
    }

    public static void debug(String tag, String message) {
        Log.d(tag, "[device " + deviceId + "] " + message);
    }
}
