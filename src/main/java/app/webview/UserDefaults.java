/*
 * Holds app-wide static values and the typed read and write helpers for SharedPreferences. Several
 * getters load a field from SharedPreferences only while it still holds its sentinel (null, "" or
 * 0) and serve the cached value after that. Every helper tolerates a null SharedPreferences: reads
 * return the default, writes log and return. Reads also fall back to the default on any exception.
 * Writes use apply(), and saveString can also bump backup metadata and notify the backup manager.
 */
package app.webview;

import android.app.backup.BackupManager;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.util.Date;

import uk.co.jalverex.jalverex.BuildConfig;

/**
 * App-wide static values, cached from SharedPreferences, and helpers to read and write SharedPreferences.
 */
public abstract class UserDefaults {

    /**
     * Null means the id has not been loaded yet. Once loaded it stays cached for the process
     * unless setMyDeviceId replaces it.
     */
    public static String deviceId;
    /**
     * An empty key counts as not loaded, so while nothing is stored the key is read again on every
     * call.
     */
    public static String deviceKey = "";

    // Cached values, so SharedPreferences are only read on first use
    public static int numUnreadNotifications = 0;
    public static int numReadNotifications = 0;
    /**
     * Null until the first getHtmlMenuSetting call, which caches "0" when no setting is stored.
     */
    public static String htmlMenuSetting;

    /**
     * Held only in memory: neither getWebViewTextSize nor setWebViewTextSize touches
     * SharedPreferences.
     */
    public static int      webViewTextSize = 100;

    /**
     * Built once from VERSION_CODE when the class loads.
     */
    public final static String buildVersion       = String.valueOf(BuildConfig.VERSION_CODE);
    public static String osVersionNum     = "";  // Cache for speed

    public static int   lastModifiedTimestamp = 0;

    public static String getBuildVersion() {
        String version = buildVersion;
        // The empty check only logs; the value is returned unchanged.
        if (version == null || "".equals(version)) {
            Log.d("*MY_ERROR*", "BuildVersion is NULL or EMPTY string");
        }
        return version;
    }

    /**
     * A null prefs object or any exception from the read returns defaultValue. For example, a key
     * stored as a String makes getInt throw, so defaultValue is returned.
     */
    public static int getInt(SharedPreferences sharedPref, String key, int defaultValue) {
        if (sharedPref == null) {
            Log.d("*MY_ERROR*", "getIntFromUserDefaults(): sharedPref is NULL, so just returning the defaultValue=" + defaultValue);
            return defaultValue;
        }
        try {
            return sharedPref.getInt(key, defaultValue);
        } catch (Exception e) {
            Log.d("*MY_ERROR*", "getIntFromUserDefaults(): Exception: " + e);
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Like getInt, but the default is always 0.
     */
    public static long getLong(SharedPreferences sharedPref, String key) {
        if (sharedPref == null) {
            Log.d("*MY_ERROR*", "getLongFromUserDefaults(): sharedPref is NULL, so just returning the defaultValue=0");
            return 0;
        }
        try {
            return sharedPref.getLong(key, 0);
        } catch (Exception e) {
            Log.d("*MY_ERROR*", "getLongFromUserDefaults(): Exception: " + e);
            e.printStackTrace();
        }
        return 0;
    }


    public static String getDeviceId(SharedPreferences sharedPrefs) {
         if (deviceId == null)
             deviceId = UserDefaults.getString(sharedPrefs, "MyDeviceId", "NEW"  );
         return deviceId;
     }

    public static String getDeviceKey(SharedPreferences sharedPrefs) {
        if (deviceKey == null || "".equals(deviceKey))
            deviceKey = UserDefaults.getString(sharedPrefs, "MyDeviceKey", "");
        return deviceKey;
    }


    // Only read from SharedPreferences while the cached count is 0
    public static int getUnreadNotifications(SharedPreferences sharedPrefs) {
        if (numUnreadNotifications == 0)
            numUnreadNotifications = UserDefaults.getInt(sharedPrefs,"NumUnreadNotifications", 0);
        return numUnreadNotifications;
    }

    // The OS version is cached in this class after the first call
    public static String getOsVersion() {

        if (osVersionNum == null || "".equals(osVersionNum))
            osVersionNum = android.os.Build.VERSION.RELEASE;
         return osVersionNum;
    }


    /**
     * Same fallback rules as getInt: null prefs or an exception gives defaultValue.
     */
    public static String getString(SharedPreferences sharedPref, String key, String defaultValue) {
        if (sharedPref == null) {
            Log.d("*MY_ERROR*", "getStringFromUserDefaults(): sharedPref is NULL, so just returning the defaultValue=" + defaultValue);
            return defaultValue;
        }
        try {
            return sharedPref.getString(key, defaultValue);
        } catch (Exception e) {
            Log.d("*MY_ERROR*", "getStringFromUserDefaults(): Exception: " + e);
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static String getHtmlMenuSetting(SharedPreferences sharedPrefs ) {

        // A null sharedPrefs on the first call caches "0" for the rest of the process, because the
        // field is no longer null afterwards.
        if (htmlMenuSetting == null)
            htmlMenuSetting = getString( sharedPrefs, "useHtmlMenu", "0" );

        return htmlMenuSetting;

    }

    public static int getWebViewTextSize() {
        return UserDefaults.webViewTextSize;
    }

    // True for a fixed set of device ids
    public static boolean isSpecialDevice(SharedPreferences sharedPrefs) {
        String id = getDeviceId(sharedPrefs);
        // Compares against the cached id, so a device with no stored id ("NEW") returns false.
        return "7664".equals(id) || "23297".equals(id) || "7685".equals(id) || "17011".equals(id);
    }

    public static void saveInt(SharedPreferences sharedPrefs, String key, int value) {
        if (sharedPrefs == null) {
            Log.d("*MY_ERROR*", "saveIntInUserDefaults(): sharedPref is NULL, so cannot store value for: " + key + "=" + value);
            return;
        }
        // apply() writes asynchronously, and the change is visible to later reads on this
        // SharedPreferences right away.
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void saveLong(SharedPreferences sharedPrefs, String key, long value) {
        if (sharedPrefs == null) {
            Log.d("*MY_ERROR*", "saveLongInUserDefaults(): sharedPref is NULL, so cannot store value for: " + key + "=" + value);
            return;
        }
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }


    public static void setMyDeviceId(SharedPreferences sharedPrefs, String newMyDeviceId) {
        // The cache is set before saving, so getDeviceId returns the new id even when sharedPrefs
        // is null and the save is skipped.
        deviceId = newMyDeviceId;
        Log.d("DEVICE_ID","setMyDeviceId(): key=MyDeviceId  newDeviceId="+newMyDeviceId+"  myDeviceId="+deviceId);
        saveString(sharedPrefs, "MyDeviceId", deviceId, true);  // Save it right away
    }


    /**
     * doBackup controls whether the backup timestamp and version are updated along with the value.
     */
    public static void saveString(SharedPreferences sharedPrefs, String key, String value, boolean doBackup) {

        if (sharedPrefs == null) {
            Log.d("*MY_ERROR*", "saveStringInUserDefaults(): sharedPref is NULL, so cannot store value for: " + key + "=" + value);
            return;
        }
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(key, value);
        Log.d("sharedPrefs", "saveStringInUserDefaults(): key=" + key + "  value=" + value);
        if (doBackup)  {
            editor.putLong("SharedPrefsLastModifiedTimestamp", new Date().getTime());
            // The version is the stored value plus one, for example 4 becomes 5. It is read from
            // the current prefs and written in the same editor as the value.
            editor.putLong("SharedPrefsVersion",
                    sharedPrefs.getLong("SharedPrefsVersion", 0) + 1);  // Version can always just increment

            // Notify the backup system that the shared preferences have changed
            BackupManager.dataChanged("uk.co.newmillsnypd.nypd");

            Log.d("BackUp", "Updated SharedPrefs last modified timestamp and version, and called BackupManager.dataChanged() for key=" + key + "  value=" + value);
        }

        // A single apply() writes the value and any backup fields together.
        editor.apply();
    }

    /**
     * Changes only the in-memory size, which is lost when the process ends.
     */
    public static void setWebViewTextSize(int newValue) {
        UserDefaults.webViewTextSize = newValue;
    }


}
