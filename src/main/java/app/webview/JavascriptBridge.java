/*
 * Gives the JavaScript of pages shown in the app's WebView a set of native calls, each answering
 * synchronously with a boolean, number or string. Many methods first check isMyDomain(), which
 * reads the activity's pageIsMyDomain flag, and return a fixed error value for other pages.
 * Key-value calls store JS data in the activity's preferences under keys prefixed with
 * MainAndWebActivity.appPrefix. Device identity, ticket data and notification counts go through
 * UserDefaults and the activity's dataPrefs. Speech, contacts, calendar, orientation, brightness
 * and barcode work is handed to the activity, to Runnables posted on webView2, or to Task
 * listeners, so their outcome can arrive after the call has returned. Shared static fields on
 * MainAndWebActivity and UserDefaults are read and updated from here.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.moduleinstall.internal.ModuleInstallClientImpl;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions;
import com.google.mlkit.vision.codescanner.internal.GmsBarcodeScannerImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.zip.Deflater;

import org.json.JSONException;
import org.json.JSONObject;

import tasks.WelcomePageTask;
import uk.co.jalverex.jalverex.MainAndWebActivity;

@SuppressWarnings("unused")
public final class JavascriptBridge
{
    /**
     * The activity every call is forwarded to; its preferences, dataPrefs, webView2 and
     * pageIsMyDomain fields are read at each call, so they always reflect its current state.
     */
    public final MainAndWebActivity activity;

    /**
     * Used for the package name, toasts, snackbars, the badge helper and the barcode clients; it
     * may be a different object from activity.
     */
    public final Context  context;

    /**
     * Keeps both references; a context that is not the activity is only logged, and construction
     * still succeeds.
     */
    public JavascriptBridge(MainAndWebActivity localActivity, Context c)
    {
        activity = localActivity;

        context = c;

        if (!(c instanceof MainAndWebActivity))
        {
            Log.d("*MY_ERROR*", "MyJavascriptInterface(c): c is NOT an instance of MainAndWebActivity");
        }
    }//end constructor MyJavascriptInterface



    /**
     * Six-argument variant: it passes false for all-day and an empty recurrence rule. Note that
     * summary, notes and location reach addCalendarEvent in a different order than they are
     * declared here.
     */
    @SuppressWarnings("unused")
    @JavascriptInterface //for internal webview js code
    public boolean addEventToCalendar(long startTimeMilli, long endTimeMilli, String summary, String location, String notes, String timeZoneId)
    {
        return activity.addCalendarEvent(startTimeMilli, endTimeMilli, false, summary, notes, location, "", null);
    }//end method addEventToCalendar



    /**
     * Answers from the app-wide notification setting, read through NotificationManagerCompat with
     * the application context; this call has no domain check.
     */
    @JavascriptInterface //for internal webview js code
    public boolean areNotificationsEnabled()
    {
        Log.d("MY_DEBUG", "JS areNotificationsEnabled()");

        Context appContext = activity.getApplicationContext();

        return NotificationManagerCompat.from(appContext).areNotificationsEnabled();
    }//end method areNotificationsEnabled



    /**
     * Only launches the image picker. The fixed "test" return says nothing about the choice,
     * because the picked image comes back later through the activity's result callback.
     */
    @JavascriptInterface
    public String choosePhoto() //called by javascript
    {
        if (!isMyDomain()) { return "ERROR: not my domain"; }

        // intent to pick an image
        Intent intent = new Intent(Intent.ACTION_PICK);

        intent.setType("image/*");

        // Request code 1 is what the activity's result callback receives with the picked image;
        // the call returns before the user picks.
        activity.startActivityForResult(intent, 1);

        return "test";
    }//end method choosePhoto





    /**
     * Checks for the file in MainAndWebActivity.dataFilePath. A name that fails isValidFileName
     * returns false without touching storage.
     */
    @JavascriptInterface
    public boolean dataFileExists(String filename) //called from javascript
    {
        if (!isMyDomain()) { return false; }

        if (!MainAndWebActivity.isValidFileName(filename)) { return false; } // a file of the data folder only

        String filePath = MainAndWebActivity.dataFilePath;

        boolean returnValue = MainAndWebActivity.fileExists(filePath, filename);


        return returnValue;
    }//end method dataFileExists


    @JavascriptInterface
    public boolean deleteDataFile(String filename)
    {
        if (!isMyDomain()) { return false; }

        if (!MainAndWebActivity.isValidFileName(filename)) { return false; } // a file of the data folder only

        String filePath = MainAndWebActivity.dataFilePath;

        return MainAndWebActivity.deleteFile(filePath, filename);
    }//end method deleteDataFile



    /**
     * Unlike the other data-file methods, this one resolves names against
     * MainAndWebActivity.dataDirectory and has no domain check. Every rejected case returns false.
     */
    @JavascriptInterface
    public boolean fileExists(String filename) //called from javascript
    {
        boolean returnVal = false;

        Log.d("MY_DEBUG", "JS fileExists():  checking in appDir for file: '"+ filename +"'");

        // Here the validity check only logs; the checks below are the ones that decide the result.
        if (!MainAndWebActivity.isValidFileName(filename))
        {
            Log.d("*MY_ERROR*", "JavaScript fileExists(): fileName is NOT a valid Android internal filename: "+ filename);
        }

        if ((filename == null) || filename.isEmpty())
        {
            Log.d("*MY_ERROR*", "JavaScript fileExists(): filename is null or empty");

            returnVal = false;
        }
        else if ((filename.startsWith("/")) || (filename.startsWith("..")) )
        {
            Log.d("*MY_ERROR*", "JavaScript fileExists(): filename must not start with '/' or '..' but filename='"+ filename +"'");

            returnVal = false;
        }
        else if ((MainAndWebActivity.dataDirectory == null) || (MainAndWebActivity.dataDirectory.isEmpty()))
        {
            Log.d("*MY_ERROR*", "JavaScript fileExists(): filePath is null or empty");

            returnVal = false;
        }
        else
        {
            // File.exists() is also true for a directory with that name.
            File file = new File(MainAndWebActivity.dataDirectory, filename);

            returnVal = file.exists();  //returns true if exists, false OTHERWISE
        }


        //this can be a very noisy method
        Log.d("MY_DEBUG", "javascript called: fileExists("+ filename +"), returning value="+ returnVal);

        return returnVal;
    }//end method fileExists



    @JavascriptInterface
    public String getAppVersion()
    {
        Log.d("MY_DEBUG", "JS: getAppVersion()");

        return MainAndWebActivity.appVersion;
    }



    /**
     * Keys are stored as appPrefix + "_" + key. For example, appPrefix "abc" and key "dark" become
     * "abc_dark", so JS passes bare keys and each app prefix gets its own set. Every get and save
     * method here uses the same scheme.
     */
    @JavascriptInterface
    public boolean getBoolean(String key, boolean defaultVal)
    {
        String myKey = MainAndWebActivity.appPrefix + "_" + key;

        return activity.preferences.getBoolean(myKey, defaultVal);
    }//end method getBoolean



    @JavascriptInterface
    public String getBuildVersion()
    {
        Log.d("MY_DEBUG", "JS: getBuildVersion()");

        return UserDefaults.getBuildVersion();
    }



    /**
     * Reads values written by saveCompressedString, which deflates the text and stores the bytes
     * as an ISO-8859-1 string.
     */
    @JavascriptInterface
    public String getCompressedString(String key, String defaultVal)
    {
        Log.d("MY_DEBUG", "JS getCompressedString()");

        if (!isMyDomain()) { return "ERROR"; }

        String myKey = MainAndWebActivity.appPrefix + "_" + key;

        // A null default separates "missing" from "stored", so defaultVal is returned as is and
        // never goes through decompression.
        String returnValue = activity.preferences.getString(myKey, null);


        if (returnValue != null)
        {
            // ISO-8859-1 maps each character 0..255 back to exactly one byte, so this rebuilds the
            // deflated bytes exactly as saved; an encoding such as UTF-8 would turn characters
            // above 127 into two bytes.
            byte[] bytes = returnValue.getBytes(StandardCharsets.ISO_8859_1);

            returnValue = MainAndWebActivity.decompress2(bytes);
        }
        else
        {
            returnValue = defaultVal;
        }


        //this can be a very noisy method
        Log.d("MY_DEBUG", "javascript called: getCompressedString("+ myKey +"), returning value="+ returnValue);

        return returnValue;
    }//end method getCompressedString


    /**
     * The id comes from dataPrefs through UserDefaults; there is no domain check here.
     */
    @JavascriptInterface
    public String getDeviceId() //called from WEBVIEW
    {
        Log.d("MY_DEBUG", "JS getDeviceId()");

        return UserDefaults.getDeviceId(activity.dataPrefs);
    }//end method getDeviceId



    /**
     * Builds a two-element JSON array by concatenation, id first and key second. Pages from
     * another domain get ["ERROR","ERROR"] in the same shape.
     */
    @JavascriptInterface
    public String getDeviceIdAndKey() //called from javascript
    {
        Log.d("MY_DEBUG", "JS getDeviceIdAndKey()");

        if (!isMyDomain()) { return "[\"ERROR\",\"ERROR\"]"; }

        return "[ \""+ UserDefaults.getDeviceId(activity.dataPrefs) +"\", \""+
                        UserDefaults.getDeviceKey(activity.dataPrefs) +"\"]";
    }//end method getDeviceIdAndKey



    /**
     * Returns one JSON object whose contents depend on the option letters. Each early return is
     * also JSON, although the wrong-domain reply carries a "success" field and the other error
     * replies do not.
     */
    @JavascriptInterface
    public String getDeviceJsonData(String options) //called from javascript
    {
        Log.d("MY_DEBUG", "JS getDeviceJsonData()");

        if (!isMyDomain()) { return "{ \"success\": false, \"error\": \"wrong domain\" }"; }

        if ((options == null) || options.isEmpty())
        {
            return "{ \"error\": \"options parameter is null or empty\" }";
        }

        // Both preference stores are checked before any work, because the N and T groups read
        // them.
        if (activity.dataPrefs == null) { return "{ \"error\": \"sharedPref is null\" }"; }

        if (activity.preferences == null) { return "{ \"error\": \"nonSharedPref is null\" }"; }


        //each letter selects a group of values: A=app, D=device, O=os, N=notifications, T=token
        String upperOptions = options.toUpperCase();

        JSONObject jsonObject = new JSONObject();

        try
        {
            // These three fields are present whatever letters are given.
            jsonObject.put("options", upperOptions);
            jsonObject.put("debugBuild", isDebugBuild());
            jsonObject.put("app", MainAndWebActivity.appPrefix);

            // contains() finds a letter anywhere in the string. For example, "data" becomes "DATA"
            // and selects the D, A and T groups; letters that are not recognised are ignored, so
            // "X" gives only the three base fields.
            if (upperOptions.contains("A"))
            {
                jsonObject.put("app_version", MainAndWebActivity.appVersion);
                jsonObject.put("app_build", UserDefaults.getBuildVersion());
            }

            if (upperOptions.contains("D"))
            {
                jsonObject.put("device_id", UserDefaults.getDeviceId(activity.dataPrefs));
                jsonObject.put("device_key", UserDefaults.getDeviceKey(activity.dataPrefs));
            }

            if (upperOptions.contains("O"))
            {
                jsonObject.put("os_type", "Android");
                jsonObject.put("os_version", UserDefaults.getOsVersion());
                jsonObject.put("os_sdk", MainAndWebActivity.sdkVersion);
                jsonObject.put("psv", MainAndWebActivity.playServicesVersion);
            }

            if (upperOptions.contains("N"))
            {
                // This key has no app prefix. -9999 is returned when no count was ever stored.
                jsonObject.put("notification_count", activity.preferences.getInt("NumNotificationsFromServer", -9999));

                SharedPreferences dataPrefs = activity.dataPrefs;

                // Zero is treated as "not loaded yet", so a real count of zero is read again from
                // dataPrefs on each call.
                if (UserDefaults.numReadNotifications == 0)
                {
                    UserDefaults.numReadNotifications = UserDefaults.getInt(dataPrefs, "NumReadNotifications", 0);
                }

                jsonObject.put("notifications_read", UserDefaults.numReadNotifications);
                jsonObject.put("notifications_unread", UserDefaults.getUnreadNotifications(activity.dataPrefs));

                // A saved value fills an empty static. When both exist and differ, the mismatch is
                // only logged and the static value is reported.
                String savedNotificationAllowed = activity.preferences.getString("NotificationAllowed", null);

                if ((savedNotificationAllowed != null) && (!savedNotificationAllowed.isEmpty()))
                {
                    if ((MainAndWebActivity.notificationsAllowed == null) || (MainAndWebActivity.notificationsAllowed.isEmpty()))
                    {
                        //was not previously set for the app, so use the saved value
                        MainAndWebActivity.notificationsAllowed = savedNotificationAllowed;
                    }
                    else if (!savedNotificationAllowed.equals(MainAndWebActivity.notificationsAllowed))
                    {
                        Log.d("*MY_ERROR*", "JS: getDeviceJsonData() savedNotificationAllowed="+ savedNotificationAllowed +" != notificationAllowed="+ MainAndWebActivity.notificationsAllowed);
                    }
                }

                // When notificationsAllowed is still null, JSONObject.put with a null value leaves
                // the key out instead of writing null.
                jsonObject.put("notification_allowed", MainAndWebActivity.notificationsAllowed);
            }

            if (upperOptions.contains("T"))
            {
                // Same reconciliation as above, applied to the token saved under the unprefixed
                // "NotificationToken" key.
                String savedNotificationToken = activity.preferences.getString("NotificationToken", null);

                if ((savedNotificationToken != null) && (!savedNotificationToken.isEmpty()))
                {
                    if ((MainAndWebActivity.notificationToken2 == null) || (MainAndWebActivity.notificationToken2.isEmpty()))
                    {
                        //was not previously set for the app, so use the saved value
                        MainAndWebActivity.notificationToken2 = savedNotificationToken;
                    }
                    else if (!savedNotificationToken.equals(MainAndWebActivity.notificationToken2))
                    {
                        Log.d("*MY_ERROR*", "JS: getDeviceJsonData() savedToken="+ savedNotificationToken +" != notificationToken="+ MainAndWebActivity.notificationToken2);
                    }
                }

                // If neither a saved nor a static token exists, the null value leaves "nt" out of
                // the object.
                jsonObject.put("nt", MainAndWebActivity.notificationToken2);
            }
        }
        catch (JSONException je)
        {
            // Any put failure drops the partial object and returns the fixed error JSON instead.
            Log.e("*MY_ERROR*", "getDeviceJsonData()  JSONException: "+ je.getLocalizedMessage(), je);

            je.printStackTrace();

            return "{ \"success\": false,  \"error\": \"JSONException\" }";
        }


        //the returned object may hold the device key and token, so only the options are logged
        Log.d("MY_DEBUG", "javascript called: getDeviceJsonData(): returning data for options: "+ upperOptions);

        return jsonObject.toString();
    }//end method getDeviceJsonData



    /**
     * Gathers the last URL that the activity recorded at each WebView callback stage into one
     * diagnostic string, which is logged and, for other domains, returned.
     */
    @JavascriptInterface
    public String getDeviceKey() //called from javascript
    {
        String currentUrls = "SafeBrowsingHitUrl="+ activity.safeBrowsingHitUrl
                +"  ShouldInterceptRequestUrl="+ activity.interceptedRequestUrl
                +"  ShouldOverrideUrlLoadingUrl="+ activity.overrideUrl
                +"  StartedUrl="+ activity.pageStartedUrl
                +"  ProgressChangedUrl="+ activity.progressChangedUrl
                +"  FinishedUrl="+ activity.pageFinishedUrl
                +" UpdateVisitedHistoryBasicUrl="+ activity.visitedHistoryUrl
                +"  UpdateVisitedHistoryUrl="+ activity.visitedHistoryViewUrl;

        Log.d("MY_DEBUG", "JS getDeviceKey() currentUrls="+ currentUrls);

        WebView webView2 = activity.webView2;

        // The action is posted before the domain check, so it is queued for any page. It runs
        // later on the WebView's thread, after this method has returned.
        if (webView2 != null) { webView2.post(new WebViewActionRunner(this, 0)); }

        if (!isMyDomain()) { return "ERROR: not my domain: "+ currentUrls; }


        Log.d("MY_DEBUG", "JS getDeviceKey()");

        // The key comes from dataPrefs through UserDefaults.
        return UserDefaults.getDeviceKey(activity.dataPrefs);
    }//end method getDeviceKey



    /**
     * Pages from another domain get -999 instead of defaultVal.
     */
    @JavascriptInterface
    public int getInt(String key, int defaultVal)
    {
        if (!isMyDomain()) { return -999; }

        String myKey = MainAndWebActivity.appPrefix + "_" + key;

        return activity.preferences.getInt(myKey, defaultVal);
    }//end method getInt



    @SuppressWarnings("unused")
    @JavascriptInterface
    public String getLanguage()
    {
        // The language code of the locale that the activity helper reports for context.
        return MainAndWebActivity.getCurrentLocale(context).getLanguage();
    }//end method getLanguage



    /**
     * Reports whichever happened later. For example, if the last version check ended at 2000 ms
     * and the last download at 1000 ms, it returns the formatted check time; otherwise it returns
     * the stored download text.
     */
    @JavascriptInterface
    public String getLastDownloaded() //called from javascript
    {
        String returnString = "";


        if (MainAndWebActivity.lastVersionCheckMillis > MainAndWebActivity.lastDownloadEndMillis)
        {
            // Locale.UK fixes the text format, whatever the device locale is.
            DateFormat shortDateFormat
                            = DateFormat.getDateTimeInstance( //this gets a Medium Date and Short Time
                                    DateFormat.MEDIUM,
                                    DateFormat.SHORT,
                                    Locale.UK);

            returnString = shortDateFormat.format(new Date(MainAndWebActivity.lastVersionCheckMillis));
        }
        else
        {
            // A download time that was never set is returned as "" instead of null.
            returnString = MainAndWebActivity.lastDownloadedDateTime;

            if (returnString == null) { returnString = ""; }
        }


        return returnString;
    }//end method getLastDownloaded



    /**
     * Key prefixed as in getBoolean; this call has no domain check.
     */
    @SuppressWarnings("unused")
    @JavascriptInterface
    public long getLong(String key, long defaultVal)
    {
        String myKey = MainAndWebActivity.appPrefix + "_" + key;

        return activity.preferences.getLong(myKey, defaultVal);
    }//end method getLong



    /**
     * Returns the static flag that setMediaPlaybackNeedsUserGesture keeps in step with the saved
     * preference.
     */
    @SuppressWarnings("unused")
    @JavascriptInterface
    public boolean getMediaPlaybackNeedsUserGesture()
    {
        return MainAndWebActivity.mediaPlaybackNeedsUserGesture;
    }//end method getMediaPlaybackNeedsUserGesture



    /**
     * Returns the static notificationsAllowed after syncing it with the saved value; the result
     * may be null if neither was ever set.
     */
    @JavascriptInterface
    public String getNotificationAllowed()
    {
        Log.d("MY_DEBUG", "JS getNotificationAllowed()");

        if (!isMyDomain()) { return "ERROR"; }

        SharedPreferences preferences = activity.preferences;

        // If preferences is null, the sync is skipped and the static value is returned as it is.
        if (preferences != null)
        {
            String savedNotificationAllowed = preferences.getString("NotificationAllowed", null);

            if ((savedNotificationAllowed != null) && (!savedNotificationAllowed.isEmpty()))
            {
                if ((MainAndWebActivity.notificationsAllowed == null) || (MainAndWebActivity.notificationsAllowed.isEmpty()))
                {
                    //was not previously set for the app, so use the saved value
                    MainAndWebActivity.notificationsAllowed = savedNotificationAllowed;
                }
                else if (!savedNotificationAllowed.equals(MainAndWebActivity.notificationsAllowed))
                {
                    Log.d("*MY_ERROR*", "JS: getNotificationAllowed() savedNotificationAllowed="+ savedNotificationAllowed +" != notificationAllowed="+ MainAndWebActivity.notificationsAllowed);
                }
            }
        }


        Log.d("MY_DEBUG", "javascript called: getNotificationAllowed(): returning: "+ MainAndWebActivity.notificationsAllowed);

        return MainAndWebActivity.notificationsAllowed;
    }//end method getNotificationAllowed



    /**
     * Reads the unprefixed "NumNotificationsFromServer" key; -9999 means no count was ever saved.
     */
    @SuppressWarnings("unused")
    @JavascriptInterface
    public int getNotificationCount()
    {
        Log.d("MY_DEBUG", "JS: getNotificationCount()");

        int currentNotificationCount  = 0;

        currentNotificationCount = activity.preferences.getInt("NumNotificationsFromServer", -9999);

        Log.d("MY_DEBUG", "from Android: getNotificationCount(): count="+ currentNotificationCount);

        return currentNotificationCount;
    }//end method getNotificationCount



    /**
     * Same flow as getNotificationAllowed, for the token; the result may be null.
     */
    @JavascriptInterface
    public String getNotificationToken()
    {
        Log.d("MY_DEBUG", "JS getNotificationToken()");

        if (!isMyDomain()) { return "ERROR"; }

        SharedPreferences preferences = activity.preferences;

        if (preferences != null)
        {
            String savedNotificationToken = preferences.getString("NotificationToken", null);

            if ((savedNotificationToken != null) && (!savedNotificationToken.isEmpty()))
            {
                if ((MainAndWebActivity.notificationToken2 == null) || (MainAndWebActivity.notificationToken2.isEmpty()))
                {
                    //was not previously set for the app, so use the saved value
                    MainAndWebActivity.notificationToken2 = savedNotificationToken;
                }
                else if (!savedNotificationToken.equals(MainAndWebActivity.notificationToken2))
                {
                    Log.d("*MY_ERROR*", "JS: getNotificationToken() savedToken="+ savedNotificationToken +" != notificationToken="+ MainAndWebActivity.notificationToken2);
                }
            }
        }

        Log.d("MY_DEBUG", "javascript called: getNotificationToken(): returning: "+ MainAndWebActivity.notificationToken2);

        return MainAndWebActivity.notificationToken2;
    }//end method getNotificationToken



    /**
     * Zero is treated as "not loaded", so the saved count is loaded once and then served from the
     * static cache that setNumReadNotifications updates.
     */
    @JavascriptInterface
    public int getNumReadNotifications() //called from WEBVIEW
    {
        Log.d("MY_DEBUG", "JS: getNumReadNotifications()");

        SharedPreferences dataPrefs = activity.dataPrefs;

        //load the cached value from the preferences only when not yet set
        if (UserDefaults.numReadNotifications == 0)
        {
            UserDefaults.numReadNotifications = UserDefaults.getInt(dataPrefs, "NumReadNotifications", 0);
        }

        int num_read = UserDefaults.numReadNotifications;

        Log.d("MY_DEBUG", "from Android: getNumReadNotifications(): num_read="+ num_read);

        return num_read;
    }//end method getNumReadNotifications



    /**
     * The unread count comes entirely from UserDefaults and dataPrefs.
     */
    @JavascriptInterface
    public int getNumUnreadNotifications()  //called from javascript in the WEBVIEW
    {
        Log.d("MY_DEBUG", "JS: getNumUnreadNotifications()");

        int num_unread = UserDefaults.getUnreadNotifications(activity.dataPrefs);

        Log.d("MY_DEBUG", "from Android: getNumUnreadNotifications(): num_unread="+ num_unread);

        return num_unread;
    }//end method getNumUnreadNotifications



    @JavascriptInterface
    public String getOsVersion()
    {
        Log.d("MY_DEBUG", "JS: getOsVersion()");

        return UserDefaults.getOsVersion();
    }



    /**
     * Reports the orientation the activity has asked for, which is not the same as the current
     * one; that comes from getScreenOrientation.
     */
    @JavascriptInterface
    public String getRequestedScreenOrientation()
    {
        if (!isMyDomain()) { return "ERROR"; }

        String returnString = "";


        int orientation = activity.getRequestedOrientation();

        switch (orientation)
        {
            case -1:  //ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED:
                returnString = "UNSPECIFIED";
                break;

            case 0:  //ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                returnString = "LANDSCAPE";
                break;

            case 1:  //ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                returnString = "PORTRAIT";
                break;

            case 2:  //ActivityInfo.SCREEN_ORIENTATION_USER:
                returnString = "USER";
                break;

            case 3:  //ActivityInfo.SCREEN_ORIENTATION_BEHIND:
                returnString = "BEHIND";
                break;

            case 4:  //ActivityInfo.SCREEN_ORIENTATION_SENSOR:
                returnString = "SENSOR";
                break;

            case 5:  //ActivityInfo.SCREEN_ORIENTATION_NOSENSOR:
                returnString = "NOSENSOR";
                break;

            case 6:  //ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                returnString = "SENSOR_LANDSCAPE";
                break;

            case 7:  //ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                returnString = "SENSOR_PORTRAIT";
                break;

            case 8:  //ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                returnString = "REVERSE_LANDSCAPE";
                break;

            case 9:  //ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                returnString = "REVERSE_PORTRAIT";
                break;

            case 10:  //ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR:
                returnString = "FULL_SENSOR";
                break;

            case 11:  //ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
                returnString = "USER_LANDSCAPE";
                break;

            case 12:  //ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
                returnString = "USER_PORTRAIT";
                break;

            case 13:  //ActivityInfo.SCREEN_ORIENTATION_FULL_USER:
                returnString = "FULL_USER";
                break;

            case 14:  //ActivityInfo.SCREEN_ORIENTATION_LOCKED:
                returnString = "LOCKED";
                break;

            // Values outside -1..14 fall here; for example, 15 gives "UNKNOWN: 15".
            default:
                returnString = "UNKNOWN: "+ orientation;
                break;
        }


        return returnString;
    }//end method getRequestedScreenOrientation



    /**
     * Reports the current configuration orientation. For example, with USER requested and the
     * device held upright, this returns "PORTRAIT".
     */
    @JavascriptInterface //called from WebView
    public String getScreenOrientation()
    {
        if (!isMyDomain()) { return "ERROR"; }

        String returnValue = "";


        final int orientation = activity.getResources().getConfiguration().orientation;

        switch (orientation)
        {
            case Configuration.ORIENTATION_UNDEFINED:
                returnValue = "UNDEFINED";
                break;

            case Configuration.ORIENTATION_LANDSCAPE:
                returnValue = "LANDSCAPE";
                break;

            case Configuration.ORIENTATION_PORTRAIT:
                returnValue = "PORTRAIT";
                break;

            default:
                returnValue = "UNKNOWN: "+ orientation;
                break;
        }


        return returnValue;
    }//end method getScreenOrientation



    /**
     * True for every label mode except unlabeled; false when there is no bottom navigation.
     */
    @SuppressWarnings("unused")
    @JavascriptInterface
    public boolean getShowBottomNavText()
    {
        boolean returnValue = false;

        com.google.android.material.navigation.NavigationBarView bottomNav = MainAndWebActivity.bottomNav;


        if (bottomNav != null)
        {
            //label visibility mode 2 = unlabeled
            returnValue =  (bottomNav.getLabelVisibilityMode() != 2);
        }
        else
        {
            Log.d("MY_DEBUG", "getShowBottomNavText bottomNavigation is NULL");
        }


        return returnValue;
    }//end method getShowBottomNavText


    /**
     * Key prefixed as in getBoolean; defaultVal is returned only when the key is absent. Pages
     * from another domain get "ERROR".
     */
    @JavascriptInterface
    public String getString(String key, String defaultVal)
    {
        Log.d("MY_DEBUG", "JS getString()");
        if (!isMyDomain()) { return "ERROR"; }

        String myKey = MainAndWebActivity.appPrefix + "_" + key;

        String returnValue = activity.preferences.getString(myKey, defaultVal);


        //this can be a very noisy method
        Log.d("MY_DEBUG", "javascript called: getString("+ myKey +"), returning value="+ returnValue);

        return returnValue;
    }//end method getString



    /**
     * Reads dataPrefs, not preferences, under the fixed key exactly as written, without the
     * appPrefix scheme. A missing value gives "".
     */
    @JavascriptInterface
    public String getTicketNumFromSharedPrefs() //called from javascript
    {
        SharedPreferences dataPrefs = activity.dataPrefs;

        if (dataPrefs == null) { return "ERROR: sharedPref is NULL"; }

        String returnString = UserDefaults.getString(dataPrefs, "{{ app }}_ticket_num", "");

        return returnString;
    }//end method getTicketNumFromSharedPrefs



    /**
     * Same as getTicketNumFromSharedPrefs, for the ticket text key.
     */
    @JavascriptInterface
    public String getTicketTextFromSharedPrefs() //called from javascript
    {
        SharedPreferences dataPrefs = activity.dataPrefs;

        if (dataPrefs == null) { return "ERROR: sharedPref is NULL"; }

        String returnString = UserDefaults.getString(dataPrefs, "{{ app }}_ticket_text", "");

        return returnString;
    }//end method getTicketTextFromSharedPrefs



    /**
     * Returns the static menu setting kept by setUseHtmlMenu; it may be null.
     */
    @JavascriptInterface
    public String getUseHtmlMenu()  //called from WebView web pages
    {
        return MainAndWebActivity.useHtmlMenu;
    }



    /**
     * Hands the current webView2 and the callback name to the activity so it can report the voices
     * back to that page. The boolean is the activity's own answer.
     */
    @JavascriptInterface
    public boolean getVoices(String languageLocale, String jsCallBack)
    {
        Log.d("MY_DEBUG", "JS: getVoices() locale="+ languageLocale +"  jsCallBack="+ jsCallBack);

        return activity.getTextToSpeechVoices2(languageLocale, activity.webView2, jsCallBack);
    }



    /**
     * Reads the window's brightness override; -99 lies outside every real value and marks a
     * finishing activity.
     */
    @JavascriptInterface //called by Javascript
    public float getWindowBrightness()
    {
        float brightness;


        if (activity.isFinishing())
        {
            Log.d("*MY_ERROR*", "getWindowBrightness(): app is finishing.");

            brightness = -99;  //error value
        }
        else
        {
            Window localWindow = activity.getWindow();

            WindowManager.LayoutParams layoutParams = localWindow.getAttributes();

            brightness = layoutParams.screenBrightness;
        }


        //note: this should return a value from 0.0 to 1.0, or -1.0 for the user's preferred brightness

        return brightness;
    }//end method getWindowBrightness



    /**
     * Always true, whatever the state.
     */
    @JavascriptInterface //called by Javascript
    public boolean hasNewRemoveValue()
    {
        return true;
    }//end method hasNewRemoveValue



    /**
     * Reports whether the manifest requests the permission, not whether the user granted it. Short
     * names map to full names; for example, "CAMERA" becomes "android.permission.CAMERA".
     */
    @JavascriptInterface
    public boolean hasPermissionInManifest(String myPermission)
    {
        Log.d("MY_DEBUG", "JS hasPermissionInManifest()");

        String realThing = "";

        if (myPermission.equals("READ_CONTACTS"))
        {
            realThing = "android.permission.READ_CONTACTS";
        }
        else if (myPermission.equals("NFC"))
        {
            realThing = "android.permission.NFC";
        }
        else if (myPermission.equals("CAMERA"))
        {
            realThing = "android.permission.CAMERA";
        }
        else if (myPermission.equals("RECORD_AUDIO"))
        {
            realThing = "android.permission.RECORD_AUDIO";
        }
        else
        {
            // An unsupported name returns false before any lookup, with no snackbar.
            Log.d("*MY_ERROR*", "javascript called: hasPermissionInManifest(): BUT Unexpected myPermission: "+ myPermission);
            return false;
        }


        boolean result = false;

        MainAndWebActivity localActivity = activity;

        String errorMsg;

        try
        {
            String packageName = context.getPackageName();

            // GET_PERMISSIONS makes getPackageInfo fill requestedPermissions, which the next
            // branch searches.
            if (localActivity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS) == null)
            {
                errorMsg = "hasPermissionInManifest(): packageInfo is NULL";
            }
            else
            {
                // Exact string match against the requested list; true only when the full name is
                // listed.
                if (Arrays.asList(localActivity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS).requestedPermissions).contains(realThing))
                {
                    result = true;
                }

                errorMsg = null;
            }
        }
        catch (PackageManager.NameNotFoundException nnfe)
        {
            errorMsg = "Exception NameNotFoundException in hasPermissionInManifest(): "+ nnfe.getLocalizedMessage();

            Log.e("*MY_ERROR*", errorMsg, nnfe);

            nnfe.printStackTrace();
        }
        catch (Exception e)
        {
            errorMsg = "Exception: hasPermissionInManifest(): Failed to get appInfo: "+ e.getLocalizedMessage();

            Log.e("MY_DEBUG", errorMsg, e);

            e.printStackTrace();
        }


        // Any error message is shown as a red snackbar; the caller still just gets false.
        if (errorMsg != null)
        {
            MainAndWebActivity.showSnackbarForMessage(MainAndWebActivity.errorLevel, localActivity, errorMsg);
        }


        return result;
    }//end method hasPermissionInManifest



    @SuppressWarnings("unused")
    @JavascriptInterface
    public boolean isDebugBuild()
    {
        return MainAndWebActivity.isDebugBuild2();
    }//end method isDebugBuild



    /**
     * The flag is read on every call, so it follows whichever page last set it; other methods call
     * this same check.
     */
    @JavascriptInterface
    public boolean isMyDomain()
    {
        // Only a page of the app's own hosts (onPageStarted sets pageIsMyDomain)
        return activity.pageIsMyDomain;
    }


    /**
     * True only after the request has been passed to the activity; pages from another domain get
     * false.
     */
    @JavascriptInterface //called from javascript
    public boolean keepScreenOn(boolean onOrOff)
    {
        boolean returnValue = false;


        if (!isMyDomain()) { return returnValue; }


        activity.keepScreenOn2(onOrOff);

        returnValue = true;


        return returnValue;
    }//end method keepScreenOn



    /**
     * Writes the JS message to the debug log under a fixed prefix.
     */
    @JavascriptInterface
    public void log( String message)
    {
        Log.d("MY_DEBUG", "jsLOG: "+ message);
    }



    /**
     * Hands the current webView2 and the JS callback name to the activity, which picks the contact
     * and reports the result; pickContactPhone and pickPhoneContact below do the same.
     */
    @JavascriptInterface
    public boolean pickContact(String jsOnFinish)
    {
        if (!isMyDomain()) { return false; }

        return activity.pickContact(activity.webView2, jsOnFinish);
    }//end method pickContact



    @SuppressWarnings("unused")
    @JavascriptInterface
    public boolean pickContactPhone(String jsOnFinish)
    {
        if (!isMyDomain()) { return false; }

        return activity.pickContact(activity.webView2, jsOnFinish);
    }//end method pickContactPhone



    @SuppressWarnings("unused")
    @JavascriptInterface
    public boolean pickPhoneContact(String jsOnFinish)
    {
        if (!isMyDomain()) { return false; }

        return activity.pickContact(activity.webView2, jsOnFinish);
    }//end method pickPhoneContact



    /**
     * Returns the file text, or a string starting with "ERROR" for each failure, so JS tells the
     * two apart by that prefix.
     */
    @JavascriptInterface //called from javascript
    public String readDataFile(String filename)
    {
        if (!isMyDomain()) { return "ERROR"; }

        String returnString = "";


        String f_path = MainAndWebActivity.dataFilePath;


        // The folder is checked before the name, so a missing folder is reported even when the
        // name is bad too.
        if ((f_path == null) || (f_path.isEmpty()))
        {
            Log.d("*MY_ERROR*", "readFileAsString(): filepath is NULL or EMPTY");

            returnString = "ERROR: filepath is NULL or EMPTY";
        }
        else if ((filename == null) || (filename.isEmpty()))
        {
            Log.d("*MY_ERROR*", "readFileAsString(): filename is NULL or EMPTY");

            returnString = "ERROR: filename is NULL or EMPTY";
        }
        else if (!MainAndWebActivity.isValidFileName(filename))
        {
            // Names rejected by isValidFileName get their own error text here.
            returnString = "ERROR: filename is not a file of the data folder: " + filename;
        }
        else
        {
            try
            {
                File fIn = new File(f_path, filename);


                FileInputStream is = new FileInputStream(fIn);

                // For a local file, available() gives the remaining byte count, which sizes the
                // buffer. An empty file gives a zero-length buffer and an empty result.
                int size = is.available(); //gets file size in bytes

                byte[] buffer = new byte[size]; //declare the bytes array with size of the file

                int bytesRead = is.read(buffer); //read file into bytes as an array

                // A short read is only logged; the buffer is decoded as it is.
                if (bytesRead != size)
                {
                    Log.d("*MY_ERROR*", "readFileAsString(): Read only "+ bytesRead +" bytes from path: '"+ f_path +"' file: '"+ filename +"' which is size "+ size +" bytes.");
                }

                is.close();


                //the file data packed into bytes array is converted into string, on basis of encoding
                returnString = new String(buffer, StandardCharsets.UTF_8);
            }
            catch(FileNotFoundException fnf)
            {
                // FileNotFoundException is a subclass of IOException, so it must be caught first
                // to get its own error text.
                Log.e("MY_DEBUG", "readFileAsString(): FileNotFoundException for path: '"+ f_path +" file: "+ filename +"  "+ fnf.getLocalizedMessage(), fnf);

                fnf.printStackTrace();

                returnString = "ERROR: FileNotFoundException: "+ fnf.getLocalizedMessage();  //indicates error
            }
            catch(IOException ioe)
            {
                Log.e("MY_DEBUG", "ERROR: readFileAsString(): IOException: "+ ioe.getLocalizedMessage(), ioe);

                ioe.printStackTrace();

                returnString = "ERROR: IOException: "+ ioe.getLocalizedMessage();  //indicates error
            }

        }


        return returnString; //return to js as string
    }//end method readDataFile



    /**
     * Removes the prefixed key and returns true even when the key did not exist.
     */
    @JavascriptInterface
    public boolean removeValue(String key)
    {
        if (!isMyDomain()) { return false; }

        String myKey = MainAndWebActivity.appPrefix + "_" + key;

        SharedPreferences.Editor editor = activity.preferences.edit();

        editor.remove(myKey);

        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the change.
        editor.apply();


        return true;
    }//end method removeValue



    @JavascriptInterface //called by javascript
    public boolean requestNotificationPermission(String pageName)  //called by WEBVIEW
    {
        // Always returns true; the outcome reaches the page later, through the saved webView and
        // callback.
        Log.d("MY_DEBUG", "JS requestNotificationPermission()");


        MainAndWebActivity localActivity = activity;

        // The webView and callback are saved before asking, so the permission result handler can
        // find the page that asked.
        localActivity.notificationPermissionWebView = activity.webView2; //save the most recent internal webview
        localActivity.notificationPermissionJsCallback = pageName;


        // if the device is running Android 13 or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            // check to see if the Application already has PERMISSION to send Notifications
            if (ContextCompat.checkSelfPermission(localActivity, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED)
            {
                // On devices below Android 13 the outer check is false and nothing is requested at
                // all.
                Log.d("MY_DEBUG", "requestNotificationPermission(): Already has permission 'Manifest.permission.POST_NOTIFICATIONS'");

                //do nothing as already granted
            }
            else
            {
                //permission not currently granted, so ask the user; the result arrives in onRequestPermissionsResult()
                ActivityCompat.requestPermissions(localActivity, new String[]{"android.permission.POST_NOTIFICATIONS"}, 3);
            }
        }


        //always returns true
        return true;
    }//end method RequestNotificationPermission



    /**
     * Always logs and returns false.
     */
    @SuppressWarnings("unused")
    @JavascriptInterface //called from WebView javascript
    public boolean resumeSpeech() //called by javascript web page
    {
        Log.d("MY_DEBUG", "JS: resumeSpeech()");

        final boolean returnValue = false;


        Log.d("*MY_ERROR*", "resumeTextToSpeech(): *NOT* enabled yet");

        return returnValue;
    }//end method resumeSpeech



    /**
     * Key prefixed as in getBoolean; true once the value has been queued.
     */
    @JavascriptInterface
    public boolean saveBoolean(String key, boolean value)
    {
        boolean returnVal = false;


        if (!isMyDomain()) { return returnVal; }


        String myKey = MainAndWebActivity.appPrefix + "_" + key;

        SharedPreferences.Editor editor = activity.preferences.edit();

        editor.putBoolean(myKey, value);

        editor.apply();

        returnVal = true;


        return returnVal;
    }//end method saveBoolean



    /**
     * Deflates the UTF-8 text and stores the bytes as an ISO-8859-1 string under the prefixed key,
     * which getCompressedString reverses. If compression fails, the plain text is stored instead,
     * and the method still returns true.
     */
    @JavascriptInterface
    public boolean saveCompressedString(String key, String value)
    {
        boolean returnValue = false;


        if (!isMyDomain()) { return returnValue; }


        String myKey = MainAndWebActivity.appPrefix + "_" + key;

        String stringValue = value;

        // The full value is written to the debug log.
        Log.d("MY_DEBUG", "javascript called: saveCompressedString(): with key="+ myKey +" value="+ stringValue);


        SharedPreferences.Editor editor = activity.preferences.edit();


        // A null value is only logged and then carries on. getBytes throws inside the try, bytes
        // becomes null, and putString with null removes the key.
        if (stringValue == null)
        {
            Log.d("*MY_ERROR*", "saveCompressedStringInUserDefaults() input value is NULL");
        }


        byte[] bytes;

        try
        {
            byte[] inputBytes = stringValue.getBytes(StandardCharsets.UTF_8);

            // A default Deflater writes the zlib format, which adds a header and a checksum around
            // the data.
            Deflater deflater = new Deflater();

            deflater.setInput(inputBytes);

            // finish() marks the end of the input, so finished() becomes true once every byte has
            // been written out.
            deflater.finish();

            //deflate in chunks until all input is compressed
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            // Output is collected in 100-byte pieces. For example, 250 compressed bytes arrive in
            // three passes of 100, 100 and 50.
            byte[] chunk = new byte[100];

            while (!deflater.finished())
            {
                int count = deflater.deflate(chunk);

                outputStream.write(chunk, 0, count);
            }

            // end() frees the Deflater's native memory; the instance cannot be used after this.
            deflater.end();

            bytes = outputStream.toByteArray();

            // The round-trip check only logs a mismatch; the compressed bytes are still stored.
            if (!stringValue.equals(MainAndWebActivity.decompress2(bytes)))
            {
                Log.d("*MY_ERROR*", "compress() inputString: "+ stringValue +"  !=  decompressed string: "+ MainAndWebActivity.decompress2(bytes));
            }
        }
        catch (Exception e)
        {
            Log.e("*MY_ERROR*", "compress() Exception compressing string: "+ e.getLocalizedMessage(), e);

            e.printStackTrace();

            bytes = null;
        }


        if (bytes == null)
        {
            Log.d("*MY_ERROR*", "saveCompressedStringInUserDefaults() compressedBytes is NULL, so will store as uncompressed.");

            editor.putString(myKey, stringValue); //use the original and uncompressed string value
        }
        else
        {
            // Each byte 0..255 becomes the character with the same code, so the stored string has
            // one character per compressed byte.
            String savingString = new String(bytes, StandardCharsets.ISO_8859_1);

            // Short inputs can grow. For example, "ab" deflates to more than two bytes because of
            // the zlib header and checksum; this only warns and stores the compressed form anyway.
            if (stringValue.length() <= savingString.length())
            {
                Log.d("*MY_WARNING*", "saveCompressedStringInUserDefaults() uncompressed value.length()="+ stringValue.length() +"  <=  "+ "compressedString.length()="+ savingString.length());
            }

            editor.putString(myKey, savingString);
        }


        editor.apply();


        returnValue = true;


        return returnValue;
    }//end method saveCompressedString



    /**
     * Key prefixed as in getBoolean; true once the value has been queued.
     */
    @JavascriptInterface
    public boolean saveInt(String key, int value)
    {
        boolean returnVal = false;


        if (!isMyDomain()) { return returnVal; }


        String myKey = MainAndWebActivity.appPrefix + "_" + key;


        SharedPreferences.Editor editor = activity.preferences.edit();

        editor.putInt(myKey, value);

        editor.apply();

        returnVal = true;


        return returnVal;
    }//end method saveInt



    /**
     * Key prefixed as in getBoolean; true once the value has been queued.
     */
    @JavascriptInterface
    public boolean saveLong(String key, long value)
    {
        boolean returnVal = false;


        if (!isMyDomain()) { return returnVal; }


        String myKey = MainAndWebActivity.appPrefix + "_" + key;

        SharedPreferences.Editor editor = activity.preferences.edit();


        editor.putLong(myKey, value);

        editor.apply();

        returnVal = true;


        return returnVal;
    }//end method saveLong



    /**
     * Key prefixed as in getBoolean; the value is logged in full and written through the activity
     * helper.
     */
    @JavascriptInterface
    public boolean saveString(String key, String value)
    {
        boolean returnVal = false;

        if (!isMyDomain()) { return returnVal; }

        String myKey = MainAndWebActivity.appPrefix + "_" + key;
        String myValue = value;

        Log.d("MY_DEBUG", "javascript called: saveString(): with key="+ myKey +" value="+ myValue);

        MainAndWebActivity.saveStringToPrefs(activity.preferences, myKey, myValue);


        returnVal = true;


        return returnVal;
    }//end method saveString



    /**
     * Writes both values under the same fixed keys that the two ticket getters read. It fails only
     * when dataPrefs is null.
     */
    @JavascriptInterface //called by javascript
    public boolean saveTicketNumAndTextInSharedPrefs(String ticketNum, String ticketText)
    {
        if (activity.dataPrefs == null) { return false; }

        UserDefaults.saveString(activity.dataPrefs, "{{ app }}_ticket_num", ticketNum, false);

        UserDefaults.saveString(activity.dataPrefs, "{{ app }}_ticket_text", ticketText, false);


        return true;
    }//end method saveTicketNumAndTextInSharedPrefs



    /**
     * Builds scanner options for one format and checks whether the scanner module is present; the
     * rest continues in the Task listeners. The immediate true only means the work was scheduled.
     */
    @JavascriptInterface
    public boolean scanBarcode(String formats, String jsCallBack) //called from WebView javascript
    {
        if (!isMyDomain()) { return false; }


        String selectedFormats = "ALL";

        // Null or empty means every format, the same as "ALL".
        if ((formats == null) || (formats.isEmpty()))
        {
            //default to All supported formats
            selectedFormats = "ALL";
        }
        else
        {
            selectedFormats = formats.toUpperCase();
        }



        // Only one format code is recognised per call. For example, "qr" becomes "QR" and gives
        // 256, while a list such as "QR,EAN13" matches nothing and falls back to 0, like ALL.
        int some_format_flag = 0;

        if ("ALL".equals(selectedFormats))
        {
            some_format_flag = 0;
        }
        else if ("128".equals(selectedFormats))
        {
            some_format_flag = 1;     //Barcode.FORMAT_CODE_128
        }
        else if ("39".equals(selectedFormats))
        {
            some_format_flag = 2;     //Barcode.FORMAT_CODE_39
        }
        else if ("93".equals(selectedFormats))
        {
            some_format_flag = 4;     //Barcode.FORMAT_CODE_93
        }
        else if ("CB".equals(selectedFormats))
        {
            some_format_flag = 8;     //Barcode.FORMAT_CODABAR
        }
        else if ("DM".equals(selectedFormats))
        {
            some_format_flag = 16;    //Barcode.FORMAT_DATA_MATRIX
        }
        else if ("EAN13".equals(selectedFormats))
        {
            some_format_flag = 32;    //Barcode.FORMAT_EAN_13
        }
        else if ("EAN8".equals(selectedFormats))
        {
            some_format_flag = 64;    //Barcode.FORMAT_EAN_8
        }
        else if ("ITF".equals(selectedFormats))
        {
            some_format_flag = 128;   //Barcode.FORMAT_ITF
        }
        else if ("QR".equals(selectedFormats))
        {
            some_format_flag = 256;   //Barcode.FORMAT_QR_CODE
        }
        else if ("UPCA".equals(selectedFormats))
        {
            some_format_flag = 512;   //Barcode.FORMAT_UPC_A
        }
        else if ("UPCE".equals(selectedFormats))
        {
            some_format_flag = 1024;  //Barcode.FORMAT_UPC_E
        }
        else if ("PDF417".equals(selectedFormats))
        {
            some_format_flag = 2048;  //Barcode.FORMAT_PDF417
        }
        else if ("AZTEC".equals(selectedFormats))
        {
            some_format_flag = 4096;  //Barcode.FORMAT_AZTEC
        }
        else
        {
            some_format_flag = 0;  //not found
        }



        Log.d("MY_DEBUG", "scanBarcode(): Calling runOnUiThread for scanBarcode ...");


        final Context callbackContext = context;
        final String callbackName = jsCallBack;

        final int myFormatFlag = some_format_flag;

        final MainAndWebActivity activity2 = activity;

        WebView webView2 = activity2.webView2; //get the foreground webview


        Log.d("MY_DEBUG", "scanBarcode(): Starting to scan ...");


        Log.d("MY_DEBUG", "scanBarcode(): Building GmsBarcodeScannerOptions ...");

        // The chosen format flag goes into the options that the scan itself uses.
        GmsBarcodeScannerOptions options = new GmsBarcodeScannerOptions(myFormatFlag, true, true);


        //initialise the module for use
        Log.d("MY_DEBUG", "scanBarcode(): checking if need to install barcode module ...");

        Api.ApiOptions.NoOptions noOptions = Api.ApiOptions.NO_OPTIONS;

        GoogleApi.Settings settings = GoogleApi.Settings.DEFAULT_SETTINGS;

        // A module-install client is built from its API, default settings and no options, to query
        // the scanner module.
        Api api = ModuleInstallClientImpl.API;

        //the module manager client
        ModuleInstallClientImpl moduleManagerInstance = new ModuleInstallClientImpl(callbackContext, api, noOptions, settings);

        // A second scanner with format 0 is built only as the module to query for availability;
        // the real options travel in the callback.
        GmsBarcodeScannerImpl  gmsBarcodeScanner = new GmsBarcodeScannerImpl(callbackContext, new GmsBarcodeScannerOptions(0, false, false));


        // Check local/cached availability of the scanner module
        Task task2 = moduleManagerInstance.areModulesAvailable(gmsBarcodeScanner);

        // On success, the callback gets everything it needs to install the module if needed and
        // start the scan. Results go to the page through webView2 and the callback name.
        BarcodeModuleCallback availabilityListener = new BarcodeModuleCallback(activity2, callbackContext, options, myFormatFlag, webView2, callbackName, moduleManagerInstance, gmsBarcodeScanner);

        Executor mainThreadExecutor = TaskExecutors.MAIN_THREAD;

        // The main-thread executor makes both listeners run on the main thread, where the WebView
        // can be used.
        task2.addOnSuccessListener(mainThreadExecutor, availabilityListener);

        task2.addOnFailureListener(mainThreadExecutor, new ScanResultCallback(0, callbackContext, webView2, callbackName, activity2));


        // Returns before any scan result exists; success and failure are reported later through
        // callbackName.
        return true;
    }//end method scanBarcode



    /**
     * Delegates to the two-argument overload with an empty install code.
     */
    @JavascriptInterface
    public String setAppPrefix(String appPrefixParam) //called from menu in WebView
    {
        if (!isMyDomain()) { return "ERROR"; }

        Log.d("MY_DEBUG", "JS: setAppPrefix()");

        return this.setAppPrefix(appPrefixParam, "");
    }



    /**
     * Delegates to the two-argument overload, passing the install code through.
     */
    @JavascriptInterface
    public String setAppPrefixWithInstallCode(String appPrefixParam, String appInstallCode) //called from menu in WebView
    {
        if (!isMyDomain()) { return "ERROR"; }

        return this.setAppPrefix(appPrefixParam, appInstallCode);
    }



    /**
     * Maps a page name to a navigation item id and asks the activity to select it. The result is
     * true whenever bottom navigation exists, even for names that are not recognised.
     */
    @JavascriptInterface
    public boolean setBottomNavSelectedButton(String pageName) //called by javascript
    {
        if (!isMyDomain()) { return false; }

        boolean returnValue = false;


        if (MainAndWebActivity.bottomNav == null) { return returnValue; } //no bottom navigation


        // Names that match none of the cases keep 0, which the existing comment describes as
        // selecting no item.
        int selectedID = 0; // Set/select as NO item


        if ( "Menu".equals(pageName) )
        {
            selectedID = 4; //the 'Menu' page
        }
        else if ("News".equals(pageName))
        {
            selectedID = 2;
        }
        else if ("About".equals(pageName))
        {
            selectedID = 3;
        }
        else if ("Search".equals(pageName))
        {
            selectedID = 6; //the 'Search' page
        }
        else if ("Ticket".equals(pageName))
        {
            selectedID = 8; //the 'Tickets' page
        }
        else if ("Plan".equals(pageName))
        {
            selectedID = 7; //the 'Plan' page
        }


        activity.setBottomNavSelectedItem(selectedID);

        returnValue = true;


        return returnValue;
    }//end method setBottomNavSelectedButton



    /**
     * Saves the flag and applies keep-screen-on at once.
     */
    @JavascriptInterface
    public boolean setKeepScreenOnForTTS(boolean onOrOff) //called by javascript web page
    {
        if (!isMyDomain()) { return false; }

        boolean returnValue = false;


        // stopSpeech reads this static flag to decide whether to release the screen when speech
        // stops.
        MainAndWebActivity.keepScreenOnAfterSpeech = onOrOff;

        activity.keepScreenOn2(onOrOff);

        returnValue = true;


        return returnValue;
    }//end method setKeepScreenOnForTTS



    /**
     * Updates the static flag, saves it under an unprefixed key and applies it to the current
     * webView2 only; other WebViews pick it up from wherever the flag is read.
     */
    @SuppressWarnings("unused")
    @JavascriptInterface
    public boolean setMediaPlaybackNeedsUserGesture(boolean mediaPlaybackNeedsUserGesture) //called from javascript
    {
        if (!isMyDomain()) { return false; }

        boolean returnValue = false;


        MainAndWebActivity.mediaPlaybackNeedsUserGesture = mediaPlaybackNeedsUserGesture;


        SharedPreferences.Editor editor = activity.preferences.edit();

        editor.putBoolean("mediaPlaybackNeedsUserGesture", mediaPlaybackNeedsUserGesture);

        editor.apply();


        if (activity.webView2 != null)
        {
            WebSettings webSettings = activity.webView2.getSettings(); //MUST get the WebSettings from the WebView !


            if (MainAndWebActivity.mediaPlaybackNeedsUserGesture)
            {
                webSettings.setMediaPlaybackRequiresUserGesture(true);
            }
            else
            {
                webSettings.setMediaPlaybackRequiresUserGesture(false);
            }
        }


        returnValue = true;

        return returnValue;
    }//end method setMediaPlaybackNeedsUserGesture



    /**
     * Only logs the count; nothing is stored, and the result is true for pages of the app's
     * domain.
     */
    @JavascriptInterface
    public boolean setNotificationCount(int count)
    {
        if (!isMyDomain()) { return false; }

        Log.d("MY_DEBUG", "JS: setNotificationCount() to "+ count);


        boolean returnValue = true;


        return returnValue;
    }//end method setNotificationCount



    /**
     * Updates the static cache first and then dataPrefs, so getNumReadNotifications serves the new
     * value without reloading. Afterwards the launcher badge is set to 0.
     */
    @JavascriptInterface
    public boolean setNumReadNotifications(int num_read) //called from WEBVIEW
    {
        if (!isMyDomain()) { return false; }

        Log.d("MY_DEBUG", "JS: setNumReadNotifications("+ num_read +")");


        SharedPreferences dataPrefs = activity.dataPrefs;

        UserDefaults.numReadNotifications = num_read;

        UserDefaults.saveInt(dataPrefs, "NumReadNotifications", num_read);

        if (!MainAndWebActivity.setSamsungAppBadge2(context, 0)) { Log.d("*MY_ERROR*", "JS setNumReadNotificationsToZero() setSamsungAppBadge() returned false"); }


        return true; //a failed badge update is only logged
    }//end method setNumReadNotifications



    @JavascriptInterface
    public boolean setNumUnreadNotifications(int num_unread) //called from WEBVIEW
    {
        if (!isMyDomain()) { return false; }

        Log.d("MY_DEBUG", "JS: setNumUnreadNotifications("+ num_unread +")");


        // A zero count also clears the unread notification display before the value is saved.
        if (num_unread == 0)
        {
            activity.clearUnreadNotifications(); //so user has just seen any new notifications sent in, so can now hide the RED notification
        }


        SharedPreferences dataPrefs = activity.dataPrefs;

        // The static cache and the saved count are both set, and the badge is then set to the same
        // number.
        UserDefaults.numUnreadNotifications = num_unread;

        UserDefaults.saveInt(dataPrefs, "NumUnreadNotifications", num_unread);


        if (!MainAndWebActivity.setSamsungAppBadge2(context, num_unread)) { Log.d("*MY_ERROR*", "JS setNumUnreadNotifications("+ num_unread +"): setSamsungAppBadge("+ num_unread +") returned false"); }


        return true; //a failed badge update is only logged
    }//end method setNumUnreadNotifications



    /**
     * Clears the unread display and the badge; the saved unread count is not changed here.
     */
    @JavascriptInterface //called by WEBVIEW JS
    public boolean setNumUnreadNotificationsToZero()
    {
        if (!isMyDomain()) { return false; }

        Log.d("MY_DEBUG", "JS: setNumUnreadNotificationsToZero()");


        activity.clearUnreadNotifications(); //the user has now seen all the unread notfications, so remove the little 'red' unread count Notification icon


        if (!MainAndWebActivity.setSamsungAppBadge2(context, 0)) { Log.d("*MY_ERROR*", "JS setNumUnreadNotificationsToZero() setSamsungAppBadge() returned false"); }


        return true; //a failed badge update is only logged
    }//end method setNumUnreadNotificationsToZero



    /**
     * Fills the group, email, phone and year-group fields with null and delegates to the
     * seven-argument overload.
     */
    @JavascriptInterface
    public boolean setPasscode(String passcodeText, String appInstallCode, String userNameText)
    {
        if (!isMyDomain()) { return false; }

        this.setPasscode(passcodeText, appInstallCode, userNameText, null, null, null, null);


        return true;
    }//end method setPasscode



    @SuppressWarnings("unused")
    @JavascriptInterface
    public boolean setSamsungAppBadgeTest(int count) //called from javascript in WEBVIEW
    {
        Log.d("MY_DEBUG", "JS: setSamsungAppBadgeTest(count="+ count +")");


        // Sets the badge to the given count and returns the helper's result; there is no domain
        // check.
        return MainAndWebActivity.setSamsungAppBadge2(context, count);
    }//end method setSamsungAppBadgeTest



    /**
     * Accepts names in any case, plus short forms. For example, "p" becomes "P" and selects
     * portrait, and "lock" selects locked. Anything else, including null, leaves the orientation
     * unchanged and returns false.
     */
    @JavascriptInterface //called by WebView, returns true if the orientation was set
    public boolean setScreenOrientation(String newOrientation)
    {
        if (!isMyDomain()) { return false; }


        boolean orientationSet = false; //by default we assume not set


        Activity localActivity = activity;


        if (newOrientation == null)
        {
            Log.d("*MY_ERROR*", "setScreenOrientation() orientation is NULL"); //for debugging only
        }
        else
        {
            String orientationToUpper = newOrientation.toUpperCase();


            //PORTRAIT

            if ("PORTRAIT".equals(orientationToUpper) || "P".equals(orientationToUpper)) //just in case only entered P
            {
                //set the requested screen orientation
                localActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                orientationSet = true;
            }
            else {

                //LANDSCAPE

                if ("LANDSCAPE".equals(orientationToUpper) || "L".equals(orientationToUpper)) //just in case only entered L
                {
                    //set the requested screen orientation
                    localActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                    orientationSet = true;

                }
                else {

                    //USER

                    if ("USER".equals(orientationToUpper) || "U".equals(orientationToUpper)) //just in case only entered U
                    {
                        //set the requested screen orientation
                        localActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

                        orientationSet = true;
                    }
                    else
                    {
                        //LOCKED

                        if ("LOCKED".equals(orientationToUpper) || "LOCK".equals(orientationToUpper))
                        {
                            //set the requested screen orientation
                            localActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

                            orientationSet = true;
                        }
                        else {

                            Log.d("*MY_ERROR*", "Unexpected orientation: " + orientationToUpper);
                        }
                    }
                }
            }
        }


        return orientationSet;
    }//end method setScreenOrientation



    /**
     * Accepts only positive rates. For example, 1.5 is applied and saved under
     * "TtsSelectedSpeechRate", while 0 or -1 is reported as an error and returns false.
     */
    @JavascriptInterface
    public boolean setSpeechRate(float speechRate)
    {
        boolean returnValue = false;

        if ((speechRate != 0.0f) && (!(speechRate < 0.0f)))
        {
            activity.setTtsSpeechRate(speechRate);


            SharedPreferences.Editor editor = activity.preferences.edit();

            editor.putFloat("TtsSelectedSpeechRate", speechRate);

            editor.apply();


            returnValue = true;
        }
        else
        {
            String errorMsg = "ERROR: setSpeechRate() is zero or negative: "+ speechRate;

            Log.d("*MY_ERROR*", errorMsg);

            MainAndWebActivity.reportError(activity, errorMsg, MainAndWebActivity.errorLevel);
        }


        return returnValue;
    }//end method setSpeechRate



    @JavascriptInterface
    public void setTitle(String title) //called by WebView
    {
        // Passes the title to the activity's padded-title setter.
        activity.setTitleWithPadding(title);
    }//end method setTitle



    /**
     * Translates the option into the static menu fields. "native", "webeditor" and "html" are
     * saved as userMenuSetting; "0" and "1" only set useHtmlMenu. Anything else returns false.
     */
    @JavascriptInterface
    public boolean setUseHtmlMenu(String value) //called from browser Javascript
    {
        if (!isMyDomain()) { return false; }


        //get the string value passed as a parameter
        String mySettingOption = value;
        int optionIndex = -1; //unknown/error

        if (mySettingOption == null)
        {
            //no parameter was passed

            return false; //that was a failure
        }

        // A switch on a String matches exactly and is case-sensitive, so "HTML" falls to default
        // and gives false.
        switch (mySettingOption)
        {
            case "native":
                optionIndex = 0;
                break;

            case "webeditor":
                optionIndex = 1;
                break;

            case "0":
                optionIndex = 2;
                break;

            case "1":
                optionIndex = 3;
                break;

            case "html":
                optionIndex = 4;
                break;

            default:
                break;

        }//end switch (mySettingOption)


        switch (optionIndex)
        {
            case 0: //native
                MainAndWebActivity.useHtmlMenu = "0";
                MainAndWebActivity.userMenuSetting = "native";

                break;

            case 1: //webeditor
                // Here the value comes from the user's saved setting in dataPrefs, not from the
                // argument.
                MainAndWebActivity.useHtmlMenu = UserDefaults.getHtmlMenuSetting(activity.dataPrefs); //get user's current previous value

                MainAndWebActivity.userMenuSetting = "webeditor";

                break;

            // The legacy "0" and "1" values return early, so userMenuSetting is neither changed
            // nor saved.
            case 2:
            case 3:
                //legacy use of web app menu, not saved
                MainAndWebActivity.useHtmlMenu = value;

                return true;

            case 4: //html
                MainAndWebActivity.useHtmlMenu = "1";
                MainAndWebActivity.userMenuSetting = "html";
                break;

            default:

                return false;
        }


        // Reached only by the native, webeditor and html cases.
        MainAndWebActivity.saveStringToPrefs(activity.preferences, "userMenuSetting", MainAndWebActivity.userMenuSetting);


        return true;
    }//end method setUseHtmlMenu



    /**
     * Applies the voice to the activity and saves it under "TtsSelectedVoice". A null or empty
     * name is reported as an error and returns false.
     */
    @JavascriptInterface
    public boolean setVoice(String voice)
    {
        boolean returnValue = false;


        String requestedVoice = voice;


        if ((requestedVoice == null) || (requestedVoice.isEmpty()))
        {
            String errorMsg = "ERROR: setVoice() is Null or Empty";

            Log.d("*MY_ERROR*", errorMsg);

            MainAndWebActivity.reportError(activity, errorMsg, MainAndWebActivity.errorLevel);
        }
        else
        {
            activity.setTtsVoice(requestedVoice);

            MainAndWebActivity.saveStringToPrefs(activity.preferences, "TtsSelectedVoice", requestedVoice);

            returnValue = true;
        }


        return returnValue;
    }//end method setVoice



    /**
     * Returns "" on success or an error text. The change itself runs later on the WebView's
     * thread, because bridge calls arrive on a background thread and window attributes belong to
     * the UI thread.
     */
    @JavascriptInterface //call from javascript
    public String setWindowBrightness(float brightness)
    {
        if (!isMyDomain()) { return "ERROR"; }


        String errorMessage = "";//by default this will be the empty string, so indicates 'no error'

        WebView webView2 = activity.webView2;


        // Checked first, because the Runnable is posted through webView2 and needs a live
        // activity.
        if ( (webView2 == null) || (activity.isFinishing()) )
        {
            errorMessage = "setWindowBrightness(): webView is NULL or app is finishing.";

            Log.d("*MY_ERROR*", errorMessage);
        }
        else
        {
            //only 0.0 to 1.0 is allowed, other than -1.0 which is reserved

            if (((brightness < 0.0f) || (brightness > 1.0f)) && !(brightness == -1.0f))
            {
                // For example, 1.2 and -0.5 are rejected here, while 0.0, 1.0 and -1.0 are
                // accepted.
                errorMessage = "setWindowBrightness() Requested invalid brightness="+ brightness +" BUT must be 0.0 to 1.0, or -1.0";

                Log.d("*MY_ERROR*", errorMessage);
            }
            else //here, has been sent a valid brightness
            {
                webView2.post( new BrightnessSetter(context, brightness) );
            }
        }


        return errorMessage;//note: this returns an empty string when no error has occurred, otherwise the text description of the error
    }//end method setWindowBrightness



    @JavascriptInterface
    public void showBottomNavText(boolean showText)
    {
        // Label mode 1 shows labels and 2 hides them, matching what getShowBottomNavText reads
        // back; null navigation is only logged.
        com.google.android.material.navigation.NavigationBarView bottomNav = MainAndWebActivity.bottomNav;

        if (bottomNav != null)
        {
            if (showText)
            {
                bottomNav.setLabelVisibilityMode(1); //labeled
            }
            else
            {
                bottomNav.setLabelVisibilityMode(2); //unlabeled
            }
        }
        else
        {
            Log.d("MY_DEBUG", "showBottomNavText() bottomNavigation is NULL");
        }
    }//end method showBottomNavText



    @JavascriptInterface
    public void showGrayToast(String toastText)
    {
        // Grey, green and red map to the info, success and error snackbar levels; showToast uses
        // the activity's plain message helper.
        MainAndWebActivity.showSnackbarForMessage(MainAndWebActivity.infoLevel, context, toastText);
    }



    @JavascriptInterface
    public void showGreenToast(String toastText)
    {
        MainAndWebActivity.showSnackbarForMessage(MainAndWebActivity.successLevel, context, toastText);
    }



    @JavascriptInterface
    public void showRedToast(String toastText)
    {
        MainAndWebActivity.showSnackbarForMessage(MainAndWebActivity.errorLevel, context, toastText);
    }



    @JavascriptInterface      //call from javascript
    public void showToast(String text)
    {
        MainAndWebActivity.showMessage(context, text);
    }//end showToast



    /**
     * Asks the activity to shut down its text-to-speech and always returns true.
     */
    @JavascriptInterface
    public boolean shutdownSpeech() //called from a WEBVIEW
    {
        Log.d("MY_DEBUG", "JS: shutdownSpeech()");


        final boolean returnVal = true;


        activity.shutdownTTS2();


        return returnVal;
    }//end method shutdownSpeech



    @SuppressWarnings("unused")
    @JavascriptInterface  //called from WebView
    public boolean silentSpeech(long durationInMs, String myUtteranceId, String jsCallBack)
    {
        Log.d("MY_DEBUG", "JS: silentSpeech() myUtteranceId="+ myUtteranceId +"  durationInMs="+ durationInMs +"  jsCallBack="+ jsCallBack);

        WebView webView2 = activity.webView2;


        // The result is whatever the activity's silent-speech call returns.
        return activity.silentTextToSpeech2(durationInMs, myUtteranceId); //NOTE: notification is NOT enabled
    }//end method silentSpeech



    /**
     * Full variant: every speech setting and the callback are passed straight to the activity,
     * together with the current webView2.
     */
    @JavascriptInterface
    public boolean startSpeech(String myText, long repeatSeconds, String myUtteranceId, String languageLocale, String requestedVoice, float speechRate, String jsCallBack) //via web page javascript
    {
        Log.d("MY_DEBUG", "JS: startSpeech() myUtteranceId="+ myUtteranceId +"  languageLocale"+ languageLocale +"  voice="+ requestedVoice +"  jsCallBack="+ jsCallBack);

        boolean returnValue = true;


        WebView webView2 = activity.webView2;


        returnValue = activity.startTextToSpeech2(myText, repeatSeconds, myUtteranceId, languageLocale, requestedVoice, speechRate, webView2, jsCallBack);


        return returnValue;
    }//end method startSpeech



    @JavascriptInterface //called from WebView javascript
    public boolean stopSpeech()
    {
        Log.d("MY_DEBUG", "JS: stopSpeech()");


        boolean returnValue = false;


        // Acts only while speech is initialising, initialised, starting or speaking; in any other
        // state it just logs and returns false.
        if (!activity.ttsStatus.equals("initialising") && !activity.ttsStatus.equals("initialised")
                && !activity.ttsStatus.equals("starting") && !activity.ttsStatus.equals("speaking"))
        {
            Log.d("*MY_ERROR*", "stopTextToSpeech(): ttsStatus="+ activity.ttsStatus);
        }
        else
        {
            // The status is set to "stopping" before stop() is called, so code that reads
            // ttsStatus during the stop sees this state.
            activity.ttsStatus = "stopping";

            TextToSpeech textToSpeech = activity.textToSpeech;

            if (textToSpeech != null)
            {
                textToSpeech.stop();
            }

            // The screen is released only when setKeepScreenOnForTTS turned keep-screen-on on.
            if (MainAndWebActivity.keepScreenOnAfterSpeech)
            {
                activity.keepScreenOn2(false);
            }

            returnValue = true;
        }


        return returnValue;
    }



    /**
     * The name must pass isValidFileName; the write result from the activity helper is returned.
     */
    @JavascriptInterface
    public boolean writeDataFile(String fileName, String textData) //called from WebView web page
    {
        if (!isMyDomain()) { return false; }

        if (!MainAndWebActivity.isValidFileName(fileName)) { return false; } // a file of the data folder only

        return MainAndWebActivity.writeTextToFile2(MainAndWebActivity.dataFilePath, fileName, textData);
    }//end method writeDataFile








    /**
     * Eight-argument variant with all-day and recurrence rule after the six basic values; the
     * event itself is added as in the six-argument variant.
     */
    @JavascriptInterface //for internal webview js code
    public boolean addEventToCalendar(long startTimeMilli, long endTimeMilli, String summary, String location, String notes, String timeZoneId, boolean isAllDayEvent, String rruleText)
    {
        return activity.addCalendarEvent(startTimeMilli, endTimeMilli, isAllDayEvent, summary, notes, location, rruleText, null);
    }//end method addEventToCalendar




    /**
     * Saves the new app prefix and install code through the activity and returns a status text for
     * the page. An empty or null prefix returns an error text and shows it in red.
     */
    @JavascriptInterface
    public String setAppPrefix(String appPrefixParam, String appInstallCodeParam) //called from menu in WebView
    {
        if (!isMyDomain()) { return "ERROR"; }


        String result = ""; //initialise as empty


        // The error text is the starting value and is replaced only when a prefix is given.
        result = "ERROR: The passed app name is EMPTY so nothing to download.";

        if ((appPrefixParam != null) && (!appPrefixParam.isEmpty()))
        {
            result = "Downloading app data for: ".concat(appPrefixParam);  //should NOT be an error

            Log.d("WebviewA.setAppPrefix()", result);

            MainAndWebActivity.reportError(activity, result, MainAndWebActivity.successLevel);  //show in green


            if (MainAndWebActivity.useHtmlMenu == null)
            {
                Log.d("NULL_ERROR", "setAppPrefix() A: useHtmlMenu == null");
            }


            // A null useHtmlMenu fails this equals() and takes the else branch.
            if ("1".equals(MainAndWebActivity.useHtmlMenu))
            {
                Log.d("MY_DEBUG", "getPages_task: MainAndWebActivity.setAppPrefix : useHtmlMenu==1 appPrefixParam="+ appPrefixParam +" appInstallCodeParam="+ appInstallCodeParam +" : calling processAppPrefixEntered()");

                Log.d("setAppPrefix", "calling processAppPrefixEntered(): forceFetch=true");

                activity.saveAppPrefix(appPrefixParam, appInstallCodeParam);
            }
            else //useHtmlMenu == 0  AND SO using the native menu and native 'About' page
            {
                Log.d("MY_DEBUG", "getPages_task: MainAndWebActivity.setAppPrefix : useHtmlMenu==0 appPrefixParam="+ appPrefixParam +" appInstallCodeParam="+ appInstallCodeParam +" : calling processAppPrefixEntered");

                Log.d("setAppPrefix", "calling runOnUiThreadFetchMenuAndPagesAndNotifications(): forceFetch true");

                activity.saveAppPrefix(appPrefixParam, appInstallCodeParam);


                // Only the native-menu path also posts this action to the WebView after saving.
                if (activity.webView2 != null)
                {
                    activity.webView2.post( new WebViewActionRunner(this, 1) );
                }
            }


            Log.d("WebviewA.setAppPrefix()", "Build.VERSION.SDK_INT >= 19");

            Log.d("WebviewA.setAppPrefix()", activity.webView2 != null ? "webView != null" : "webView == null");


            if (activity.webView2 != null)
            {
                // Both menu paths post the welcome task with the same status text that is
                // returned.
                activity.webView2.post( new WelcomePageTask(this, result) );
            }
        }
        else
        {
            Log.d("WebviewA.setAppPrefix()", result);

            MainAndWebActivity.reportError(activity, result, MainAndWebActivity.errorLevel);  //shown in RED
        }


        return result;
    }//end method  setAppPrefix



    /**
     * Fills the year group with null and delegates to the seven-argument overload.
     */
    @JavascriptInterface
    public boolean setPasscode(String passcodeText, String appInstallCode, String userNameText, String groupName, String email, String phone)
    {
        if (!isMyDomain()) { return false; }

        this.setPasscode(passcodeText, appInstallCode, userNameText, groupName, email, phone, null);


        return true;
    }//end method setPasscode



    @JavascriptInterface
    public boolean addEventToCalendar(long startTimeMilli, long endTimeMilli, boolean isAllDayEvent, String summary, String location, String notes, String rruleText, String timeZoneId)
    {
        return activity.addCalendarEvent(startTimeMilli, endTimeMilli, isAllDayEvent, summary, notes, location, rruleText, null);
    }//end method addEventToCalendar



    /**
     * Queues the same passcodeEntered fetch in both branches. When useHtmlMenu is "1", a WebView
     * action is also posted; null or any other value takes the else branch.
     */
    @JavascriptInterface
    public boolean setPasscode(String passcodeTextParam, String appInstallCodeParam, String userNameText, String groupName, String email, String phone, String yearGroup)
    {
        if (!isMyDomain()) { return false; }


        if (MainAndWebActivity.useHtmlMenu == null)
        {
            Log.d("NULL_ERROR", "setPasscode() B: ((WebviewActivity)mContext).useHtmlMenu == null");
        }



        if ("1".equals(MainAndWebActivity.useHtmlMenu))
        {
            Log.d("setPasscode", "calling runOnUiThreadFetchMenuAndPagesAndNotifications(): forceFetch");
            Log.d("MY_DEBUG", "getPages_task: MainAndWebActivity.setPasscode : passcodeEntered useHtmlMenu==1 sending forceFetch=true, passcodeTextParam="+ passcodeTextParam +"  userNameText="+ userNameText +" : calling runOnUiThreadFetchMenuAndPagesAndNotifications()");


            activity.queueFetchSafely("passcodeEntered", true, null, passcodeTextParam, userNameText, groupName, email, phone, yearGroup, null);

            if (activity.webView2 != null)
            {
                // Posted only if a webView2 exists; the fetch above is queued either way.
                activity.webView2.post( new WebViewActionRunner(this, 2) );
            }
        }
        else
        {
            Log.d("setPasscode", "calling runOnUiThreadFetchMenuAndPagesAndNotifications(): forceFetch=true : passcodeTextParam="+ (passcodeTextParam == null ? "NULL" : passcodeTextParam));
            Log.d("MY_DEBUG", "getPages_task: MainAndWebActivity.setPasscode : useHtmlMenu==0 (so using native 'About' page and an intent) sending forceFetch=true, passcodeTextParam="+ passcodeTextParam +"  userNameText="+ userNameText +" : calling runOnUiThreadFetchMenuAndPagesAndNotifications()");


            activity.queueFetchSafely("passcodeEntered", true, null, passcodeTextParam, userNameText, groupName, email, phone, yearGroup, null);
        }


        return true;
    }//end method setPasscode



    /**
     * Short variant: no repeat, empty locale and voice, and rate 0, so the activity decides what
     * those mean.
     */
    @JavascriptInterface
    public boolean startSpeech(String myText, String myUtteranceId, String jsCallBack) //via web page javascript
    {
        Log.d("MY_DEBUG", "JS: startSpeech() myUtteranceId="+ myUtteranceId +"  jsCallBack="+ jsCallBack);


        final long repeatSeconds = 0;

        final String languageLocale ="";
        final String requestedVoice = "";
        final float speechRate = 0.0f;

        WebView webView2 = activity.webView2;


        boolean returnValue = activity.startTextToSpeech2(myText, repeatSeconds, myUtteranceId, languageLocale, requestedVoice, speechRate, webView2, jsCallBack);


        return returnValue;
    }//end method startSpeech



} //end class JavascriptBridge
