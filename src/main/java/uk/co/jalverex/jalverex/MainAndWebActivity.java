package uk.co.jalverex.jalverex;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import e.l_2;
import e.o_2;
import e.x0_2;
import f4.n_2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import p1.i_2;

import app.webview.BarcodeFields;
import app.webview.DownloadCompleteReceiver;
import app.webview.DownloadTask;
import app.webview.ListItemAdapter;
import app.webview.MainActivityReceiver;
import app.webview.ScanRecord;
import app.webview.UserDefaults;

public class MainAndWebActivity extends o_2 {

    public static String appPrefix;
    public static String appVersion = "";
    public static String playServicesVersion = "";
    public static String appAliasName = "";
    public static String dataFilePath;
    public static String dataDirectory;
    public static String appNameSuffix;
    public static String deviceId;
    public static MenuItem searchMenuItem;
    public static String pvtPrefsFileName;
    public static MenuItem refreshMenuItem;
    public static String pendingUrl;
    public static MenuItem shareMenuItem;
    public static MenuItem settingsMenuItem;
    public static BottomNavigationView bottomNavigation;
    public static boolean activityVisible;
    public static WeakReference activityReference;
    public static boolean networkAvailable;
    public static boolean wifiConnected;
    public static boolean firstRun;
    public static final int sdkVersion = Build.VERSION.SDK_INT;
    public static String appDisplayName = null;
    public static String navBarColour = null;
    public static String navBarStyle = null;
    public static String useHtmlMenu = "";
    public static String userMenuSetting = "webeditor";
    public static boolean mediaPlaybackNeedsUserGesture = false;
    public static SimpleDateFormat dateFormat = null;
    public static DateFormat dateFormat2 = null;

    // Start of every generated HTML page; TITLE is a placeholder for the page title
    public static final String htmlPageHeader = "<!DOCTYPE html>\n<html lang=\"en\">\n<head>\n<meta charset=\"utf-8\">\n<title>TITLE</title>\n<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\" />\n"
            + "</head>\n<body style='word-wrap:break-word; margin:1px;padding:1px; font-family: -apple-system,system-ui,BlinkMacSystemFont,\"Segoe UI\",Roboto;  "
            + "-webkit-text-size-adjust:" + UserDefaults.textSizePercent + "%; -moz-text-size-adjust:100%; -ms-text-size-adjust:100%;"
            + "'>";

    public static int currentPageId = -1;
    public static String navItem2Id = "-2";
    public static String aboutId = "-3";
    public static String planPageId = "-7";
    public static String searchPageId = "-6";
    public static String ticketPageId = "-8";
    public static String initialTitle = appDisplayName;

    /**
     * These URLs and the file names below are built once when the class loads, using appPrefix as
     * it is then. Assigning appPrefix later does not change them.
     */
    public static String notificationsUrl = "http://festival-app.example/" + appPrefix + "/notifications";
    public static String aboutUrl = "http://festival-app.example/" + appPrefix + "/about";
    public static String planUrl = "http://festival-app.example/" + appPrefix + "/plan";
    public static String searchUrl = "http://festival-app.example/" + appPrefix + "/search";
    public static String myTicketUrl = "http://festival-app.example/" + appPrefix + "/myticket";

    public static String menuPageFile = "pmenu_" + appPrefix + ".html";
    public static String notificationsPageFile = "pnotifications_" + appPrefix + ".html";
    public static String aboutPageFile = "pabout_" + appPrefix + ".html";
    public static String planFileName = "pplan_" + appPrefix + ".html";
    public static String searchPageFile = "psearch_" + appPrefix + ".html";
    public static String ticketPageFile = "pticket_" + appPrefix + ".html";

    /**
     * These items capture the page ids, file names and URLs when the class loads. Later
     * reassignment of those static strings does not reach these items.
     */
    public static final BarcodeFields notificationMenuItem = new BarcodeFields(navItem2Id, "Notifications", "notifications_64.png", notificationsPageFile, notificationsUrl, "");
    public static final BarcodeFields aboutItem = new BarcodeFields(aboutId, "About", "about_64.png", aboutPageFile, aboutUrl, "");
    public static final BarcodeFields planItem = new BarcodeFields(planPageId, "Plan", "planningicon_64.png", planFileName, planUrl, "");
    public static final BarcodeFields noneItem = new BarcodeFields("-4", initialTitle, "NONE.png", menuPageFile, "", "");
    public static final BarcodeFields selectGroupItem = new BarcodeFields("-5", "Select your group", "star_transparent_64.png", "", "http://festival-app.example/nypd/app_select_app_to_install", "");
    public static final BarcodeFields searchItem = new BarcodeFields(searchPageId, "Search", "searchicon_64.png", searchPageFile, searchUrl, "");
    public static final BarcodeFields ticketItem = new BarcodeFields(ticketPageId, "Ticket", "ticketicon_64.png", ticketPageFile, myTicketUrl, "");

    /**
     * Synchronized because the menu and speech queues may be touched from more than one thread.
     */
    public static final List menuEntries = Collections.synchronizedList(new LinkedList<>());
    public static final List ttsQueue = Collections.synchronizedList(new LinkedList<>());

    public static String advertisingId = "";
    public static String notificationToken2 = "";
    public static String myDeviceId = "0";
    public static String appNotificationName = "0";

    public static String buildType = "";
    public static String deviceManufacturer = "";
    public static String deviceModel = "";
    public static final String blankText1 = "";
    public static String blankText2 = "";
    public static String blankText3 = "";
    public static String blankText4 = "";
    public static String blankText5 = "";
    public static String blankText6 = "";
    public static String blankText7 = "";
    public static String blankText8 = "";
    public static String blankText9 = "";

    public static final String firstRunMessage = "As this is first time you've run this app, or an updated version of this app has been installed, then this app will download the menu file and pages via WiFi or mobile broadband connection.";

    public static Boolean menuReadyFlag = false;
    public static Boolean pageReadyFlag = false;
    public static Boolean ttsReadyFlag = false;
    public static String pendingPageName = "";

    public static String menuVersion = "0";
    public static String pagesVersion = "0";
    public static String notificationsVersion = "0";
    public static String downloadedWebappMenuVersion = "0";
    public static String lastDownloadedDateTime = "";
    public static long lastDownloadStartMillis = 0L;
    public static long lastDownloadEndMillis = 0L;
    public static long lastNotificationsFetchTime = 0L;

    public static final String genericDataKey = "";
    public static final String genericDataParamString = "";

    public static final ArrayList mainMenuList = new ArrayList<>();
    public static final ArrayList subMenusList = new ArrayList<>();
    public static ArrayList mainAndSubmenuListForAdapter = null;
    public static Boolean mainMenuLoaded = false;
    public static String appPasscode = null;

    public static l_2 downloadDialog = null;
    public static n_2 downloadHelper = null;
    public static x0_2 actionBar = null;

    public static final int infoLevel = Color.rgb(30, 30, 30);
    public static final int defaultCacheMode = Color.rgb(100, 0, 0);
    public static final int downloadStartLevel = Color.rgb(0, 100, 0);

    public static Boolean enableTextToSpeech = false;
    public static String currentPage2 = "";

    public static DownloadTask downloadTask = null;
    public static DownloadTask connectionHelper = null;
    public static DownloadTask menuDownloadTask = null;
    public static DownloadTask pagesDownloadTask = null;
    public static DownloadTask notificationsDownloadTask = null;
    public static DownloadTask imagesDownloadTask = null;
    public static DownloadTask ticketDownloadTask = null;
    public static DownloadCompleteReceiver downloadCompleteReceiver = null;
    public static long downloadId = -1L;

    /**
     * Synchronized sets. The plain ArrayLists below have no such guard and need access from one
     * thread only.
     */
    public static final Set pendingDownloads = Collections.synchronizedSet(new HashSet<>());
    public static final Set completedDownloads = Collections.synchronizedSet(new HashSet<>());
    public static final ArrayList downloadUrls = new ArrayList<>();
    public static final ArrayList downloadFileNames = new ArrayList<>();
    public static final ArrayList failedDownloadUrls = new ArrayList<>();
    public static final ArrayList failedDownloadFileNames = new ArrayList<>();

    public static boolean menuReloadPendingA = true;
    public static boolean menuReloadPendingC = true;
    public static boolean keepScreenOnAfterSpeech = true;
    public static boolean keepSearchOpen = true;

    public String pageTitle;
    public String pageUrl;
    public i_2 assetLoader;
    public ImageView logoImageView;
    public TextToSpeech textToSpeech;
    public String searchQuery;
    public SearchView searchView;
    public Handler handler;
    public String pendingText;
    public String backgroundColor;
    public String menuTitle;
    public String menuUrl;
    public String menuFileName;
    public String pageFileName;
    public String shareText;
    public String shareSubject;
    public String speechLanguage;
    public String speechVoice;
    public String speechText;
    public String downloadMessage;
    public PermissionRequest pendingPermissionRequest;

    public ListView listView = null;
    public ListItemAdapter listAdapter = null;

    /* Storing preferences data (that doesn't need to be secret) */
    public SharedPreferences preferences = null;
    public SharedPreferences dataPrefs = null;

    /**
     * The int argument selects which receiver behaviour each instance has. 0 to 3 are used here,
     * each once.
     */
    public final MainActivityReceiver tokenReceiver = new MainActivityReceiver(this, 1);
    public final MainActivityReceiver menuClickHandler = new MainActivityReceiver(this, 2);
    public final MainActivityReceiver backHandler = new MainActivityReceiver(this, 3);

    public WebView webView = null;
    public String currentUrl = null;
    public ValueCallback filePathCallback = null;
    public Uri cameraImageUri = null;
    /**
     * -1 means no list row is selected, and likewise no item is playing for playingPosition.
     */
    public int selectedPosition = -1;
    public boolean isLoading = false;
    public MediaPlayer mediaPlayer = null;
    public int playingPosition = -1;
    public WebView popupWebView = null;
    public String utteranceId = null;
    public String lastSpokenText = "";
    public float speechRate = 1.0F;
    public int retryCount = 0;
    public boolean isSpeaking = false;
    public boolean isPaused = false;
    public WebView appWebView = null;
    public ProgressBar progressBar = null;
    public boolean pageLoaded = false;
    public boolean searchOpen = false;
    public String webMenuPageFilename = "webMenuPageFilename_NOT_SET_YET";
    public final MainActivityReceiver connectivityReceiver = new MainActivityReceiver(this, 0);

    // Parses the server's reply to a request to zero the notification badge count
    public static String saveZeroBadge(InputStream inputStream, int lengthOfInput, SharedPreferences prefs) {
        // Returns the outcome of the last non-empty line read. Empty input keeps the initial
        // "ERROR:". A later line overwrites an earlier SUCCESS, and an earlier error too.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        String result = "ERROR:";
        int lengthRead = 0;
        try {
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                Log.d("MY_DEBUG", "saveZeroBadge() LINE:" + line);
                // Counts the line's bytes plus one for a single newline terminator, so this total
                // can be compared with lengthOfInput. The bytes come from the default charset. A
                // "\r\n" ending or multi-byte text can make the two differ, and a mismatch is only
                // logged.
                lengthRead += line.getBytes().length + 1;
                // Blank lines, such as a trailing one, are ignored and leave result unchanged.
                if (line.isEmpty()) {
                    continue;
                }
                // The -1 limit keeps trailing empty fields. "SUCCESS\t" gives two columns,
                // ["SUCCESS", ""], so it reaches the "0" check and is reported as an unexpected
                // line rather than as too few columns.
                String[] columns = line.split("\t", -1);
                String errorLog;
                if (!"SUCCESS".equals(columns[0])) {
                    result = "ERROR: ZeroBadge with Server failed: " + line;
                    errorLog = "saveZeroBadge() result=" + result;
                } else if (columns.length < 2) {
                    result = "ERROR: Zero notification count with Server: Expected at least two columns to be returned, but got "
                            + columns.length + " in line: " + line;
                    errorLog = "saveZeroBadge() result=" + result;
                } else {
                    // Only a second column of exactly "0" confirms that the server zeroed the
                    // count. Only then is the local unread-on-server count set to 0.
                    if ("0".equals(columns[1])) {
                        Log.d("MY_DEBUG", "saveZeroBadge() result=SUCCESS :   line=" + line);
                        UserDefaults.saveIntPref(prefs, "NumUnreadNotificationsSetOnServer", 0);
                        result = "SUCCESS";
                        // Skips the shared error log at the end of the loop body, which is reached
                        // only by the failure branches.
                        continue;
                    }
                    result = "ERROR: zeroBadge : Unexpected line: " + line;
                    errorLog = "saveZeroBadge() result=" + result;
                }
                Log.d("*MY_ERROR*", errorLog);
            }
        } catch (IOException e) {
            result = "ERROR: zeroBadge IOException: " + e.getLocalizedMessage();
            Log.e("*MY_ERROR*", "saveZeroBadge() result=" + result, e);
            e.printStackTrace();
        }
        // A length mismatch is only logged and never changes the returned result.
        if (lengthRead != lengthOfInput) {
            Log.d("*MY_ERROR*", "saveZeroBadge()  lengthRead=" + lengthRead + " != lengthOfInput=" + lengthOfInput);
        }
        return result;
    }

    // Parses the server's reply to sending the advertising id, and stores the id once the server confirmed it
    public static String saveAdvertisingId(InputStream inputStream, int lengthOfInput, SharedPreferences devicePrefs, SharedPreferences prefs) {
        // Uses the same line protocol as saveZeroBadge. The first column must be SUCCESS and the
        // second must echo the stored device id.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        String result = "ERROR:";
        int lengthRead = 0;
        try {
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                Log.d("MY_DEBUG", "sendAdvertisingID:  LINE: saveAdvertisingID: " + line);
                lengthRead += line.getBytes().length + 1;
                if (line.isEmpty()) {
                    continue;
                }
                // The -1 limit keeps trailing empty fields. "SUCCESS\t" gives ["SUCCESS", ""], and
                // the empty id then fails the device id comparison instead of the column count
                // check.
                String[] columns = line.split("\t", -1);
                String errorLog;
                if (!"SUCCESS".equals(columns[0])) {
                    result = "ERROR: Send AdvertisingId to Server failed: " + line;
                    errorLog = "sendAdvertisingID result=" + result;
                } else {
                    if (columns.length >= 2) {
                        // A device id that differs from the stored one ends parsing at once and
                        // returns the error. Later lines are not read, and the length check is
                        // skipped.
                        if (!UserDefaults.getDeviceId(devicePrefs).equals(columns[1])) {
                            result = "ERROR: sendAdvertisingID to Server returned DeviceId='" + columns[1]
                                    + "' is different from that stored in user defaults '" + UserDefaults.getDeviceId(devicePrefs)
                                    + "' Line: " + line;
                            Log.d("*MY_ERROR*", "sendAdvertisingID result=" + result);
                            return result;
                        }
                        // The advertising id is written only when it differs from the stored
                        // value. apply() is still called, writes asynchronously and reports no
                        // failure.
                        SharedPreferences.Editor editor = prefs.edit();
                        if (!advertisingId.equals(prefs.getString("AdvertisingId", ""))) {
                            editor.putString("AdvertisingId", advertisingId);
                        }
                        editor.apply();
                        result = "SUCCESS";
                        continue;
                    }
                    result = "ERROR: Send AdvertisingId to Server: Expected at least two columns to be returned, but got "
                            + columns.length + " in line: " + line;
                    errorLog = "sendAdvertisingID result=" + result;
                }
                Log.d("*MY_ERROR*", errorLog);
            }
        } catch (IOException e) {
            result = "ERROR: IOException: " + e.getLocalizedMessage();
            Log.e("*MY_ERROR*", "sendAdvertisingID result=" + result, e);
            e.printStackTrace();
        }
        if (lengthRead != lengthOfInput) {
            Log.d("*MY_ERROR*", "sendAdvertisingID:  lengthRead=" + lengthRead + " != lengthOfInput=" + lengthOfInput);
        }
        return result;
    }

    /**
     * Writes are asynchronous through apply(), so a read right after may still see the old value
     * in another process.
     */
    public static void saveStringPref(SharedPreferences prefs, String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    // Parses the server's notification count and stores it
    public static String saveNumNotifications(InputStream inputStream, int lengthOfInput, SharedPreferences prefs) {
        // Expects lines of the form SUCCESS<tab>count<tab>GetNumNotifications.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        String result = "ERROR:";
        int lengthRead = 0;
        try {
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                Log.d("MY_DEBUG", "saveNumNotifications()  LINE:" + line);
                lengthRead += line.getBytes().length + 1;
                if (line.isEmpty()) {
                    continue;
                }
                // There is no -1 limit, so trailing empty fields are dropped. "SUCCESS\t5\t" gives
                // two columns and fails the three-column check.
                String[] columns = line.split("\t");
                String errorLog;
                if (!"SUCCESS".equals(columns[0])) {
                    result = "ERROR: saveNumNotifications with Server failed: " + line;
                    errorLog = "saveNumNotifications  result=" + result;
                } else if (columns.length < 3) {
                    result = "ERROR: save Num Notifications from Server: Expected at least three columns to be returned, but got "
                            + columns.length + " in line: " + line;
                    errorLog = "saveNumNotifications()  result=" + result;
                } else {
                    if ("GetNumNotifications".equals(columns[2])) {
                        Log.d("MY_DEBUG", "saveNumNotifications()  result=SUCCESS :  line=" + line);
                        try {
                            // A non-integer count such as "five" or "" is caught below. It sets an
                            // error result and leaves the stored count untouched. Values beyond
                            // int range fail the same way.
                            int notificationCount = Integer.parseInt(columns[1]);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("NumNotificationsFromServer", notificationCount);
                            editor.apply();
                            result = "SUCCESS";
                            continue;
                        } catch (NumberFormatException e) {
                            result = "ERROR: saveNumNotifications : notification_count=" + columns[1]
                                    + " is not an integer ion line: " + line;
                            Log.e("saveNumNotifications", result, e);
                            // The continue skips the shared error log because the exception was
                            // already logged here with its stack trace.
                            continue;
                        }
                    }
                    result = "ERROR: saveNumNotifications : Unexpected line: " + line;
                    errorLog = "saveNumNotifications()  result=" + result;
                }
                Log.d("*MY_ERROR*", errorLog);
            }
        } catch (IOException e) {
            result = "ERROR: saveNumNotifications IOException: " + e.getLocalizedMessage();
            Log.e("saveNumNotifications", result, e);
            e.printStackTrace();
        }
        if (lengthRead != lengthOfInput) {
            Log.d("*MY_ERROR*", "saveNumNotifications()  lengthRead=" + lengthRead + " != lengthOfInput=" + lengthOfInput);
        }
        return result;
    }

    // Query parameters sent with every request to the server
    public static String buildCommonQueryParams(String device) {
        // Every value is appended as it stands, so appPrefix, myDeviceId and notificationToken2
        // must already be fit to appear in a query string.
        return "d=" + device + "&an=nypd&ab=" + UserDefaults.getAppBuild()
                + "&ap=" + appPrefix + "&na=" + myDeviceId + "&nt=" + notificationToken2 + "&fid=0";
    }

    // Parses the server's reply to saving generic data, and stores the saved data locally
    public static String saveGenericData(InputStream inputStream, int lengthOfInput, SharedPreferences prefs) {
        // Expects lines of the form SUCCESS<tab>...<tab>DataSaved, with at least three columns.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        String result = "ERROR:";
        int lengthRead = 0;
        try {
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                Log.d("MY_DEBUG", "saveGenericData()  LINE:" + line);
                lengthRead += line.getBytes().length + 1;
                if (line.isEmpty()) {
                    continue;
                }
                // There is no -1 limit, so trailing empty fields are dropped before the column
                // count check.
                String[] columns = line.split("\t");
                String errorLog;
                if (!"SUCCESS".equals(columns[0])) {
                    result = "ERROR: Send Generic Data to Server failed: " + line;
                    errorLog = "saveGenericData() " + result;
                } else if (columns.length < 3) {
                    result = "ERROR: Send Generic Data to Server: Expected at least three columns to be returned, but got "
                            + columns.length + " in line: " + line;
                    errorLog = "saveGenericData() " + result;
                } else {
                    if ("DataSaved".equals(columns[2])) {
                        Log.d("MY_DEBUG", "saveGenericData()  result=SUCCESS :   line=" + line);
                        String key = genericDataKey;
                        String paramString;
                        // Saves only when the key is non-null and non-empty and the value is
                        // non-null. The server result is still SUCCESS either way.
                        if (key != null && !key.isEmpty() && (paramString = genericDataParamString) != null) {
                            saveStringPref(prefs, key, paramString);
                            Log.d("MY_DEBUG",
                                    "GenericData:  GenericDataParamString='" + paramString + "' saved in nonSharedPrefs key='"
                                    + key + "'");
                        } else {
                            Log.d("*MY_ERROR*", "GenericDataError:   GenericDataKey or GenericDataParamString are null");
                        }
                        // SUCCESS reflects the server's reply even when nothing was saved locally.
                        result = "SUCCESS";
                        continue;
                    }
                    result = "ERROR: saveGenericData : Unexpected line: " + line;
                    errorLog = "saveGenericData() " + result;
                }
                Log.d("*MY_ERROR*", errorLog);
            }
        } catch (IOException e) {
            result = "ERROR: saveGenericData IOException: " + e.getLocalizedMessage();
            Log.e("*MY_ERROR*", "saveGenericData() " + result, e);
            e.printStackTrace();
        }
        if (lengthRead != lengthOfInput) {
            Log.d("*MY_ERROR*", "saveGenericData()  lengthRead=" + lengthRead + " != lengthOfInput=" + lengthOfInput);
        }
        return result;
    }

    /**
     * A finishing or destroyed activity counts as not alive, so UI work on it should be skipped.
     * Null gives false.
     */
    public static boolean isActivityAlive(MainAndWebActivity activity) {
        if (activity != null && !activity.isFinishing()) {
            return !activity.isDestroyed();
        }
        return false;
    }

    // Checks the given bottom navigation item; an itemId <= 0 unchecks the currently selected item
    public static void setBottomNavSelectedItem(int itemId) {
        Log.d("MY_DEBUG", "setBottomNavSelectedItem(): itemId=" + itemId);
        // Acts on the static bottom navigation view, so it must run on the UI thread once that
        // view exists. Otherwise it only logs and returns.
        NavigationBarView navigation = MainAndWebActivity.bottomNavigation;
        if (navigation == null) {
            Log.d("*MY_ERROR*", "setBottomNavMenuBadge() bottomNavigation is NULL");
            return;
        }
        String message;
        if (itemId <= 0) {
            itemId = navigation.getSelectedItemId();
            // 0 is treated as "nothing selected", so there is nothing to uncheck.
            if (itemId == 0) {
                return;
            }
            MenuItem item = MainAndWebActivity.bottomNavigation.getMenu().findItem(itemId);
            if (item != null) {
                item.setChecked(false);
                // The item is also made non-checkable so the navigation view does not show it as
                // selected again on its own.
                item.setCheckable(false);
            }
            message = "setBottomNavSelectedItem(): setting checked to false for selectedItemId=";
        } else {
            MenuItem item = navigation.getMenu().findItem(itemId);
            if (item != null) {
                // Restores checkability removed by the uncheck branch; without this the check
                // would not show.
                if (!item.isCheckable()) {
                    item.setCheckable(true);
                }
                item.setChecked(true);
            }
            message = "setBottomNavSelectedItem(): setting checked to true for itemId=";
        }
        Log.d("MY_DEBUG", message + itemId);
        Log.d("MY_DEBUG",
                "setBottomNavSelectedItem() finished: bottomNavigation.getVisibility()="
                + MainAndWebActivity.bottomNavigation.getVisibility() + "  ( View.VISIBLE=0   View.GONE=8 )");
    }

    public static boolean addToTtsQueue(String text, long queuedAtMillis, String utteranceId, String voiceName, float speechRate) {
        try {
            // The queue is a synchronized list, so a single add is safe from any thread. Iterating
            // over it still needs the list's lock.
            List queue = MainAndWebActivity.ttsQueue;
            // Each queued record carries its own voice and rate, so queued text keeps the settings
            // it was queued with.
            ScanRecord record = new ScanRecord();
            record.text = text;
            record.queuedAtMillis = queuedAtMillis;
            record.utteranceId = utteranceId;
            record.voiceName = voiceName;
            record.speechRate = speechRate;
            queue.add(record);
            return true;
        } catch (Exception e) {
            Log.e("*MY_ERROR*", "TTS queue .add() Exception:" + e.getLocalizedMessage(), e);
            // False tells the caller that the text was not queued.
            return false;
        }
    }
}
