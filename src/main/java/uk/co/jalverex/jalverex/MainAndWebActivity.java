package uk.co.jalverex.jalverex;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewRenderProcess;
import android.webkit.WebViewRenderProcessClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.os.ConfigurationCompat;
import androidx.core.util.Pair;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeState;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarItemView;
import com.google.android.material.navigation.NavigationBarMenuView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.google.android.material.snackbar.SnackbarManager;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CancellationException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil.InvocationHandlerWithDelegateGetter;

import androidx.webkit.WebViewFeature;
import androidx.webkit.WebViewAssetLoader;
import androidx.webkit.WebViewAssetLoader.PathHandler;
import androidx.webkit.WebViewAssetLoader.PathMatcher;
import androidx.webkit.WebViewCompat;
import androidx.webkit.internal.ApiFeature;
import androidx.webkit.internal.ApiHelperForO;
import androidx.webkit.internal.ApiHelperForOMR1;
import androidx.webkit.internal.ApiHelperForQ;
import androidx.webkit.internal.WebViewFeatureInternal;
import androidx.webkit.internal.WebViewProviderFactory;
import androidx.webkit.internal.WebViewRenderProcessClientAdapter;
import androidx.webkit.internal.WebViewRenderProcessClientFrameworkAdapter;
import androidx.webkit.internal.WebViewRenderProcessImpl;
import tasks.JsRunnable;

import app.logging.AppLogger;
import app.messaging.TokenCompleteListener;
import app.webview.ActivityUiRunner;
import app.webview.AppState;
import app.webview.AudioCompletionListener;
import app.webview.ListItem;
import app.webview.DialogDismissListener;
import app.webview.DownloadCompleteReceiver;
import app.webview.DownloadStartListener;
import app.webview.DownloadTask;
import app.webview.NoOpRenderProcessClient;
import app.webview.FetchParams;
import app.webview.FetchQueueRemover;
import app.webview.FindInPageQueryListener;
import app.webview.FetchRunnable;
import app.webview.JavascriptBridge;
import app.webview.ListItemAdapter;
import app.webview.LocaleVoiceComparator;
import app.webview.MainActivityReceiver;
import app.webview.MenuPage;
import app.webview.NoOpFindListener;
import app.webview.NotificationChannelFactory;
import app.webview.Png64FileFilter;
import app.webview.SafeBrowsingCallback;
import app.webview.SpeechItem;
import app.webview.SnackbarCallback;
import app.webview.StringHelper;
import app.webview.TtsInitializer;
import app.webview.UserDefaults;
import app.webview.WebViewChromeClient;
import app.webview.WebViewClientImpl;
import uk.co.newmillsnypd.nypd.R;

/**
 * Extends AppCompatActivity, which supplies the support action bar, options menu callbacks and the
 * permission result callback used below. Only one copy is expected to be live: onCreate finishes
 * any instance that is not the root of its task, and static fields such as activityRef, bottomNav
 * and messageSnackbar point at the current instance's objects.
 */
public class MainAndWebActivity extends AppCompatActivity {


    /**
     * Group prefix used in every server path and cached page file name. onCreate restores it from
     * the private preferences, and saveAppPrefix may replace it; after any change the URL and file
     * fields below are stale until updateMenuWebLinks runs again.
     */
    public static String appPrefix;
    public static String appVersion = "";
    public static String playServicesVersion = "";
    public static String appAliasName = "";
    /**
     * Path of the jsdata folder that onCreate creates under the app's files directory; it always
     * ends with a file separator so names can be appended directly.
     */
    public static String dataFilePath;
    /**
     * Folder holding MENU.txt, VERSION.txt, icons and the downloaded pages, ending with a
     * separator. onCreate chooses it, and the same folder is what the asset loader serves under
     * the /public_data/ path, so a name found here can also be loaded by URL.
     */
    public static String dataDirectory;
    /**
     * Compared with appAliasName in onStop and onDestroy; when it is set and differs,
     * switchAppAlias runs before the activity goes away.
     */
    public static String appNameSuffix;
    public static String deviceId;
    public static MenuItem searchMenuItem;
    public static String pvtPrefsFileName;
    public static MenuItem refreshMenuItem;
    public static String pageStartedUrl;
    public static MenuItem shareMenuItem;
    public static MenuItem settingsMenuItem;
    public static BottomNavigationView bottomNavigation;
    public static boolean activityVisible;
    public static WeakReference activityReference;
    public static boolean networkAvailable;
    public static boolean wifiConnected;
    public static boolean firstRun;
    /**
     * Captured once when the class loads; registerDeviceWithServer sends it as the ovs parameter.
     */
    public static final int sdkVersion = Build.VERSION.SDK_INT;
    public static String appDisplayName = null;
    public static String navBarColour = null;
    public static String navBarTextColour = null;
    /**
     * The value "1" selects the HTML web menu shown in the WebView; any other value selects the
     * native list menu. onCreate derives it from userMenuSetting, and setWebviewContent2,
     * onBackPressed and createOrUpdateBottomNavMenu all branch on it.
     */
    public static String useHtmlMenu = "";
    /**
     * "native" forces the list menu, "html" forces the web menu, and "webeditor" uses whatever
     * setting the shared Data preferences hold; any other value is only logged and leaves
     * useHtmlMenu unchanged.
     */
    public static String userMenuSetting = "webeditor";
    /**
     * Read from the private preferences in onCreate before initialiseWebView applies it to the
     * WebView settings, so a change only takes effect on the next WebView setup.
     */
    public static boolean mediaPlaybackNeedsUserGesture = false;
    /**
     * Both formats are dropped in onLowMemory, so any code using them must allow for null and
     * recreate them.
     */
    public static SimpleDateFormat dateFormat = null;
    public static DateFormat dateFormat2 = null;

    // Start of every generated HTML page; TITLE is a placeholder for the page title
    public static final String htmlPageHeader = "<!DOCTYPE html>\n<html lang=\"en\">\n<head>\n<meta charset=\"utf-8\">\n<title>TITLE</title>\n<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\" />\n"
            + "</head>\n<body style='word-wrap:break-word; margin:1px;padding:1px; font-family: -apple-system,system-ui,BlinkMacSystemFont,\"Segoe UI\",Roboto;  "
            + "-webkit-text-size-adjust:" + UserDefaults.webViewTextSize + "%; -moz-text-size-adjust:100%; -ms-text-size-adjust:100%;"
            + "'>";

    /**
     * Row of the Notifications entry in mainMenuList. readMenu resets it to -1 and then sets it to
     * the row where MENU.txt named it, or to 0 when it inserts the default entry;
     * updateNotificationMenu uses it to find the row to relabel.
     */
    public static int notificationsMenuIndex = -1;
    /**
     * Negative defaults mark the built-in pages. readMenu replaces an id with a non-empty value
     * from MENU.txt, and updateMenuWebLinks then appends any non-default id to that page's URL.
     */
    public static String notificationsPageId = "-2";
    public static String aboutId = "-3";
    public static String planPageId = "-7";
    public static String searchPageId = "-6";
    public static String ticketPageId = "-8";
    /**
     * Static initialisers run in declaration order and appDisplayName is still null here, so
     * menuPageTitle always starts as null; updateMenuWebLinks relies on that to fill the menu title
     * on its first run.
     */
    public static String menuPageTitle = appDisplayName;

    /**
     * These initialisers run while appPrefix is still null, so the URLs and file names start with
     * a placeholder prefix; updateMenuWebLinks rebuilds all of them once onCreate has read the
     * real prefix.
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
     * Shared records for the built-in pages. The references are final, but their id, title, web
     * link and file fields are rewritten by readMenu, updatePlanLinks and updateMenuWebLinks, so
     * every list row, bottom navigation handler and alias field holding them sees the current
     * values.
     */
    public static final ListItem notificationMenuItem = new ListItem(notificationsPageId, "Notifications", "notifications_64.png", notificationsPageFile, notificationsUrl, "");
    public static final ListItem aboutItem = new ListItem(aboutId, "About", "about_64.png", aboutPageFile, aboutUrl, "");
    public static final ListItem planItem = new ListItem(planPageId, "Plan", "planningicon_64.png", planFileName, planUrl, "");
    /**
     * Id "-4" marks the web menu page: setWebviewContent2 recognises that id and loads
     * webMenuPageFilename instead of this record's own file. Its title starts as menuPageTitle and
     * is updated by updateMenuWebLinks.
     */
    public static final ListItem noneItem = new ListItem("-4", menuPageTitle, "NONE.png", menuPageFile, "", "");
    /**
     * This record has no local file name, so setWebviewContent2 skips the local branch and opens
     * its web link.
     */
    public static final ListItem selectGroupItem = new ListItem("-5", "Select your group", "star_transparent_64.png", "", "http://festival-app.example/nypd/app_select_app_to_install", "");
    public static final ListItem searchItem = new ListItem(searchPageId, "Search", "searchicon_64.png", searchPageFile, searchUrl, "");
    public static final ListItem ticketItem = new ListItem(ticketPageId, "Ticket", "ticketicon_64.png", ticketPageFile, myTicketUrl, "");

    /**
     * Collections.synchronizedList locks each single call on the list; iterating over it still
     * needs an explicit synchronized block on the list itself.
     */
    public static final List menuEntries = Collections.synchronizedList(new LinkedList<>());
    /**
     * Speech items waiting for the engine. queueSpeech appends and speakQueued removes from index
     * 0, so items are spoken in the order they were queued; the synchronized wrapper locks each
     * add and remove.
     */
    public static final List<SpeechItem> ttsQueue = Collections.synchronizedList(new LinkedList<>());

    public static String advertisingId = "";
    /**
     * Current push token, sent as the nt parameter. handleTokenResponse saves it under
     * NotificationToken once the server confirms, and handleNotificationToken compares against
     * that saved copy to avoid resending.
     */
    public static String notificationToken2 = "";
    public static String myDeviceId = "0";
    /**
     * Sent with the token; handleNotificationToken resends when it differs from the
     * NotificationAllowed value last saved by handleTokenResponse.
     */
    public static String notificationsAllowed = "0";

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

    /**
     * Shown on the placeholder page that setWebviewContent2 builds when the web menu file is not
     * yet downloaded.
     */
    public static final String firstRunMessage = "As this is first time you've run this app, or an updated version of this app has been installed, then this app will download the menu file and pages via WiFi or mobile broadband connection.";

    public static Boolean menuReadyFlag = false;
    public static Boolean pageReadyFlag = false;
    public static Boolean ttsReadyFlag = false;
    public static String pendingPageName = "";

    /**
     * Versions read from VERSION.txt by readVersion2. "0" means nothing is downloaded yet;
     * onCreate, when files are stale, and saveAppPrefix reset all of them to "0" so the next fetch
     * downloads everything.
     */
    public static String menuVersion = "0";
    public static String pagesVersion = "0";
    public static String notificationsVersion = "0";
    public static String downloadedWebappMenuVersion = "0";
    public static String lastDownloadedDateTime = "";
    /**
     * Epoch milliseconds of the last fetch start. startFirstQueuedFetch saves it before starting a
     * task and skips a non-forced fetch that begins less than 300,000,000 ms after it.
     */
    public static long lastDownloadStartMillis;
    public static long lastDownloadEndMillis;
    public static long lastVersionCheckMillis;

    public static final String genericDataKey = "";
    public static final String genericDataParamString = "";

    /**
     * readMenu fills these two lists in step: row i of mainMenuList has its sub entries at
     * subMenusList index i, so any insertion or removal must be done in both lists at the same
     * index.
     */
    public static final ArrayList<ListItem> mainMenuList = new ArrayList<>();
    public static final ArrayList<ArrayList<ListItem>> subMenusList = new ArrayList<>();
    /**
     * The list the adapter shows right now. It is compared by reference with mainMenuList to tell
     * whether a submenu is open, which drives the title, the Up arrow and Back handling.
     */
    public static ArrayList<ListItem> mainAndSubmenuListForAdapter = null;
    public static Boolean mainMenuLoaded;
    public static String appPasscode;

    /**
     * A single download dialog reused by showAlertDialog2; onDestroy dismisses it and clears the
     * reference.
     */
    public static AlertDialog downloadDialog = null;
    @SuppressLint("StaticFieldLeak")
    public static Snackbar messageSnackbar;
    public static ActionBar actionBar = null;

    // Snackbar background colours for normal and error messages.
    public static final int infoLevel = Color.rgb(30, 30, 30);
    public static final int errorLevel = Color.rgb(100, 0, 0);
    /**
     * Background colour for confirmations such as granted permissions, a picked photo and a
     * started download.
     */
    public static final int successLevel = Color.rgb(0, 100, 0);

    public static Boolean enableTextToSpeech = false;
    public static String progressChangedUrl = "";

    public static DownloadTask downloadTask;
    public static DownloadTask advertisingIdTask = null;
    public static DownloadTask genericDataTask = null;
    public static DownloadTask numNotificationsTask = null;
    // The status text of the running download, as last shown
    public static String statusMessage = "";
    // Set by the server's '#C:' line: this device has passcode-protected pages, and the passcode sent was accepted
    public static Boolean hasPasscodedPages = false;
    public static boolean downloadPasscodeAccepted = false;
    // A getPages download is running; the flags tell which kind of fetch started it
    public static Boolean fetchingWebData = false;
    public static boolean fetchPasscodeEnteredStarted = false;
    public static boolean fetchAppInstalledStarted = false;
    @SuppressLint("StaticFieldLeak")
    public static DownloadTask zeroBadgeTask;
    public static DownloadTask menuDownloadTask = null;
    public static DownloadTask pagesDownloadTask = null;
    public static DownloadTask notificationsDownloadTask = null;
    public static DownloadTask imagesDownloadTask = null;
    public static DownloadTask ticketDownloadTask = null;
    public static DownloadCompleteReceiver downloadCompleteReceiver = null;
    /**
     * Id returned by DownloadManager.enqueue in downloadFile; -1 means no download has been
     * started yet.
     */
    public static long downloadId = -1L;

    public static final Set pendingDownloads = Collections.synchronizedSet(new HashSet<>());
    public static final Set completedDownloads = Collections.synchronizedSet(new HashSet<>());
    public static final ArrayList downloadUrls = new ArrayList<>();
    public static final ArrayList downloadFileNames = new ArrayList<>();
    public static final ArrayList failedDownloadUrls = new ArrayList<>();
    public static final ArrayList failedDownloadFileNames = new ArrayList<>();

    /**
     * setWebviewContent2 sets showProgress, changeActionbarButtons and setTitleFromPage to true
     * before every page load.
     */
    public static boolean showProgress = true;
    public static boolean setTitleFromPage = true;
    public static boolean keepScreenOnAfterSpeech = true;
    public static boolean changeActionbarButtons = true;

    public String pageTitle;
    public String pageUrl;
    public WebViewAssetLoader assetLoader;
    public ImageView logoImageView;
    public TextToSpeech textToSpeech;
    public String searchQuery;
    public SearchView searchView;
    public Handler handler;
    /**
     * Empty while no engine exists, then "initialising", "starting" or "speaking". initialiseTts
     * refuses to run while it is non-empty, and onStop only shuts the engine down when it holds
     * none of the three busy values.
     */
    public String ttsStatus = "";
    public String backgroundColor;
    public String visitedHistoryUrl;
    public String menuUrl;
    public String overrideUrl;
    public String pageFileName;
    public String shareText;
    public String shareSubject;
    public String speechLanguage;
    public String speechVoice;
    public String speechText;
    public String downloadMessage;
    /**
     * WebView permission request waiting for the user's answer. onRequestPermissionsResult grants
     * or denies it for the audio and camera codes, and clears the field after handling any request
     * code.
     */
    public PermissionRequest pendingPermissionRequest;

    public ListView listView = null;
    public ListItemAdapter listAdapter = null;

    /* Storing preferences data (that doesn't need to be secret) */
    public SharedPreferences preferences = null;
    /**
     * The shared "Data" preferences file, holding the device id and key, notification counts and
     * the text size. onCreate assigns the same object to userPrefs and prefs2 as well.
     */
    public SharedPreferences dataPrefs = null;

    /**
     * The int passed to each MainActivityReceiver selects its role. onCreate registers these three
     * with the local broadcast manager and onDestroy unregisters the same three objects.
     */
    public final MainActivityReceiver tokenReceiver = new MainActivityReceiver(this, 1);
    public final MainActivityReceiver fetchMenuPagesReceiver = new MainActivityReceiver(this, 2);
    public final MainActivityReceiver zeroBadgeReceiver = new MainActivityReceiver(this, 3);

    public WebView webView = null;
    public String safeBrowsingHitUrl;
    /**
     * Answered once in onActivityResult for request code 6 and then cleared; when it is null
     * there, the chooser result is passed on to the superclass instead.
     */
    public ValueCallback filePathCallback = null;
    public Uri cameraImageUri = null;
    public int selectedPosition = -1;
    public boolean ttsDefaultsEnforced = false;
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
    /**
     * Placeholder until setWebMenuPageFilename2 sets it to pmenu_ plus the prefix plus .html,
     * which initialiseWebView and saveAppPrefix do.
     */
    public String webMenuPageFilename = "webMenuPageFilename_NOT_SET_YET";
    public final MainActivityReceiver connectivityReceiver = new MainActivityReceiver(this, 0);

    // Parses the server's reply to a request to zero the notification badge count
    public static String handleZeroBadgeResponse(InputStream inputStream, int lengthOfInput, SharedPreferences prefs) {
        // Reads the whole reply line by line. Each non-empty line sets result, so the last
        // meaningful line decides: an error line followed by a valid "SUCCESS\t0" line still ends
        // as SUCCESS.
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
                // Adds the line's byte length plus one for the line break that readLine removes;
                // "SUCCESS\t0" adds 10. A CRLF break is also counted as one byte, so such a reply
                // totals less than lengthOfInput, which is only logged at the end.
                lengthRead += line.getBytes().length + 1;
                if (line.isEmpty()) {
                    continue;
                }
                // The -1 limit keeps trailing empty columns, so "SUCCESS\t" gives two columns with
                // an empty second one and reaches the "Unexpected line" branch rather than the
                // column-count error.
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
                    // Only a second column of "0" confirms the reset. The count known to the
                    // server is then saved as 0 under NumUnreadNotificationsSetOnServer, which
                    // onCreate compares with the local unread count to decide whether another
                    // reset is needed.
                    if ("0".equals(columns[1])) {
                        Log.d("MY_DEBUG", "saveZeroBadge() result=SUCCESS :   line=" + line);
                        UserDefaults.saveInt(prefs, "NumUnreadNotificationsSetOnServer", 0);
                        result = "SUCCESS";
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
        // A length mismatch is only logged; the parsed result is returned either way, and an
        // IOException result also reaches this point.
        if (lengthRead != lengthOfInput) {
            Log.d("*MY_ERROR*", "saveZeroBadge()  lengthRead=" + lengthRead + " != lengthOfInput=" + lengthOfInput);
        }
        return result;
    }

    // Parses the server's reply to sending the advertising id, and stores the id once the server confirmed it
    public static String handleAdvertisingIdResponse(InputStream inputStream, int lengthOfInput, SharedPreferences devicePrefs, SharedPreferences prefs) {
        // Uses the same line protocol as handleZeroBadgeResponse. The first column must be SUCCESS and the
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
                String[] columns = line.split("\t", -1);
                String errorLog;
                if (!"SUCCESS".equals(columns[0])) {
                    result = "ERROR: Send AdvertisingId to Server failed: " + line;
                    errorLog = "sendAdvertisingID result=" + result;
                } else {
                    if (columns.length >= 2) {
                        // A device id that differs from the stored one returns at once, so later
                        // lines are not read and the stored advertising id is left unchanged.
                        if (!UserDefaults.getDeviceId(devicePrefs).equals(columns[1])) {
                            result = "ERROR: sendAdvertisingID to Server returned DeviceId='" + columns[1]
                                    + "' is different from that stored in user defaults '" + UserDefaults.getDeviceId(devicePrefs)
                                    + "' Line: " + line;
                            Log.d("*MY_ERROR*", "sendAdvertisingID result=" + result);
                            return result;
                        }
                        SharedPreferences.Editor editor = prefs.edit();
                        // Only a changed advertising id is written; apply() stores it in the
                        // background without reporting a write failure.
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
     * apply() writes asynchronously and reports no failure. Under SharedPreferences rules a null
     * value removes the key, which saveAppPrefix relies on to delete an old install code.
     */
    public static void saveStringToPrefs(SharedPreferences prefs, String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    // Parses the server's notification count and stores it
    public static String handleNumNotificationsResponse(InputStream inputStream, int lengthOfInput, SharedPreferences prefs) {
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
                // Without a limit, split drops trailing empty columns, so "SUCCESS\t\t" yields a
                // single column and is reported as too short, unlike the -1 split used by the
                // other parsers.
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
                    // The third column must name the request, e.g.
                    // "SUCCESS\t7\tGetNumNotifications" stores 7 under NumNotificationsFromServer
                    // and sets SUCCESS.
                    if ("GetNumNotifications".equals(columns[2])) {
                        Log.d("MY_DEBUG", "saveNumNotifications()  result=SUCCESS :  line=" + line);
                        try {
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
        // Builds the parameters shared by the token and notification count requests, reading
        // notificationToken2 and myDeviceId at call time; for device "42" the string begins
        // "d=42&an=nypd&ab=".
        return "d=" + device + "&an=nypd&ab=" + UserDefaults.getBuildVersion()
                + "&ap=" + appPrefix + "&na=" + myDeviceId + "&nt=" + notificationToken2 + "&fid=0";
    }

    // Parses the server's reply to saving generic data, and stores the saved data locally
    public static String handleGenericDataResponse(InputStream inputStream, int lengthOfInput, SharedPreferences prefs) {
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
                    // A third column of "DataSaved" marks success; the pair held in genericDataKey
                    // and genericDataParamString is then copied to prefs only when the key is
                    // non-empty, otherwise just logged.
                    if ("DataSaved".equals(columns[2])) {
                        Log.d("MY_DEBUG", "saveGenericData()  result=SUCCESS :   line=" + line);
                        String key = genericDataKey;
                        String paramString;
                        if (key != null && !key.isEmpty() && (paramString = genericDataParamString) != null) {
                            saveStringToPrefs(prefs, key, paramString);
                            Log.d("MY_DEBUG",
                                    "GenericData:  GenericDataParamString='" + paramString + "' saved in nonSharedPrefs key='"
                                    + key + "'");
                        } else {
                            Log.d("*MY_ERROR*", "GenericDataError:   GenericDataKey or GenericDataParamString are null");
                        }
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
     * False for a null, finishing or destroyed activity; callbacks that arrive late can use this
     * before touching views or showing dialogs.
     */
    public static boolean isActivityRunning(MainAndWebActivity activity) {
        if (activity != null && !activity.isFinishing()) {
            return !activity.isDestroyed();
        }
        return false;
    }

    // Checks the given bottom navigation item; an itemId <= 0 unchecks the currently selected item
    public static void setBottomNavSelectedItem(int itemId) {
        Log.d("MY_DEBUG", "setBottomNavSelectedItem(): itemId=" + itemId);
        NavigationBarView navigation = MainAndWebActivity.bottomNavigation;
        if (navigation == null) {
            Log.d("*MY_ERROR*", "setBottomNavMenuBadge() bottomNavigation is NULL");
            return;
        }
        String message;
        if (itemId <= 0) {
            // The ids used here run from 2 to 8, so 0 from getSelectedItemId means nothing is
            // checked and there is nothing to clear.
            itemId = navigation.getSelectedItemId();
            if (itemId == 0) {
                return;
            }
            MenuItem item = MainAndWebActivity.bottomNavigation.getMenu().findItem(itemId);
            if (item != null) {
                item.setChecked(false);
                // The item is also made non-checkable so the bar stops showing it as selected; the
                // branch below restores checkability before checking an item again.
                item.setCheckable(false);
            }
            message = "setBottomNavSelectedItem(): setting checked to false for selectedItemId=";
        } else {
            MenuItem item = navigation.getMenu().findItem(itemId);
            if (item != null) {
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

    /**
     * Never speaks: it only appends one SpeechItem to ttsQueue for speakQueued to drain later.
     * Returns false only when the add throws.
     */
    public static boolean queueSpeech(String text, long silenceMillis, String utteranceId, String voiceName, float speechRate) {
        try {
            List queue = MainAndWebActivity.ttsQueue;
            SpeechItem record = new SpeechItem();
            record.text = text;
            record.silenceMillis = silenceMillis;
            record.utteranceId = utteranceId;
            record.voiceName = voiceName;
            record.speechRate = speechRate;
            queue.add(record);
            return true;
        } catch (Exception e) {
            Log.e("*MY_ERROR*", "TTS queue .add() Exception:" + e.getLocalizedMessage(), e);
            return false;
        }
    }
    public WebViewAssetLoader webViewAssetLoader;
    /**
     * Captured in onCreateOptionsMenu and null until the options menu exists, which is why each
     * enable helper checks them before use.
     */
    public static MenuItem findInPageMenuItem, reloadMenuItem;
    public static MenuItem webTextSmallerMenuItem, webTextBiggerMenuItem;
    public static String currentPageUrl;
    public String currentPage = null;
    public boolean captureEnabled = false;
    public String pendingPage = null;
    /**
     * Aliases of planItem and noneItem; a change through either name changes the same record.
     */
    public static final ListItem currentPlanItem = planItem;
    public static final ListItem menuPageItem = noneItem;

    /**
     * The item is hidden as well as disabled, so false removes the reload button from the bar.
     * Before onCreateOptionsMenu has run, the call only logs.
     */
    public static void setReloadButtonEnabled(boolean enable) {
        Log.d("MY_DEBUG", "getPages_task : Starting enable_reload_button() enable=" + enable);
        if (reloadMenuItem != null) {
            Log.d("MY_DEBUG", "getPages_task : enable_reload_button() reloadMenuItem.setEnabled(enable=" + enable + ")");
            reloadMenuItem.setEnabled(enable);
            Log.d("MY_DEBUG", "getPages_task : enable_reload_button() reloadMenuItem.setVisible(enable=" + enable + ")");
            reloadMenuItem.setVisible(enable);
        }
        Log.d("MY_DEBUG", "getPages_task : Finishing enable_reload_button() enable=" + enable);
    }

    /**
     * The default id "-7" maps to the prefix's plan path and pplan_ plus the prefix plus .html;
     * any other id, e.g. "25", gives page p25.html on the pages host and the same local file name
     * p25.html.
     */
    public static void updatePlanLinks() {
        if("-7".equals(planPageId)) {
            planUrl = "http://festival-pages.example/" + appPrefix + "/plan";
            planFileName = "pplan_" + appPrefix + ".html";
        } else {
            planUrl = "http://festival-pages.example/" + appPrefix + "/p" + planPageId + ".html";
            planFileName = "p" + planPageId + ".html";
        }
        isDebugBuild2();
        // Mirrors the plan id, URL and cached file name into the shared currentPlanItem record so
        // readers of that record see the current plan link.
        ListItem errorData = currentPlanItem;
        errorData.id = planPageId;
        errorData.webLink = planUrl;
        errorData.localFilename = planFileName;
    }

    /**
     * Rebuilds every menu URL and cached file name from appPrefix and the page ids, and copies
     * them into the static ListItem records. It should run again whenever appPrefix,
     * appDisplayName or an id changes. A null or empty display name is only logged and processing
     * continues.
     */
    public static void updateMenuWebLinks() {
        if (appDisplayName == null ) {
            Log.d("*MY_ERROR*", "setMenuNameAndAboutAndNotificationAndPlanMenuWebLinks(): appDisplayName == NULL");
        }
        else if (appDisplayName.isEmpty() ) {
            Log.d("*MY_ERROR*", "setMenuNameAndAboutAndNotificationAndPlanMenuWebLinks(): appDisplayNameis EMPTY");
        }

        // Menu
        if( menuPageTitle == null || ! menuPageTitle.equals(appDisplayName) || ! menuPageFile.equals("pmenu_" + appPrefix + ".html")) {
            menuPageTitle = appDisplayName;
            menuPageItem.title = menuPageTitle;
            menuPageFile = "pmenu_" + appPrefix + ".html";
            menuPageItem.localFilename = menuPageFile;
        }

        // Notifications
        notificationsUrl = "http://festival-pages.example/" + appPrefix + "/notifications";

        // Each id below has its own negative default ("-2", "-3", "-6", "-8"). At the default the
        // base URL is kept, otherwise the id is appended, e.g. notificationsPageId "15" gives
        // ".../notifications/15".
        if ( ! "-2".equals(notificationsPageId)) {
            notificationsUrl = notificationsUrl + "/" + notificationsPageId;
        }

        // The shared ListItem records receive the new link and file name, so list rows and bottom
        // navigation handlers that hold them open the updated pages.
        notificationMenuItem.webLink = notificationsUrl;
        notificationsPageFile = "pnotifications_" + appPrefix +".html";
        notificationMenuItem.localFilename = notificationsPageFile;

        // Plan
        updatePlanLinks();

        // About
        aboutUrl = "http://festival-pages.example/" + appPrefix + "/about";

        if ( ! "-3".equals(aboutId)) {
            aboutUrl = aboutUrl + "/" + aboutId;
        }

        aboutItem.webLink = aboutUrl;
        aboutPageFile = "pabout_" + appPrefix +".html";
        aboutItem.localFilename = aboutPageFile;

        // Search
        searchUrl = "http://festival-pages.example/" + appPrefix + "/search";
        if ( ! "-6".equals(searchPageId)) {
            searchUrl = searchUrl + "/" + searchPageId;
        }
        searchItem.webLink = searchUrl;
        searchPageFile = "psearch_" + appPrefix +".html";
        searchItem.localFilename = searchPageFile;

        // My Ticket
        myTicketUrl = "http://festival-pages.example/" + appPrefix + "/myticket";
        if ( ! "-8".equals(ticketPageId)) {
            myTicketUrl = myTicketUrl + "/" + ticketPageId;
        }
        ticketItem.webLink = myTicketUrl;
        currentPageUrl = "pticket_" + appPrefix +".html";
        ticketItem.localFilename = currentPageUrl;
    }

    /**
     * Returns "SUCCESS", or a string starting with "ERROR" that callers can test with startsWith.
     * An existing regular file at toFile is deleted first. A free-space check is done only for a
     * new file and a non-negative expected length in expectedLength.
     */
    public static String copyStreamToFile(FileInputStream inputStream, long expectedLength, String toFile)  {
        Log.d("MY_DEBUG", "copyInputStreamToFile(): from: inputStream to file: " + toFile +
                "  overWriteExistingFile=" + true);
        String returnString = "FAILED";

        // An empty or null target is rejected before any file access, with the reason in the
        // returned ERROR text.
        if(toFile == null || toFile.isEmpty()) {
            returnString = "ERROR: myCopyFile(): toFile is NULL or Empty=" + ((toFile == null)?
                    "NULL" : toFile);
        }

        if(returnString.startsWith("ERROR")) {
            Log.d("*MY_ERROR*", returnString);
            return returnString;
        }

        File fileTo = new File(toFile);

        if (fileTo.exists()) {
            // A directory or any other non-file at the target path, or a delete that fails, ends
            // the call with an ERROR string before anything is written.
            if (!fileTo.isFile()) {
                returnString = "ERROR: myCopyFile(): toFile is NOT a regular file: "
                        + toFile;
            }
            else if(! fileTo.delete() ) { // delete existing file
                returnString = "ERROR: myCopyFile(): Failed to delete the existing toFile: "
                        + toFile;

            }
        }
        else if(expectedLength >= 0) {
            File parent = fileTo.getParentFile();
            if (parent == null) {
                Log.d("*MY_ERROR*", "copyInputStreamToFile() parentPath is NULL for fileTo: " + toFile);
            } else {
                long freeSpace = parent.getFreeSpace();
                if (freeSpace == 0L) {
                    Log.d("*MY_ERROR*", "freeSpace == 0L so might not be a directory: " + parent.getAbsolutePath());
                } else {
                    long safetyPadding = 2048; // 2 KB safety padding
                    // This requires the expected length plus 2048 bytes of headroom, e.g. expectedLength
                    // 10000 needs freeSpace of at least 12048. A freeSpace of 0 can also mean the
                    // parent is not a directory, so the check is skipped in that case.
                    if (expectedLength + safetyPadding > freeSpace) {
                        returnString = "ERROR: inputLength=" + expectedLength + "+" + safetyPadding + " > freeSpace=" + freeSpace + " bytes.";

                    }
                }
            }
        }

        if(returnString.startsWith("ERROR")) {
            Log.d("*MY_ERROR*", returnString);
            
            return returnString;
        }

        // Copy the file.
        boolean writeInProgress = false;
        FileOutputStream os = null;
        int lengthWritten = 0;
        try
        {
            os = new FileOutputStream(fileTo);

            writeInProgress = true;
            // Copies in blocks of up to 4096 bytes until read returns -1; a 10000-byte stream
            // typically takes reads of 4096, 4096 and 1808. The input stream is not closed here,
            // so the caller keeps ownership of it.
            byte[] buffer = new byte[4096];
            int length;
            while ((length = inputStream.read(buffer)) != -1)
            {
                os.write(buffer, 0, length);
                lengthWritten += length;
            }

            // A written length that differs from a positive expectedLength is only logged; SUCCESS
            // is still returned.
            if(expectedLength > 0 && lengthWritten != expectedLength) {
                Log.d("MY_DEBUG", "lengthWritten=" + lengthWritten + " != inputLength=" + expectedLength);
            }

            os.flush();
            os.close();

            return "SUCCESS";
        }
        catch(IOException e)
        {
            returnString = "ERROR: myCopyFile(): IOException: " + e.getLocalizedMessage() +
                    " cause: " + e.getCause();
            Log.e("*MY_ERROR*", returnString, e);
            e.printStackTrace();

            // writeInProgress becomes true only after the output file opened, so a failure to
            // create the file never deletes anything, while a failure mid-copy removes the partial
            // file.
            if(writeInProgress && fileTo.exists()) {  // if write was in progress but failed, then delete the partial file.
                if(os != null) {
                    try {
                        os.close();
                    } catch (IOException e2) {
                        returnString = returnString + " ERROR: myCopyFile(): IOException: writeInProgress && fileTo.exists(), but os.close() IOException: "
                                + e2.getLocalizedMessage();
                        Log.e("*MY_ERROR*", returnString, e2);
                        e2.printStackTrace();
                    }
                }

                returnString = returnString + " So toFile='" + toFile + "' deleted as probably incomplete.";

                if(fileTo.delete()) {
                    Log.d("MY_DEBUG", returnString); // delete failures are displayed by called
                }
            }

            return returnString;
        }
        catch(IllegalArgumentException e) {
            returnString = "ERROR: myCopyFile(): IllegalArgumentException: " + e.getLocalizedMessage();
            Log.e("*MY_ERROR*", returnString, e);
            e.printStackTrace();
            return returnString;
        }
        catch(SecurityException e) {
            returnString = "ERROR: myCopyFile(): SecurityException: " + e.getLocalizedMessage();
            Log.e("*MY_ERROR*", returnString, e);
            e.printStackTrace();
            return returnString;
        }
    } // end of public static String copyStreamToFile(FileInputStream inputStream, long expectedLength, String toFile)

    @SuppressLint({"NewApi", "ServiceCast"})
    public static boolean setSamsungAppBadge2(Context context, int badgeCount) {
        Log.d("MY_DEBUG","setSamsungAppBadge() is starting...");

        // Below API 26 the method returns false at once and nothing is broadcast.
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            Log.d("MY_DEBUG","setSamsungAppBadge() is NOT supported on SDK_INT < VERSION_CODES.O");
            return false;
        }

        // The count is clamped into 0..99, e.g. 150 becomes 99 and -3 becomes 0.
        if (badgeCount < 0) {
            badgeCount = 0;
        }
        else if (badgeCount > 99) {
            badgeCount = 99;
        }

        String pkgName = context.getPackageName();

        String manufacturer = Build.MANUFACTURER;
        // On a device whose manufacturer is xiaomi the broadcast is skipped, yet the method still
        // returns true.
        if(manufacturer.equalsIgnoreCase("xiaomi")) {
            Log.d("*MY_ERROR*","setSamsungAppBadge() : I've commented out this for 'xiaomi/Redmi' as I need to write: getLaunchActivityName()");
        }
        else {
            if(manufacturer.equalsIgnoreCase("samsung")) {
                Log.d("MY_DEBUG", "setSamsungAppBadge() : MANUFACTURER is samsung okay.");
            }
            else {
                Log.d("MY_DEBUG", "setSamsungAppBadge() : MANUFACTURER = " + manufacturer);
            }

            PackageManager pm = context.getPackageManager();
            // Lists launcher activities to find this package's own, because the badge broadcast
            // must name the launcher class; none found returns false.
            Intent mainIntent = new Intent(Intent.ACTION_MAIN);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            @SuppressLint("QueryPermissionsNeeded")
            List mainActivities = pm.queryIntentActivities(mainIntent, 0);

            String launcherClassName = null;
            for (Iterator i = mainActivities.iterator(); i.hasNext(); ) {
                android.content.pm.ResolveInfo resolveInfo = (ResolveInfo) i.next();
                String currentPkgName = resolveInfo.activityInfo.applicationInfo.packageName;
                if (currentPkgName.equalsIgnoreCase(context.getPackageName())) {
                    launcherClassName = resolveInfo.activityInfo.name;
                    break;
                }
            }

            if (launcherClassName == null) {
                Log.d("*MY_ERROR*", "setSamsungAppBadge(): launcherClassName is NULL");
                return false;
            } else
                Log.d("MY_DEBUG", "setSamsungAppBadge(): packageName=" + pkgName + " launcherClassName=" + launcherClassName);

            // The count, package name and launcher class travel as extras of the badge update
            // action; only launchers that handle this action react to it.
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count", badgeCount);
            intent.putExtra("badge_count_package_name", pkgName);
            intent.putExtra("badge_count_class_name", launcherClassName);
            context.sendBroadcast(intent);
        }
        Log.d("MY_DEBUG", "setSamsungAppBadge() finished.");
        return true;
    }

    /**
     * The context must be a MainAndWebActivity, or the cast throws. One snackbar is built and
     * cached in messageSnackbar. Later calls reuse it and only change its text, colour and
     * duration, so the white text colour and the 3-line limit are set only once.
     */
    public static void showSnackbar(int bgcolor, int duration, Context context, String toastContent){
        if (Looper.myLooper() != Looper.getMainLooper()) {  // e.g. the JavaScript bridge's thread: shown on the UI thread
            ((MainAndWebActivity) context).runOnUiThread(new app.webview.ToastDispatcher((MainAndWebActivity) context, toastContent, bgcolor, duration));
            return;
        }
        final View contextView = ((MainAndWebActivity) context).findViewById(uk.co.newmillsnypd.nypd.R.id.activity_main_and_webview);

        if(contextView == null) {
            Log.d("*MY_ERROR*", "*** setToastText(): snackBar: contextView is NULL ***");
            return;
        }

        if(messageSnackbar == null) {
            Log.d("MY_DEBUG", "making Snackbar for text=" + toastContent);
            // Snackbar.themeAttrs supplies two style attributes; when both resolve, the material
            // snackbar layout is inflated, otherwise the older design layout.
            int[] themeAttrs = Snackbar.themeAttrs;

            // Walk up to the nearest CoordinatorLayout, else the content FrameLayout, else the outermost FrameLayout.
            View view = contextView;
            ViewGroup parentGroup = null;
            while (view != null) {
                if (view instanceof CoordinatorLayout) {
                    parentGroup = (ViewGroup) view;
                    break;
                }
                if (view instanceof FrameLayout) {
                    if (view.getId() == android.R.id.content) {
                        parentGroup = (ViewGroup) view;
                        break;
                    }
                    parentGroup = (ViewGroup) view;
                }
                ViewParent parent = view.getParent();
                view = (parent instanceof View) ? (View) parent : null;
            }

            if (parentGroup == null) {
                throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
            }

            Context snackbarContext = parentGroup.getContext();
            LayoutInflater inflater = LayoutInflater.from(snackbarContext);
            TypedArray attributes = snackbarContext.obtainStyledAttributes(themeAttrs);
            int buttonStyle = attributes.getResourceId(0, -1);
            int textViewStyle = attributes.getResourceId(1, -1);
            attributes.recycle();
            SnackbarContentLayout content = (SnackbarContentLayout) inflater.inflate(buttonStyle != -1
                    && textViewStyle != -1 ? uk.co.newmillsnypd.nypd.R.layout.mtrl_layout_snackbar_include
                    : uk.co.newmillsnypd.nypd.R.layout.design_layout_snackbar_include, parentGroup, false);

            // The inflated content layout serves both as the snackbar's view content and as its
            // content-view callback for the show and hide animations.
            Snackbar snackbar = new Snackbar(snackbarContext, parentGroup, content, content);
            ((SnackbarContentLayout) snackbar.view.getChildAt(0)).getMessageView().setText(toastContent);
            snackbar.duration = duration;
            messageSnackbar = snackbar;
            SnackbarCallback callback = new SnackbarCallback();
            if (snackbar.callbacks == null) {
                snackbar.callbacks = new ArrayList<>();
            }
            snackbar.callbacks.add(callback);

            BaseTransientBottomBar.SnackbarBaseLayout snackbarView = messageSnackbar.view;
            snackbarView.setBackgroundTintList(ColorStateList.valueOf(bgcolor));
            ((SnackbarContentLayout) snackbarView.getChildAt(0)).getMessageView().setTextColor(Color.WHITE);
            ((SnackbarContentLayout) snackbarView.getChildAt(0)).getMessageView().setMaxLines(3);
            messageSnackbar.show();

        }
        else {
            Log.d("MY_DEBUG", "using existing Snackbar for text=" + toastContent);
            ((SnackbarContentLayout) messageSnackbar.view.getChildAt(0)).getMessageView().setText(toastContent);
            messageSnackbar.view.setBackgroundTintList(ColorStateList.valueOf(bgcolor));
            messageSnackbar.duration = duration;
            messageSnackbar.show();
        }

        System.currentTimeMillis();
        Log.d("MY_DEBUG", "setToastText(): SnackBar: msg=" + toastContent);
    }

    /**
     * colour is the background colour passed on to showSnackbar. A message
     * containing "error" in any case stays on screen until it is replaced.
     */
    public static void showSnackbarForMessage(int colour, Context appContext, String message){
        final String errorString = "ERROR";
        if (message.toUpperCase().contains(errorString)) {
            // If ERROR, keep the notification up (-2 is an indefinite duration)
            showSnackbar(colour, -2,
                    appContext, message);
        }
        else {
            // 0 is the long duration
            showSnackbar(colour, 0,
                    appContext, message);
        }
    }

    public static void setFindInPageButtonEnabled(boolean enable) {
        Log.d("webviewActivity", "In enableFindInPageButton: " + (enable ? "ENABLE" : "DISABLE"));

        if(findInPageMenuItem != null) {
            findInPageMenuItem.setEnabled(enable);
            findInPageMenuItem.setVisible(enable);
        }
        else {
            Log.d("webviewActivity", "In enableFindInPageButton:  findInPageButton=NULL");
        }
    }

    public static void setReloadMenuItemEnabled(boolean enable) {
        Log.d("webviewActivity", "In enableReloadMenuItemButton: " + (enable ? "ENABLE" : "DISABLE"));

        if(reloadMenuItem != null) {
            reloadMenuItem.setEnabled(enable);
            reloadMenuItem.setVisible(enable);
        }
        else {
            Log.d("webviewActivity", "In enableReloadMenuItemButton:  reloadMenuItem=NULL");
        }
    }

    /**
     * Error messages use the errorLevel colour and all others use infoLevel, as the comment
     * on infoLevel says these fields are snackbar background colours.
     */
    public static void showMessage(Context context, String message) {
        int level;
        if (message.toUpperCase().contains("ERROR")) {
            level = errorLevel;
        } else {
            level = infoLevel;
        }
        showSnackbarForMessage(level, context, message);
    }

    /**
     * Both text size items toggle together; each is checked for null separately because either may
     * be missing before the options menu is created.
     */
    public static void setWebTextSizeButtonsEnabled(boolean enable) {
        Log.d("webviewActivity", "In enableWebTextSmallerBiggerButtons: " + (enable ? "ENABLE" : "DISABLE"));

        if(webTextSmallerMenuItem != null) {
            webTextSmallerMenuItem.setEnabled(enable);
            webTextSmallerMenuItem.setVisible(enable);
        }
        else {
            Log.d("webviewActivity", "In enableWebTextSmallerBiggerButtons:  webTextSmallerButton=NULL");
        }

        if(webTextBiggerMenuItem != null) {
            webTextBiggerMenuItem.setEnabled(enable);
            webTextBiggerMenuItem.setVisible(enable);
        }
        else {
            Log.d("webviewActivity", "In enableWebTextSmallerBiggerButtons:  webTextBiggerButton=NULL");
        }
    }

    /**
     * Escapes text for use inside a quoted JavaScript string literal: quotes, backslash and slash
     * get a backslash, the usual control characters become their short escapes, printable ASCII
     * passes through, and everything else becomes a backslash-u escape. Null input returns null.
     */
    public static final String escapeStringForJS2(String string) {
        if(string == null) {
            Log.d("*MY_ERROR*", "escapeStringForJS(): string is NULL");
            return null;
        }

        StringBuilder sb = new StringBuilder(string.length());
        for (int i = 0; i < string.length(); i++) {
            String ch;

            switch (string.charAt(i)) {
                case '"':
                ch = "\\\"";
                break;
                case '\'':
                    ch = "\\\'";
                    break;
                case '\\':
                    ch = "\\\\";
                    break;
                case '/':
                    // Escaping the slash turns "</" into "<\/", so text containing a closing
                    // script tag cannot end a script block when the call is embedded in HTML.
                    ch = "\\/";
                    break;

                case '\b':
                    ch ="\\b";
                    break; //Backspace (ascii code 08)

                case '\f':
                    ch ="\\f";
                    break;//Formfeed (ascii code 0C)

                case '\n':
                    ch = "\\n";
                    break;//Newline

                case '\r':
                    ch = "\\r";
                    break;  //Carriage return

                case '\t':
                    ch = "\\t";
                    break; //Horizontal tab

                case 0x00: // NULL character == '\0'
                    Log.d("*MY_ERROR*", "escapeStringForJS() Warning: string contains a null character '\\0', which might be okay: " + string);
                    ch = "\\0";
                    break;//null (ascii code 00)
                default:
                    char ch2 = string.charAt(i);
                    if ((int) ch2 >= 0x20 && (int) ch2 <= 0x7e) {
                        sb.append(ch2);
                        continue; // appended so continue with the for loop
                    }

                    // Other characters become four hex digits: é (0xE9) gives "e9", padded to
                    // "0000e9" and cut to "00e9". Characters above U+FFFF arrive as two surrogate
                    // chars and each is escaped separately.
                    String s = Integer.toString(ch2, 16);
                    s = "0000" + s;
                    int length = s.length();
                    ch = "\\u" + s.substring(length-4, length); // 4 digit hex
            }

            sb.append(ch);
        }
        return sb.toString();
    }

    /**
     * Inflates the whole value in 100-byte chunks. Corrupt input returns an error text instead of
     * throwing.
     */
    public static String decompress2(byte[] compressed) {
        try{
            Inflater inflater = new Inflater();
            inflater.setInput(compressed);
            byte[] buffer = new byte[100];
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            int length;
            // The loop stops when the stream is finished or inflate returns 0, which also happens
            // when the input is cut short or needs a preset dictionary; whatever was inflated so
            // far is then returned.
            while (!inflater.finished() && (length = inflater.inflate(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            inflater.end();

            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch(DataFormatException e){
            Log.e("*MY_ERROR*", "decompress(): DataFormatException: " +
                    e.getLocalizedMessage(), e);
            e.printStackTrace();
            return "decompress(): DataFormatException: " +
                    e.getLocalizedMessage();
        }
    }

    /**
     * Returns how many files matching Png64FileFilter were deleted; a missing or unreadable
     * directory makes listFiles return null, giving 0.
     */
    public static int deleteIconFiles(String path) {
        Log.d("deletFiles:", path);
        File[] list = new File(path).listFiles(new Png64FileFilter(path));
        int count = 0;
        if (null != list) {
            for (File f : list) {
                if (f.delete()) {
                    count++;
                } else {
                    Log.d("*MY_ERROR*", "Can't remove " + f.getAbsolutePath());
                }
            }
        }
        return count;
    } // end of public static int deleteIconFiles(String path)
    /**
     * getDownloadStatus adds each id whose file it copied; when this set equals
     * expectedDownloadIds, every download enqueued by downloadFile has been moved. Plain HashSets,
     * so access is expected from one thread.
     */
    public static final Set movedDownloadIds = new HashSet();
    public static final Set expectedDownloadIds = new HashSet();
    public static Boolean passcodeFirstDownload = false;
    public String visitedHistoryViewUrl;
    public String localWebUrl;
    public String interceptedRequestUrl;
    public static String findInPageQuery;
    public boolean ttsEngineReady = false;
    public boolean pageIsMyDomain = false;

    /**
     * Builds a one-line report for logs and error dialogs, e.g. "Memory: isn't low.  Available:
     * 1200000000 of total: 4000000000"; null gives the not-available text.
     */
    public static String describeMemoryInfo(ActivityManager.MemoryInfo memoryInfo) {

        String memory_report = "Memory Information is not available at present.";

        if (memoryInfo != null) {
            memory_report = "Memory: ";

            if (memoryInfo.lowMemory) {
                memory_report += "is low";
            } else {
                memory_report += "isn't low";
            }

            memory_report += ".  Available: " + memoryInfo.availMem + " of total: " + memoryInfo.totalMem;
        }

        return memory_report;
    }

    public static void setActionBarTitleCentered() {
        Log.d("MY_DEBUG", "ACTIONBAR: Setting Actionbar Title to Center");

        try {
            Log.d("*MY_ERROR*", "*** set_actionbar_title_to_center() BUT actionbar is NULL ***");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * From API 24 the first locale of the adjusted default list is used; earlier versions read the
     * configuration's single locale field.
     */
    public static Locale getCurrentLocale(Context context) {

        Locale resultLocale;

        int sdkLevel = Build.VERSION.SDK_INT;
        Configuration configuration = context.getResources().getConfiguration();

        if (sdkLevel >= 24) {
            ConfigurationCompat.getLocales(configuration);
            resultLocale = LocaleList.getAdjustedDefault().get(0);
        } else {
            resultLocale = configuration.locale;
        }

        return resultLocale;
    }

    public static void setActionBarAndStatusBarColour(MainAndWebActivity activity, Window window, ActionBar actionBarController, String newNavBarColourString, String newNavBarTextColourString) {

        // The arguments are checked in order and only the first null one is logged; nothing is
        // changed in that case.
        if (window == null) {
            Log.d("*MY_ERROR*", "set_colour_for_actionbar_and_statusbar() window is NULL");
        } else if (actionBarController == null) {
            Log.d("*MY_ERROR*", "set_colour_for_actionbar_and_statusbar() actionBar is NULL");
        } else if (newNavBarColourString == null) {
            Log.d("*MY_ERROR*", "set_colour_for_actionbar_and_statusbar() newNavBarColourString is NULL");
        } else if (newNavBarTextColourString == null) {
            Log.d("*MY_ERROR*", "set_colour_for_actionbar_and_statusbar() newNavBarTextColourString is NULL");
        } else {

            Log.d("MY_DEBUG", "set_colour_for_actionbar_and_statusbar() Setting Actionbar newNavBarColourString=" + newNavBarColourString + "  newNavBarColourString=" + newNavBarTextColourString);

            try {
                // Only "#RRGGBB" passes this check: exactly seven characters starting with '#',
                // e.g. "#1A2B3C". Colour names and alpha forms are rejected here, while parseColor
                // can still throw on non-hex digits, which the catch below logs.
                if ((newNavBarColourString.isEmpty()) || (newNavBarColourString.length() != 7) || (newNavBarColourString.charAt(0) != '#')) {
                    Log.d("*MY_ERROR*", "set_colour_for_actionbar_and_statusbar() Invalid newNavBarColourString string: " + newNavBarColourString);
                } else {
                    final int bgColor = Color.parseColor(newNavBarColourString);

                    final ColorDrawable colourDrawable = new ColorDrawable(bgColor);
                    Log.d("MY_DEBUG", "ColorDrawable: colour.getAlpha()=" + colourDrawable.getAlpha());
                    actionBarController.setBackgroundDrawable(colourDrawable);

                    // ALSO SET ACTIONBAR FOREGROUND TO SOMETHING MEANINGFUL:
                    Log.d("MY_DEBUG", "newNavBarColourString=" + newNavBarColourString + "   setBackgroundDrawable: " + colourDrawable);

                    // ACTION BAR Foreground
                    if ((newNavBarTextColourString.isEmpty()) || (newNavBarTextColourString.length() != 7) || (newNavBarTextColourString.charAt(0) != '#')) {
                        Log.d("*MY_ERROR*", "set_colour_for_actionbar_and_statusbar() Invalid newNavBarTextColourString string: " + newNavBarTextColourString);
                    } else {

                        Context context = activity;

                        if (context == null) {
                            Log.d("*MY_ERROR*", "set_colour_for_actionbar_and_statusbar(): context is NULL so NOT setting action bar text color.");
                        } else {

                            int newActionbarTextColour = Color.parseColor(newNavBarTextColourString);

                            // getIdentifier returns 0 when the framework has no action_bar_title
                            // id, which is logged; otherwise the title view is looked up in this
                            // activity and recoloured if found.
                            int actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
                            if (actionBarTitleId > 0) {
                                android.widget.TextView title = activity.findViewById(actionBarTitleId);
                                if (title != null) {
                                    title.setTextColor(newActionbarTextColour);
                                } else {
                                    Log.d("*MY_ERROR*", "set_colour_for_actionbar_and_statusbar(): title is NULL");
                                }
                            } else {
                                Log.d("*MY_ERROR*", "set_colour_for_actionbar_and_statusbar(): actionBarTitleId=" + actionBarTitleId);
                            }
                        }
                    }

                    // Set StatusBar colour:
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.setStatusBarColor(bgColor);
                }
            } catch (Exception e) {
                Log.e("*MY_ERROR*", "set_colour_for_actionbar_and_statusbar(): Exception occured: ", e);
                e.printStackTrace();
            }
        }
    }

    public static String getVersionUrl(String deviceId, FetchParams params) {
        // A non-empty params.appPrefix overrides the static appPrefix for this one request.
        String appPrefixUrl = appPrefix;
        if (params.appPrefix != null && !params.appPrefix.isEmpty()) {
            appPrefixUrl = params.appPrefix;
        }
        // passcodeFirstDownload is unboxed here, so it must be assigned before this is called. The millisecond
        // timestamp makes every URL distinct, so no cached response is reused.
        String url = "http://app-server.example/" + appPrefixUrl + "/app_get_version?d=" + deviceId + ((passcodeFirstDownload) ? "&cf=1" : "") + "&cachefrom=" + System.currentTimeMillis();
        return url;
    }

    @SuppressWarnings("deprecation")
    public static AlertDialog showAlertDialog2(AlertDialog myAlertDialog, Context context, String title, String message) {
        // Reuses the passed dialog when given, so repeated calls update one dialog instead of
        // stacking new ones; null is returned when nothing was shown. A non-null context that is
        // not a MainAndWebActivity makes the cast throw.
        AlertDialog result = null;
        if (context == null || ((MainAndWebActivity) context).isFinishing()) {
            Log.d("MY_DEBUG", "showAlertDialog(): Activity is null or is finishing, so not showing AlertDialog as will cause Exception: android.view.WindowManager$BadTokenException");
        } else {
            if (myAlertDialog == null) {
                myAlertDialog = new AlertDialog.Builder(context).create();
            }

            myAlertDialog.setTitle(title);
            // The message is stored in the controller and also written into its message view once
            // the dialog has created that view, so both a first show and a reshow display it.
            AlertController c = myAlertDialog.controller;
            c.message = message;
            if (c.messageView != null) {
                c.messageView.setText(message);
            }

            c.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogDismissListener());
            myAlertDialog.show();
            result = myAlertDialog;
        }
        return result;
    }

    public static String getPreferenceString(SharedPreferences sharedPref, String key, String defaultValue) {
        String result = sharedPref.getString(key, defaultValue);
        return result;
    }

    public static boolean isDebugBuild2() {
        Log.d("MY_DEBUG", "isDebugBuild() starting ...");

        final boolean build_debug = BuildConfig.DEBUG;

        Log.d("MY_DEBUG", "isDebugBuild() build_debug=" + build_debug);
        return build_debug;
    }

    public static boolean isEmulator2(String buildModel) {

        Log.d("MY_DEBUG", "isEmulator() buildModel=" + buildModel);

        // A heuristic on Build.MODEL: "sdk_gphone64_x86_64" and "Android SDK built for x86" match,
        // while a retail model name does not.
        boolean result = buildModel.startsWith("sdk") || "google_sdk".equals(buildModel) || buildModel.contains("Emulator") || buildModel.contains("Android SDK");

        Log.d("MY_DEBUG", "isEmulator() result=" + result);

        return result;
    }

    public static boolean isValidFileName(String fn) {
        boolean returnvalue = false;
        // VALID: Everything except control characters, DEL and the following: \/:*?"<>|
        // VALID: for internal Android filenames, which will be used.
        // "." and ".." are rejected, and the name may not be longer than 255 characters.
        if (fn != null && (!fn.isEmpty()) && (!".".equals(fn)) && (!"..".equals(fn))) {
            for (int i = 0; i < fn.length(); i++) {
                // Any control character (0 to 31), DEL or one of the listed symbols rejects the
                // name at once, e.g. "a/b" and "why?" fail while "p12.html" passes.
                char c = fn.charAt(i);
                if ((c >= 0) && (c <= 31)) {
                    return false;
                }
                if ((c == '\"') || (c == '*') || (c == '/') || (c == ':') || (c == '<') || (c == '\\') || (c == '|') || (c == 127) || (c == '>') || (c == '?')) {
                    return false;
                }
            }
            // The limit counts chars, not encoded bytes.
            if (fn.length() <= 255) {
                returnvalue = true;
            }
        }
        return returnvalue;
    }

    public static String encodeUrlParam(String s) {
        // Form-encodes with UTF-8, so "Pixel 7 Pro" becomes "Pixel+7+Pro"; the failure text is
        // returned only if UTF-8 were unsupported.
        String result = "urlEncode_FAILED";
        try {
            result = URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("MY_DEBUG", "Exception in urlEncode: " + e.getLocalizedMessage(), e);
            e.printStackTrace();
        }
        return result;
    }

    public static boolean writeTextToFile2(String filepath, String filename, String text) {

        // Returns true only after the temp file was written and renamed onto filename inside
        // filepath. Empty text still writes an empty file; null text or an empty path or name
        // returns false without touching the disk.
        boolean result = false;

        if ((filepath == null) || (filepath.isEmpty())) {
            Log.d("*MY_ERROR*", "writeTextToFile(): filepath is NULL or EMPTY");
        } else if ((filename == null) || (filename.isEmpty())) {
            Log.d("*MY_ERROR*", "writeTextToFile(): filename is NULL or EMPTY");
        } else if (text == null) {
            Log.d("*MY_ERROR*", "writeTextToFile(): text is NULL");
        } else {
            if (text.isEmpty()) {
                Log.d("*MY_WARNING*", "writeTextToFile(): text is Empty");
            }

            // For "MENU.txt" the temp file is "MENU.txt_temp" in the same folder, so the final
            // rename stays within one file system.
            String tempfilename = "" + filename + "_temp";

            Log.d("MY_DEBUG", "writeTextToFile():  START: filepath=" + filepath + "  filename=" + filename + "  Len=" + String.valueOf(text.length()));

            // 1. Write to Temp File to avoid touching the original until we know it's OK:
            File tempfile = new File(filepath, tempfilename);

            String src = "MENU.txt";
            if (src.equals(filename)) {
                Log.d("MY_DEBUG", "writeTextToFile(): Writing Menu to temp file: " + tempfile.getAbsolutePath());
            }

            try {
                try (FileOutputStream tempfileStream = new FileOutputStream(tempfile)) {
                    // 2.0 write to temp file
                    tempfileStream.write(text.getBytes());
                    tempfileStream.close();
                }
            } catch (IOException e) {
                Log.e("*MY_ERROR*", "writeTextToFile(): IOException occured opening or writing file to: filePath: " + filepath + "  tempFilename: " + tempfilename + " : " + e.getLocalizedMessage(), e);
                e.printStackTrace();
                return false;
            }

            // Replace the target file with the temp file:
            File destFile = new File(filepath, filename);
            // File.renameTo is not guaranteed to replace an existing destination, so the old file
            // is deleted first; a failed delete returns false and leaves the temp file beside the
            // original.
            if (destFile.exists() && !destFile.delete()) {
                Log.d("*MY_ERROR*", "writeTextToFile(): " + "Failed to delete original file: " + filepath + filename);
            } else if (tempfile.renameTo(destFile)) {
                // GOOD
                if (src.equals(filename)) {
                    Log.d("MY_DEBUG", "writeTextToFile(): Renamed from tempFile: " + tempfile.getAbsolutePath() + " to file: " + destFile.getAbsolutePath());
                }
                result = true;
            } else {
                Log.d("*MY_ERROR*", "writeTextToFile(): File rename FAILED: " + tempfilename + " TO: " + filename);
                result = false;
            }

            Log.d("MY_DEBUG", "writeTextToFile():  END: filepath=" + filepath + "  filename=" + filename + "  result=" + result);
        }

        return result;
    }

    public static boolean fileExists(String filepath, String filename) {

        boolean result = false;

        // An invalid name is only logged; the existence check below still runs for any non-empty
        // path and name.
        if (!isValidFileName(filename)) {
            Log.d("*MY_ERROR*", "myFileExists(): fileName is NOT a valid Android internal filename: " + filename);
        }

        if ((filepath == null) || filepath.isEmpty()) {
            Log.d("*MY_ERROR*", "myFileExists(): filepath is NULL or Empty for fileName=" + ((filename == null) ? "NULL" : filename));
        } else if ((filename == null) || filename.isEmpty()) {
            Log.d("*MY_ERROR*", "myFileExists(): fileName is NULL or Empty");
        } else {
            File fileObject = new File(filepath, filename);
            result = fileObject.exists();
        }

        return result;
    }

    public static File[] listDirectoryFiles(File directory) {

        File[] result = null;

        // Returns null for a path that is not a directory, otherwise every entry, subdirectories
        // included, since no filter is applied.
        if (directory.isDirectory()) {
            // Get all files in directory
            result = directory.listFiles((FilenameFilter) null);
        }

        return result;
    }

    public static boolean deleteFile(String filepath, String filename) {

        // A file that is already absent counts as deleted, so callers can clear optional files
        // such as VERSION.txt without checking first.
        boolean result = false;

        if ((filepath == null) || filepath.isEmpty()) {
            Log.d("*MY_ERROR*", "mydeleteFile(): filepath is NULL or Empty for fileName=" + ((filename == null) ? "NULL" : filename));
        } else if ((filename == null || filename.isEmpty())) {
            Log.d("*MY_ERROR*", "mydeleteFile(): fileName is NULL or Empty");
        } else {
            File file = new File(filepath, filename);

            Log.d("MY_DEBUG", "mydeletefile(): " + filepath + filename);

            if (file.exists()) {
                if (file.delete()) {
                    result = true;
                } else {
                    Log.d("*MY_ERROR*", "mydeletefile(): Failed to remove file: " + filename);
                }
            } else {
                result = true;
            }
        }

        return result;
    }

    public static String getErrorCodeName(MainAndWebActivity activity, int errorCode) {
        // Maps a TextToSpeech result code to its constant's name for log and error messages; an
        // unlisted code gives e.g. "Unknown errorCode=42".
        String errorCodeName;
        switch (errorCode) {
            case TextToSpeech.SUCCESS:
                errorCodeName = "SUCCESS";
                break;
            case TextToSpeech.ERROR:
                errorCodeName = "ERROR";
                break;
            case TextToSpeech.ERROR_SYNTHESIS:
                errorCodeName = "ERROR_SYNTHESIS";
                break;
            case TextToSpeech.ERROR_SERVICE:
                errorCodeName = "ERROR_SERVICE";
                break;
            case TextToSpeech.ERROR_INVALID_REQUEST:
                errorCodeName = "ERROR_INVALID_REQUEST";
                break;
            case TextToSpeech.ERROR_NETWORK:
                errorCodeName = "ERROR_NETWORK";
                break;
            case TextToSpeech.ERROR_NETWORK_TIMEOUT:
                errorCodeName = "ERROR_NETWORK_TIMEOUT";
                break;
            case TextToSpeech.ERROR_NOT_INSTALLED_YET:
                errorCodeName = "ERROR_NOT_INSTALLED_YET";
                break;
            case TextToSpeech.ERROR_OUTPUT:
                errorCodeName = "ERROR_OUTPUT";
                break;
            default:
                errorCodeName = "Unknown errorCode=" + errorCode;
                break;
        }
        return errorCodeName;
    }

    public static void reportError(MainAndWebActivity activity, String message, int colour) {
        showSnackbarForMessage(colour, activity, message);
    }

    public static String getLanguageResultName(MainAndWebActivity activity, int languageResult) {
        // Maps a setLanguage result to its constant's name, e.g. -2 to "LANG_NOT_SUPPORTED" and -1
        // to "LANG_MISSING_DATA".
        String languageResultName;
        switch (languageResult) {
            case TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE:
                languageResultName = "LANG_COUNTRY_VAR_AVAILABLE";
                break;
            case TextToSpeech.LANG_COUNTRY_AVAILABLE:
                languageResultName = "LANG_COUNTRY_AVAILABLE";
                break;
            case TextToSpeech.LANG_AVAILABLE:
                languageResultName = "LANG_AVAILABLE";
                break;
            case TextToSpeech.LANG_MISSING_DATA:
                languageResultName = "LANG_MISSING_DATA";
                break;
            case TextToSpeech.LANG_NOT_SUPPORTED:
                languageResultName = "LANG_NOT_SUPPORTED";
                break;
            default:
                languageResultName = "Unknown languageResult=" + languageResult;
        }
        return languageResultName;
    }

    // DOWNLOAD_MANAGER:
    public static String getDownloadStatus(Context context, DownloadManager downloadManager, long downloadId, String destDirectory) {

        // Returns a text for one DownloadManager id: PAUSED or FAILED with the reason, PENDING,
        // RUNNING with bytes and percent, or for a finished download the outcome of copying it
        // into destDirectory. An id the manager no longer knows gives the empty string.
        String result = "";

        // Query the download manager::
        DownloadManager.Query myDownloadQuery = new DownloadManager.Query();
        //set the query filter to our previously Enqueued download
        myDownloadQuery.setFilterById(downloadId);

        //Query the download manager about downloads that have been requested.
        Cursor cursor = downloadManager.query(myDownloadQuery);
        // An unknown or already removed id yields an empty cursor, so result stays "" and only the
        // cursor is closed.
        if (cursor.moveToFirst()) {

            int statusFieldColumn = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int status = cursor.getInt(statusFieldColumn);

            int reasonFieldColumn = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
            int reason = cursor.getInt(reasonFieldColumn);

            int titleFieldColumn = cursor.getColumnIndex(DownloadManager.COLUMN_TITLE);
            final String title = cursor.getString(titleFieldColumn);

            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    switch (reason) {
                        case DownloadManager.PAUSED_WAITING_TO_RETRY:
                            result = "PAUSED_WAITING_TO_RETRY";
                            break;
                        case DownloadManager.PAUSED_WAITING_FOR_NETWORK:
                            result = "PAUSED_WAITING_FOR_NETWORK";
                            break;
                        case DownloadManager.PAUSED_QUEUED_FOR_WIFI:
                            result = "PAUSED_QUEUED_FOR_WIFI";
                            // Only a download queued for wifi reports the mobile size limit, in
                            // KiB, e.g. 2097152 bytes shows as 2048.
                            Long maxBytesOverMobile = DownloadManager.getMaxBytesOverMobile(context);
                            if (maxBytesOverMobile != null) {
                                result += ": max KBytes Over Mobile=" + maxBytesOverMobile / 1024;
                            }
                            break;
                        case DownloadManager.PAUSED_UNKNOWN:
                            result = "PAUSED_UNKNOWN";
                            break;
                        default:
                            result = "Unexpected paused reason " + reason;
                            break;
                    }
                    result = "PAUSED: " + result;
                    break;

                case DownloadManager.STATUS_PENDING:
                    result = "PENDING";
                    break;

                case DownloadManager.STATUS_RUNNING:
                    //Sum of all the bytes of the file
                    long totalBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    //so far total bytes downloaded
                    long bytesDownloadedSoFar = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    result = "RUNNING downloaded: " + bytesDownloadedSoFar + " of " + totalBytes + " bytes";
                    if (totalBytes > 0) {
                        // The product is computed in long before the division, giving an integer
                        // percent, e.g. 512000 of 2048000 bytes gives 25.
                        result += ": " + (int) (bytesDownloadedSoFar * 100 / totalBytes) + "%";
                    }
                    break;

                case DownloadManager.STATUS_SUCCESSFUL:
                    result = "SUCCESS";
                    long fileSize = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                    // NOW also copy file to destDirectory
                    if (destDirectory != null) {
                        String moveStatus = "FAILED";
                        try {
                            // The download's title becomes the target file name, so it must pass
                            // isValidFileName; a failing name goes through the
                            // FileNotFoundException branch below.
                            if (!isValidFileName(title)) {
                                throw new FileNotFoundException("Invalid file name: " + title);
                            }
                            ParcelFileDescriptor parcelFileDescriptor = downloadManager.openDownloadedFile(downloadId);
                            final long parcelSize = parcelFileDescriptor.getStatSize();
                            // A size mismatch between the manager's record and the opened file is
                            // only logged; the copy still runs with the recorded size as its
                            // expected length.
                            if (parcelSize != fileSize) {
                                Log.d("MY_DEBUG", "moveDownloadedFileToDir() fileSize=" + parcelSize + "  !=  inputLength=" + fileSize);
                            }
                            FileInputStream instream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());

                            // A separator is added only when destDirectory lacks one, e.g. "dir"
                            // and "a.pdf" give "dir/a.pdf".
                            String toFilePath = destDirectory + (destDirectory.endsWith(File.separator) ? "" : File.separator) + title;

                            moveStatus = copyStreamToFile(instream, fileSize, toFilePath);

                            instream.close();
                            parcelFileDescriptor.close();

                            // DELETE THE PHONE'S ORIGINAL COPY - to free up space && other reasons:
                            if (moveStatus.startsWith("SUCCESS")) {
                                //Add the current id to the "good" movedDownloadIds now it has been moved:
                                if (movedDownloadIds == null) {
                                    Log.d("*MY_ERROR*", "downloadManagerFileIdSetMovedOkay is NULL");
                                }

                                // As a set, movedDownloadIds counts each id once, so querying the
                                // same finished download twice does not raise the progress figure.
                                movedDownloadIds.add(downloadId);

                                // SHOW IF ALL DOWNLOADED YET:
                                if (movedDownloadIds.equals(expectedDownloadIds)) {
                                    moveStatus += " ***** ALL DOWNLOADED OKAY *****";
                                } else {
                                    // Progress text like " : 3 of: 4 : 75%" is appended while some
                                    // enqueued downloads are still outstanding.
                                    moveStatus += " : " + movedDownloadIds.size() + " of: " + expectedDownloadIds.size() + " : " + (movedDownloadIds.size() * 100 / expectedDownloadIds.size()) + "%";
                                }

                                // remove deletes the manager's record and its copy of the file, so
                                // a later status query for this id returns the empty string.
                                int downloadsRemoved = downloadManager.remove(downloadId);
                                if (downloadsRemoved != 1) {
                                    Log.d("*MY_ERROR*", "moveDownloadedFileToDir() downloadManager.remove(downloadId) returned " + downloadsRemoved + "  !=  1");
                                }
                            }
                        } catch (FileNotFoundException e) {
                            // The exception text is appended to whatever moveStatus held at that
                            // point, and the combined text becomes the result.
                            moveStatus += "ERROR: FileNotFoundException for parcelFileDescriptor to write to: " + title + "  " + e.getLocalizedMessage();
                            Log.e("MY_DEBUG", moveStatus, e);
                            e.printStackTrace();
                        } catch (IOException e) {
                            moveStatus += "ERROR: IOException occured opening parcelFileDescriptor to write to: " + title + "  " + e.getLocalizedMessage();
                            Log.e("MY_DEBUG", moveStatus, e);
                            e.printStackTrace();
                        }
                        result = moveStatus;
                    }
                    break;

                case DownloadManager.STATUS_FAILED:
                    switch (reason) {
                        case DownloadManager.ERROR_CANNOT_RESUME:
                            result = "ERROR_CANNOT_RESUME";
                            break;
                        case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                            result = "ERROR_DEVICE_NOT_FOUND";
                            break;
                        case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                            result = "ERROR_FILE_ALREADY_EXISTS";
                            break;
                        case DownloadManager.ERROR_FILE_ERROR:
                            result = "ERROR_FILE_ERROR";
                            break;
                        case DownloadManager.ERROR_HTTP_DATA_ERROR:
                            result = "ERROR_HTTP_DATA_ERROR";
                            break;
                        case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                            result = "ERROR_INSUFFICIENT_SPACE";
                            break;
                        case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                            result = "ERROR_TOO_MANY_REDIRECTS";
                            break;
                        case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                            result = "ERROR_UNHANDLED_HTTP_CODE";
                            break;
                        case DownloadManager.ERROR_UNKNOWN:
                            result = "ERROR_UNKNOWN";
                            break;
                        default:
                            result = "ERROR: Unexpected failed error " + reason;
                            break;
                    }

                    // Failed results read like "FAILED: ERROR_INSUFFICIENT_SPACE".
                    result = "FAILED: " + result;

                    // Look in cacheDir for leftovers of the failed download
                    File cacheDir = new File(context.getCacheDir().getAbsolutePath());
                    for (File cacheFile : cacheDir.listFiles()) {
                        if (cacheFile.getName().contains(String.valueOf(downloadId))) {
                            Log.d("MY_DEBUG", "removeTempOnFailure() could remove failed download from cacheDir name: " + cacheFile.getName());
                        }
                    }

                    break;

                default:
                    result = "ERROR: Unexpected status: " + status;
                    break;
            }
        }
        cursor.close();

        return result;
    }

    public static final int sdkInt = android.os.Build.VERSION.SDK_INT;
    public static int currentItemIndex = -1;
    /**
     * Fixed app name used in the token URL and in log checks; appPrefix, by contrast, follows the
     * chosen group.
     */
    public static String appName = "nypd";
    public static String currentAppAliasName = "";
    /**
     * Target alias for switchAppAlias; null means no switch is wanted and the method returns at
     * once.
     */
    public static String newAppAliasName;
    public static String pplanFilename = ("pplan_" + appName + ".html");

    public static final ListItem noListItem = null;
    public static String pendingTitle = null;
    public static String pendingFilename = null;
    public static String currentListHeaderImageFilename;
    public static String notificationAllowed;
    /**
     * Build number that wrote the current data files, held as text; onCreate and readVersion2
     * parse it with Integer.parseInt, so it must hold an integer.
     */
    public static String appBuildWroteFiles;

    public static final String deviceUuid = "";
    public static String localeIdentifier;
    public static String carrierName;
    public static String downloadedDeviceKey;
    public static String lastServerResponse;
    /**
     * The snackbar colours again under the names used by the token, alias and app info code.
     */
    public static final int infoMessageMode = infoLevel;
    public static final int errorMessageMode = errorLevel;
    public static DownloadTask tokenSendTask;
    public static boolean pageLoading;
    public static boolean pageLoadFailed;
    public String myWebViewLocalUrl;
    public ListItemAdapter listItemAdapter = null;
    public SharedPreferences appPrefs = null;
    public final MainActivityReceiver primaryReceiver = new MainActivityReceiver(this, 1);
    public final MainActivityReceiver secondaryReceiver = new MainActivityReceiver(this, 2);
    public ImageView listHeaderImageView;

    public static void handleNotificationToken(MainAndWebActivity activity) {
        Log.d("MY_DEBUG", "sendTokenToServer()  " + notificationToken2 + "   allowed=" + notificationsAllowed);

        // "NEW" and "0" mean the server has not yet given this device an id, so there is nothing
        // to attach the token to; registration comes first.
        if ("NEW".equals(UserDefaults.getDeviceId(activity.dataPrefs))
                || "0".equals(UserDefaults.getDeviceId(activity.dataPrefs)))
            return;

        // The send is skipped when both the token and the allowed flag match what was last saved
        // by handleTokenResponse. A change to either one causes a resend. An empty token is never
        // sent.
        if (notificationToken2.isEmpty()
                || (notificationToken2.equals(activity.appPrefs.getString("NotificationToken", ""))
                && notificationsAllowed.equals(activity.appPrefs.getString("NotificationAllowed", "")))) {
            Log.d("MY_DEBUG",
                    "sendTokenToServer():  NOT sending token as is empty or unchanged: " + notificationToken2);
            return;
        }

        // With no wifi or mobile connection the user is told and nothing is queued; the token goes
        // out on a later call once the network is back.
        if (activity.isNetworkUnavailable()) {
            showSnackbarForMessage(errorMessageMode, activity,
                    "Please check your Wifi or mobile broadband connect is enabled, then restart this app, or continue viewing the already downloaded pages (last sync date/time is on the 'About' page).");
            return;
        }

        String urlStr = "https://app-server.example/" + appName + "/app_token";
        String postStr = buildCommonQueryParams(UserDefaults.getDeviceId(activity.dataPrefs));
        String logMsg = "sendTokenToServer() UrlStr: " + urlStr + "   PostStr: " + postStr;
        Log.d("sendToken", logMsg);
        // AsyncTask.SERIAL_EXECUTOR runs DownloadTasks one after another across the process, so
        // this send does not overlap registration or page fetches started earlier.
        tokenSendTask = new DownloadTask(activity, "sendToken", null);
        tokenSendTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, urlStr, postStr);
    }

    public static String handleRegistrationResponse(InputStream stream, int lengthOfInput, final SharedPreferences sharedPref,
            final SharedPreferences sharedPreferences) {
        // Parses the registration reply. "SUCCESS" means the stored id matched;
        // "SUCCESS_UPDATED_ID" means a new id was stored, either because this device was "NEW" or
        // because the server sent a different id. On success the device details are saved so
        // registerDeviceWithServer can tell later whether they changed.
        int lengthRead = 0;
        String result = "ERROR:";
        String line;
        final BufferedReader reader = new BufferedReader(
                new InputStreamReader(stream, StandardCharsets.UTF_8));

        while (true) {
            try {
                if ((line = reader.readLine()) == null)
                    break;

                Log.d("MY_DEBUG", "saveReg:  LINE: registerDeviceWithServer: " + line);
                lengthRead += line.getBytes().length + 1;
                if (line.isEmpty()) {
                    continue;
                }
                String[] lineParts = line.split("\t", -1);
                if (!"SUCCESS".equals(lineParts[0])) {
                    result = "ERROR: Register with Server failed: " + line;
                    Log.d("MY_DEBUG", "saveReg: result=" + result);
                } else if (lineParts.length < 2) {
                    result = "ERROR: Register with Server: Expected at least two columns to be "
                            + "returned, but got " + lineParts.length + " in line: " + line;
                    Log.d("*MY_ERROR*", "saveReg result=" + result);
                } else {
                    // A "NEW" device adopts the id from column 2 and, when a fourth column exists,
                    // the device key from it, e.g. "SUCCESS\t1234\tx\tKEY" stores id 1234 and key
                    // KEY in both memory and preferences.
                    boolean isNew = "NEW".equals(UserDefaults.getDeviceId(sharedPref));
                    result = "SUCCESS";
                    if (isNew) {
                        result = "SUCCESS_UPDATED_ID";
                        Log.d("MY_DEBUG", "DEVICE_ID:  calling:  Data.setMyDeviceId(sharedPref,"
                                + lineParts[1] + ")");

                        UserDefaults.setMyDeviceId(sharedPref, lineParts[1]);
                        final int deviceKeyColumn = 3;
                        if (lineParts.length > deviceKeyColumn) {
                            downloadedDeviceKey = lineParts[deviceKeyColumn];
                            if (!UserDefaults.getDeviceKey(sharedPref).isEmpty()) {
                                Log.d("MY_DEBUG", "ERROR:  'registering NEW device "
                                        + "so local device_key should be empty, "
                                        + "but is not'");
                            }
                            UserDefaults.deviceKey = downloadedDeviceKey;
                            UserDefaults.saveString(sharedPref, "MyDeviceKey", UserDefaults.deviceKey, true);
                        }
                    } else if (!UserDefaults.getDeviceId(sharedPref).equals(lineParts[1])) {
                        result =
                                "ERROR: Register with Server ID Device Id returned '" + lineParts[1]
                                        + "' is different from that stored in user defaults '"
                                        + UserDefaults.getDeviceId(sharedPref)
                                        + "' Line: " + line;
                        Log.d("*MY_ERROR*", "saveReg result=" + result);
                        result = "SUCCESS_UPDATED_ID";
                        UserDefaults.setMyDeviceId(sharedPref, lineParts[1]);
                        if (UserDefaults.getDeviceId(sharedPref) != null) {
                            AppLogger.setDeviceId(UserDefaults.getDeviceId(sharedPref));
                        }
                    }
                    // These saved copies are what registerDeviceWithServer compares on the next
                    // start; only values that differ are written.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    if (!deviceUuid.equals(sharedPreferences.getString("DeviceUuid", ""))) {
                        editor.putString("DeviceUuid", deviceUuid);
                    }
                    if (!carrierName.equals(sharedPreferences.getString("CarrierName", ""))) {
                        editor.putString("CarrierName", carrierName);
                    }
                    if (!UserDefaults.getOsVersion().equals(sharedPreferences.getString("OsVersion", ""))) {
                        editor.putString("OsVersion", UserDefaults.getOsVersion());
                    }
                    if (!UserDefaults.getBuildVersion().equals(sharedPreferences.getString("AppBuildVersion", ""))) {
                        editor.putString("AppBuildVersion", UserDefaults.getBuildVersion());
                    }
                    if (!playServicesVersion.equals(sharedPreferences.getString("PlayServicesVersion", ""))) {
                        editor.putString("PlayServicesVersion", playServicesVersion);
                    }
                    if (!localeIdentifier.equals(sharedPreferences.getString("LocaleIdentifier", ""))) {
                        editor.putString("LocaleIdentifier", localeIdentifier);
                    }
                    editor.apply();
                }
            } catch (IOException e) {
                result = "ERROR: IOException: " + e.getLocalizedMessage();
                Log.e("*MY_ERROR*", "saveReg result=" + result, e);
                e.printStackTrace();
                // Here the try sits inside the loop, so an IOException has to break out explicitly
                // and keep its error text as the result.
                break;
            }
        }
        if (lengthRead != lengthOfInput) {
            Log.d("MY_DEBUG",
                    "saveReg()  lengthRead=" + lengthRead + " != lengthOfInput=" + lengthOfInput);
        }
        return result;
    }

    public static String handleTokenResponse(InputStream stream, int lengthOfInput, SharedPreferences sharedPref,
            SharedPreferences sharedPreferences) {
        String result = "ERROR:";
        int lengthRead = 0;
        final BufferedReader reader = new BufferedReader(
                new InputStreamReader(stream, StandardCharsets.UTF_8));
        String line;

        try {
            while ((line = reader.readLine()) != null) {
                Log.d("MY_DEBUG", "sendToken:  LINE: sendTokenToServer: " + line);
                lengthRead += line.getBytes().length + 1;
                if (line.isEmpty()) {
                    continue;
                }
                String[] lineParts = line.split("\t", -1);
                if (!"SUCCESS".equals(lineParts[0])) {
                    result = "ERROR: Send Token to Server failed: " + line;
                    Log.d("MY_DEBUG", "sendToken result=" + result);
                } else if (lineParts.length < 2) {
                    result = "ERROR: Send Token to Server: Expected at least two columns to be "
                            + "returned, but got " + lineParts.length + " in line: " + line;
                    Log.d("*MY_ERROR*", "sendToken result=" + result);
                } else if (!UserDefaults.getDeviceId(sharedPref).equals(lineParts[1])) {
                    result =
                            "ERROR: Send Token to Server returned DeviceId='" + lineParts[1]
                                    + "' is different from that stored in user defaults '"
                                    + UserDefaults.getDeviceId(sharedPref)
                                    + "' Line: " + line;
                    Log.d("MY_DEBUG", "sendToken result=" + result);
                    return result;
                } else {
                    result = "SUCCESS";
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // Saving these values is what lets handleNotificationToken detect that nothing has
                    // changed and skip the next send.
                    if (!notificationsAllowed.equals(sharedPreferences.getString("NotificationAllowed", ""))) {
                        editor.putString("NotificationAllowed", notificationsAllowed);
                    }
                    if (!notificationToken2.equals(sharedPreferences.getString("NotificationToken", ""))) {
                        editor.putString("NotificationToken", notificationToken2);
                    }
                    editor.apply();
                }
            }
        } catch (IOException e) {
            result = "ERROR: IOException: " + e.getLocalizedMessage();
            Log.e("sendToken", result, e);
            e.printStackTrace();
        }
        if (lengthRead != lengthOfInput) {
            Log.d("MY_DEBUG",
                    "sendToken:  lengthRead=" + lengthRead + " != lengthOfInput=" + lengthOfInput);
        }
        return result;
    }

    public final void queueFetchSafely(String fetchType, boolean forceFetch,
            String appPrefix, String passcode,
            String userName, String groupName,
            String email, String phone, String yearGroup,
            String appInstallCode) {
        // Lets any thread queue a fetch: off the main thread the same arguments are wrapped in a
        // FetchRunnable and posted with runOnUiThread, so queueFetch itself runs on the UI thread.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            runOnUiThread(new FetchRunnable(this, fetchType, forceFetch,
                    appPrefix, passcode,
                    userName, groupName,
                    email, phone, yearGroup,
                    appInstallCode));
        } else {
            queueFetch(fetchType, forceFetch, appPrefix,
                    passcode, userName,
                    groupName, email,
                    phone, yearGroup, appInstallCode);
        }
    }

    public final void switchAppAlias() {
        if (MainAndWebActivity.newAppAliasName == null) {
            Log.d("*MY_ERROR*", "setAppAlias() newAppAliasName is NULL");
            return;
        }
        if (MainAndWebActivity.newAppAliasName.equals(MainAndWebActivity.currentAppAliasName)) {
            return;
        }

        // Only the alias name "pci" maps to the .PciAlias component; every other name, including
        // "", maps to .MainAndWebActivity. Switching from "" to "pci" therefore disables
        // .MainAndWebActivity and enables .PciAlias.
        String currentAppAliasClassName =
                (MainAndWebActivity.currentAppAliasName.equals("pci"))
                        ? ".PciAlias"
                        : ".MainAndWebActivity";
        String newAppAliasClassName =
                (MainAndWebActivity.newAppAliasName.equals("pci"))
                        ? ".PciAlias"
                        : ".MainAndWebActivity";

        // Two names that map to the same component need no change, e.g. "" to "abc"; the method
        // then returns without saving the new name.
        if (newAppAliasClassName.equals(currentAppAliasClassName)) {
            return;
        }

        Log.d("MY_DEBUG", "setAppAlias():  currentAppAlias=" + MainAndWebActivity.currentAppAliasName + " : "
                + currentAppAliasClassName + ",    newAppAlias=" + MainAndWebActivity.newAppAliasName + " : "
                + newAppAliasClassName);

        String msg = "setAppAlias():  currentAppAlias=" + MainAndWebActivity.currentAppAliasName + " : "
                + currentAppAliasClassName + ",    newAppAlias=" + MainAndWebActivity.newAppAliasName + " : "
                + newAppAliasClassName;
        // The message is tested for ERROR the same way showSnackbarForMessage does: -2 keeps the
        // snackbar up, 0 uses the long duration.
        int status = msg.toUpperCase().contains("ERROR") ? -2 : 0;
        int mode = msg.toUpperCase().contains("ERROR") ? errorMessageMode : infoMessageMode;
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            runOnUiThread(() -> showSnackbar(mode, status, this, msg));
        } else {
            showSnackbar(mode, status, this, msg);
        }

        PackageManager pm = getApplicationContext().getPackageManager();

        String disablePackage = "uk.co.newmillsnypd.nypd";
        String disableClass = "uk.co.jalverex.jalverex" + currentAppAliasClassName;
        ComponentName componentToDisable = new ComponentName(disablePackage, disableClass);
        // DONT_KILL_APP keeps the process running while the launcher entry changes. The old
        // component is disabled before the new one is enabled.
        pm.setComponentEnabledSetting(componentToDisable,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

        String enablePackage = "uk.co.newmillsnypd.nypd";
        String enableClass = "uk.co.jalverex.jalverex" + newAppAliasClassName;
        ComponentName componentToEnable = new ComponentName(enablePackage, enableClass);
        pm.setComponentEnabledSetting(componentToEnable,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

        // The new name is recorded and saved only after both component changes, so a later start
        // reads the alias that is actually enabled.
        MainAndWebActivity.currentAppAliasName = MainAndWebActivity.newAppAliasName;
        appAliasName = currentAppAliasName;
        UserDefaults.saveString(dataPrefs, "AppAliasName", MainAndWebActivity.currentAppAliasName, false);
    }

    public final void setAppInfoVariables() {
        try {
            appVersion = BuildConfig.VERSION_NAME;
            // The installed version code is compared with BuildConfig and with 180 only to log a
            // mismatch; nothing else depends on it.
            int buildVersion_from_package_info = getVersionCode();
            if (buildVersion_from_package_info != BuildConfig.VERSION_CODE) {
                Log.d("*MY_ERROR*",
                        "setAppInfoVariables()  buildVersion_from_package_info=" + buildVersion_from_package_info
                                + " != uk.co.jalverex.jalverex.BuildConfig.VERSION_CODE=20180");
            }
            if (buildVersion_from_package_info != 180L) {
                Log.d("*MY_ERROR*",
                        "setAppInfoVariables()  buildVersion_from_package_info=" + buildVersion_from_package_info
                                + " != uk.co.jalverex.jalverex.BuildConfig.MY_VERSION_CODE=180");
            }

            String defaultStr = "0";
            // AppBuildWroteFiles is read from the private preferences first and taken from the
            // Data preferences only when the first holds the default "0".
            appBuildWroteFiles = UserDefaults.getString(appPrefs, "AppBuildWroteFiles", defaultStr);
            if (appBuildWroteFiles == null || appBuildWroteFiles.equals(defaultStr)) {
                String test_appBuildWroteFiles = UserDefaults.getString(dataPrefs, "AppBuildWroteFiles", defaultStr);
                if (test_appBuildWroteFiles != null && !test_appBuildWroteFiles.equals(defaultStr)) {
                    appBuildWroteFiles = test_appBuildWroteFiles;
                }
            }

            Log.d("MY_DEBUG", "setAppInfoVariables()  appName=nypd");
            Log.d("MY_DEBUG", "setAppInfoVariables()  appVersion=" + appVersion);
            Log.d("MY_DEBUG", "setAppInfoVariables()  buildVersion="
                    + UserDefaults.getBuildVersion());
        } catch (Exception e) {
            String msg = "Exception: setAppInfoVariables()  Failed to get appInfo: "
                    + e.getLocalizedMessage();
            Log.e("MY_DEBUG", msg, e);
            showSnackbarForMessage(errorMessageMode, this, msg);
            e.printStackTrace();
        }
    }

    public final boolean addCalendarEvent(
            long beginMillis,
            long endMillis,
            boolean allDay,
            String title,
            String description,
            String eventLocation,
            String rrule,
            String color
    ) {
        // Hands the event to the calendar app through ACTION_INSERT; nothing is written to the
        // calendar directly, and true only means the insert screen was started.
        if (title == null || title.isEmpty()) {
            Log.d("*MY_ERROR*", "addEventToCalendar(): title is NULL or EMPTY");
            return false;
        }
        // Times are epoch milliseconds; 0 in either one is treated as unset and the call returns
        // false.
        if (beginMillis == 0L) {
            Log.d("*MY_ERROR*", "addEventToCalendar(): begin date/time is ZERO");
            return false;
        }
        if (endMillis == 0L) {
            Log.d("*MY_ERROR*", "addEventToCalendar(): end date/time is ZERO");
            return false;
        }

        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginMillis)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endMillis)
                .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, allDay)
                .putExtra(CalendarContract.Events.TITLE, title)
                .putExtra(CalendarContract.Events.AVAILABILITY,
                        CalendarContract.Events.AVAILABILITY_BUSY);

        if (description != null && !description.isEmpty()) {
            intent.putExtra(CalendarContract.Events.DESCRIPTION, description);
        }

        if (eventLocation != null && !eventLocation.isEmpty()) {
            intent.putExtra(CalendarContract.Events.EVENT_LOCATION, eventLocation);
        }

        if (rrule != null && !rrule.isEmpty()) {
            intent.putExtra(CalendarContract.Events.RRULE, rrule);
        }

        if (color != null && !color.isEmpty()) {
            try {
                // color must be a decimal integer, e.g. "3", and goes in the eventColor_index
                // extra; anything else aborts with false before the calendar opens.
                int colorInt = Integer.parseInt(color);
                intent.putExtra("eventColor_index", colorInt);
            } catch (Exception e) {
                Log.d("*MY_ERROR*",
                        "addEventToCalendar(): Invalid color. Must be a number: " + color);
                return false;
            }
        }

        // resolveActivity can return null when package visibility hides the calendar app, so the
        // start is still tried and only ActivityNotFoundException counts as failure.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e("*MY_ERROR*",
                        "addEventToCalendar() Exception in startActivity for "
                                + "calendar event insert intent: "
                                + e.getLocalizedMessage(),
                        e);
                e.printStackTrace();
                String msg =
                        "addEventToCalendar() Exception in startActivity for "
                                + "calendar event insert intent: "
                                + e.getLocalizedMessage();
                showSnackbarForMessage(errorMessageMode, this, msg);
                return false;
            }
        }
        return true;
    }

    public final void addHeaderToListView(String myWebViewLocalPath, ListView listView, String listHeaderImageFilename) {
        String listHeaderImg = (listHeaderImageFilename == null)
                ? "NULL"
                : listHeaderImageFilename;

        // A null or empty file name leaves any existing header untouched.
        if (listHeaderImageFilename == null || listHeaderImageFilename.isEmpty()) {
            Log.d("MY_DEBUG",
                    "addHeaderToListView() List Header Bitmap is NOT changed: listHeaderImageFilename="
                            + listHeaderImg);
            return;
        }

        // The same image already shown in a header needs no reload.
        if (listView.getHeaderViewsCount() >= 1 && listHeaderImageFilename.equals(currentListHeaderImageFilename)) {
            Log.d("MY_DEBUG", "addHeaderToListView() List Header Bitmap is NOT changed: listHeaderImageFilename="
                    + listHeaderImg);
            return;
        }

        Log.d("MY_DEBUG", "addHeaderToListView()  NEW List Header Bitmap:" + myWebViewLocalPath
                + listHeaderImageFilename);

        File imgFile = new File(myWebViewLocalPath, listHeaderImageFilename);
        // A missing image file leaves the header as it was.
        if (!imgFile.exists()) {
            return;
        }

        try {
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            // With one header and its ImageView kept, only the bitmap is swapped; otherwise a new
            // header row is inflated and added as not selectable, the false argument.
            if (listView.getHeaderViewsCount() == 1 && listHeaderImageView != null) {
                listHeaderImageView.setImageBitmap(myBitmap);
            } else {
                View header = getLayoutInflater().inflate(
                        uk.co.newmillsnypd.nypd.R.layout.activity_listview_header, listView, false);
                listHeaderImageView = header.findViewById(uk.co.newmillsnypd.nypd.R.id.imageView);
                listHeaderImageView.setImageBitmap(myBitmap);
                listView.addHeaderView(header, null, false);
            }
            // Recorded only after success, so a header that failed to decode is tried again on the
            // next call.
            currentListHeaderImageFilename = listHeaderImageFilename;
        } catch (Exception e) {
            Log.d("*MY_ERROR*", "List header Bitmap: Exception: " + e);
            e.printStackTrace();
        }
    }

    public final void selectBottomNavItem(int selectedId) {
        // Called from another thread, the selection is posted to the UI thread; on the UI thread
        // it runs directly.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            Log.d("MY_DEBUG",
                    "setBottomNavSelectedItemRunOnUiThread(): Calling setBottomNavSelectedItem("
                            + selectedId + ")");
            runOnUiThread(() -> setBottomNavSelectedItem(selectedId));
        } else {
            setBottomNavSelectedItem(selectedId);
        }
    }

    public final void setTitleWithPadding(String theTitle) {
        String s = theTitle;
        // One padding step is prepended for each character below 15, e.g. a 4-character title gets
        // 11; titles of 15 or more characters are set unchanged.
        for (int c = theTitle.length(); c < 15; c++) {
            s = StringHelper.concatTwo(" ", s);
        }
        setTitle(s);
    }

    public final void requestWebPermission(Context context, PermissionRequest request, String resource,
            String permission, int permissionRequestID) {
        Log.d("WebView", "inside askForPermission for: " + resource + "with: "
                + permission);
        // A permission already held grants the WebView request at once. Otherwise the request is
        // parked in pendingPermissionRequest and the user is asked; permissionRequestID selects
        // the case in onRequestPermissionsResult, where 4 handles audio and 5 the camera.
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            request.grant(request.getResources());
        } else {
            pendingPermissionRequest = request;
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{permission},
                    permissionRequestID
            );
        }
    }

    public final void setFirebaseToken() {
        Log.d("MY_DEBUG", "setFirebaseToken() Starting to set token.");
        int googlePlayServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplicationContext(), GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE);
        // A non-zero Play services status is shown as an error message, but the token request
        // below is still made; TokenCompleteListener receives its result.
        if (googlePlayServicesAvailable != 0) {
            String errorString = ConnectionResult.getStatusString(googlePlayServicesAvailable);
            showSnackbarForMessage(errorMessageMode, this, errorString);
        }
        FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
        firebaseMessaging.getToken().addOnCompleteListener(new TokenCompleteListener(this));
    }

    public final void loadBlankPage() {
        // Resets the three load flags and hides the progress bar before clearing the page;
        // progressBar must already have been found by initialiseWebView.
        pageLoading = pageLoaded = pageLoadFailed = false;
        progressBar.setVisibility(ProgressBar.GONE);
        Log.d("WEBVIEW_LOAD",
                "This is about:blank BUT maybe needs changed to my "
                        + "myWebViewLocalUrl=" + this.myWebViewLocalUrl);
        if (webView2 != null) {
            webView2.loadUrl("about:blank");
        } else {
            showSnackbarForMessage(errorMessageMode, this,
                    "ERROR: webView is null");
        }
    }
    /**
     * The same view as bottomNavigation; createOrUpdateBottomNavMenu assigns both, and null means
     * no bottom navigation has been set up.
     */
    public static BottomNavigationView bottomNav;

    //  Menu option ids of the pages that have a bottom navigation item
    public static String navItem2_id = "-2";
    public static final ListItem planMenuItem = planItem;
    public static final ListItem selectYourGroupItem = selectGroupItem;

    public static String downloadUrl;
    public static String deviceWidth;
    public static String deviceHeight;
    public static final String myDownloadText = firstRunMessage;
    public static long lastCheckVersionMillis;
    public static String mainListMenuOptionPickedName;
    public ListItemAdapter mainMenuAdapter = null;
    /**
     * Passed to the page as the last argument of the voices callback.
     */
    public int maxSpeechInputLength = 0;

    /**
     * Shows the WebView and loads the page for one menu entry, choosing the first source that
     * applies: the web menu for id "-4", an existing local file, the web link, or p plus the id
     * plus .html. It then marks the matching bottom navigation item; false is returned only for a
     * null entry.
     */
    public final boolean setWebviewContent2(ListItem optionPicked, String titleText){
        // Stopping and clearing history first keeps Back from returning into the previous entry's
        // pages.
        if (webView2!=null) {
            webView2.stopLoading();
            webView2.clearHistory();
        }
        showWebView2(true);

        showProgress = true;
        changeActionbarButtons = true;
        setTitleFromPage = true;
        setActionBarTitleCentered();
        setTitleWithPadding(titleText);
        if (optionPicked == null) {
            Log.d("MY_DEBUG", "setWebviewContent() OPTION PICKED:  setWebviewContent(): optionPicked is NULL");
            return false;
        }
        Log.d("MY_DEBUG", "OPTION PICKED:  setWebviewContent(): optionPicked=" + optionPicked);
        if("-4".equals(optionPicked.id)){
            Log.d("MY_DEBUG", "OPTION:  setWebviewContent(): WebApp_Menu_id: " + optionPicked.id);
            // The web menu file is checked in dataDirectory but loaded through the asset loader
            // URL, which serves that same folder.
            File infile = new File(dataDirectory, webMenuPageFilename);
            Log.d("MY_DEBUG", "setWebviewContent() infile: filePath=" + dataDirectory + "   webMenuPageFilename=" + webMenuPageFilename);
            if (infile.exists()) {
                Log.d("MY_DEBUG", "setWebviewContent()  WEBVIEW_LOAD:  This is a local WebMenu USING my myWebViewLocalUrl=" + myWebViewLocalUrl + webMenuPageFilename);
                webView2.loadUrl(myWebViewLocalUrl + webMenuPageFilename);
            } else {
                Log.d("*MY_ERROR*", "setWebviewContent(): WebApp Menu file not found: " + webMenuPageFilename);
                // Without a downloaded web menu, a placeholder page is built from htmlPageHeader
                // with a welcome line and the first-run message.
                String loadWebViewTxt =  htmlPageHeader.replace("<title>TITLE</title>","<title>Download pages</title>") +
                        "<p> &nbsp; </p>" +
                        "<center><b>Welcome to the " + appDisplayName + " app.</b><br> &nbsp; <br>" +
                        myDownloadText + "</center></body>\n" + "</html>";
                Log.d("*MY_ERROR*", "setWebviewContent()  WEBVIEW_LOAD:  This is a String for menu NOT found USING my myWebViewLocalUrl=" + myWebViewLocalUrl);
                // Using the asset loader base URL gives the placeholder the same origin as the
                // downloaded pages.
                webView2.loadDataWithBaseURL(myWebViewLocalUrl, loadWebViewTxt, "text/html", "UTF-8", null);
            }
        } else if(!optionPicked.localFilename.isEmpty() &&
                fileExists(dataDirectory, optionPicked.localFilename)){
            Log.d("MY_DEBUG", "setWebviewContent()  OPTION:  setWebviewContent(): getLocalfilename=" + optionPicked.localFilename);
            // Local pages are loaded through the asset loader URL rather than a file path, e.g.
            // "p12.html" is appended to the /public_data/ base.
            String localPageUrl = myWebViewLocalUrl + optionPicked.localFilename;
            webView2.loadUrl(localPageUrl);
            // Opening the Notifications page counts as reading it, so the unread count and badge
            // are cleared.
            if (optionPicked.equals(notificationMenuItem)) {
                clearUnreadNotifications();
            }
        } else if(!optionPicked.webLink.isEmpty()){
            Log.d("MY_DEBUG", "setWebviewContent()  OPTION:  setWebviewContent(): getWeblink=" + optionPicked.webLink);
            String webPageUrl = optionPicked.webLink;
            String loggedUrl = webPageUrl;
            // Only links whose host isOwnServerUrl accepts get the device id, key and app details
            // appended.
            if (isOwnServerUrl(webPageUrl)) {
                // Our own servers get the device id, key and app details as query parameters
                String deviceId = UserDefaults.getDeviceId(dataPrefs);
                String idAndKey;
                String keyParam = "";
                if (deviceId == null) {
                    Log.d("NULL_ERROR", "appendDeviceIdAndKeyAndOsTypeToUrlToUrl(): Data.getMyDeviceId() == null");
                    idAndKey = "";
                } else if (!deviceId.isEmpty()) {
                    idAndKey = "d=" + deviceId;
                    String deviceKey = UserDefaults.getDeviceKey(dataPrefs);
                    if (deviceKey == null) {
                        Log.d("NULL_ERROR", "appendDeviceIdAndKeyAndOsTypeToUrlToUrl(): Data.getMyDeviceKey() == null");
                    } else if (deviceKey.isEmpty()) {
                        Log.d("WARNING", "appendDeviceIdAndKeyAndOsTypeToUrlToUrl(): Data.getMyDeviceKey() is EMPTY string");
                    } else {
                        keyParam = "&k=" + deviceKey;
                        idAndKey = idAndKey + keyParam;
                    }
                } else {
                    Log.d("WARNING", "appendDeviceIdAndKeyAndOsTypeToUrlToUrl(): Data.getMyDeviceId() is EMPTY string");
                    idAndKey = "";
                }
                // A link ending "/news" with id 42 and key K becomes
                // "/news?d=42&k=K&ot=Android&an=nypd&ap=…"; a link that already has "?" joins the
                // parameters with "&" instead.
                String urlParams = idAndKey + (!idAndKey.isEmpty() ? "&" : "") +
                        "ot=Android&an=nypd&ap=" + appPrefix +
                        "&ab=" + UserDefaults.getBuildVersion() +
                        "&av=" + encodeUrlParam(appVersion);
                webPageUrl += (webPageUrl.contains("?") ? "&" : "?") + urlParams;
                // The device key is kept out of the log
                loggedUrl = keyParam.isEmpty() ? webPageUrl : webPageUrl.replace(keyParam, "&k=***");
            }
            Log.d("MY_DEBUG", "URL with id and key if:  setWebviewContent(): optionPicked.getWebLink() url=" + loggedUrl);
            Log.d("MY_DEBUG", "setWebviewContent()  WEBVIEW_LOAD:  This is an optionPicked url=" + loggedUrl + " BUT maybe needs to use myWebViewLocalUrl=" + myWebViewLocalUrl);
            webView2.loadUrl(webPageUrl);
            if (optionPicked.equals(notificationMenuItem)) {
                clearUnreadNotifications();
            }
        } else {
            // For example, id "12" loads "p12.html" from myWebViewLocalUrl.
            String localPageFilename = "p" + optionPicked.id + ".html";
            Log.d("MY_DEBUG", "setWebviewContent()  WEBVIEW_LOAD: This is a local page=" + localPageFilename + " USING my myWebViewLocalUrl=" + myWebViewLocalUrl);
            String localPageUrl = myWebViewLocalUrl + localPageFilename;
            Log.d("MY_DEBUG", "setWebviewContent()  OPTION: setWebviewContent(): page url=" + localPageUrl);
            Log.d("MY_DEBUG", "setWebviewContent()  WEBVIEW_LOAD: This is a local page loadUrl() url=" + localPageUrl + " USING my myWebViewLocalUrl=" + myWebViewLocalUrl);
            webView2.loadUrl(localPageUrl);
        }

        // Bottom navigation ids: 4 menu, 2 notifications, 3 about, 6 search, 8 ticket, 7 plan. Any
        // other page passes 0, which unchecks the current item.
        if (bottomNav != null) {
            String optionPickedId = optionPicked.id;
            Log.d("MY_DEBUG", "setWebviewContent()  Setting the bottom nav item to: optionPickedId=" + optionPickedId);
            if ("-4".equals(optionPickedId)) {
                selectBottomNavItem(4);
            }else if (notificationsPageId.equals(optionPickedId)) {
                selectBottomNavItem(2);
            }else if (aboutId.equals(optionPickedId)) {
                selectBottomNavItem(3);
            }else if (searchPageId.equals(optionPickedId)) {
                selectBottomNavItem(6);
            }else if (ticketPageId.equals(optionPickedId)) {
                selectBottomNavItem(8);
            }else if (planPageId.equals(optionPickedId)) {
                selectBottomNavItem(7);
            }else {
                selectBottomNavItem(0);
            }
        }
        return true;
    }

    private static boolean isOwnServerUrl(String url) {
        Uri uri = Uri.parse(url);
        String authority = uri.getEncodedAuthority();
        String host = uri.getHost();
        // A missing authority or host, as in a relative link, gives false, and so does an
        // authority containing a backslash, before any host is compared.
        if (authority == null || host == null || authority.contains("\\")) {
            return false;
        }
        // Lower-cased because host names compare without regard to case.
        host = host.toLowerCase();
        if ("10.0.2.2".equals(host)) {
            return uri.getPort() == 8000;
        }
        for (String domain : new String[]{"appserver.example", "webapps.example"}) {
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    public final void getDisplaySize2() {
        // Records the real screen size in pixels in deviceWidth and deviceHeight for the
        // registration post; density, display rectangle and rotation are only logged.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int densityDpi = displayMetrics.densityDpi;
        // icon_bits is only logged: 64 at xhdpi (320 dpi) or more, else 48.
        int icon_bits = (densityDpi >= DisplayMetrics.DENSITY_XHIGH) ? 64 : 48;
        Log.d("MY_DEBUG", "DISPLAY_DENSITY: getDisplaySize()  displayDpi: " + densityDpi + "  icon_bits: " + icon_bits);
        Point displayRealSize = new Point();
        display.getRealSize(displayRealSize);
        int displayRealSizeX = displayRealSize.x;
        int displayRealSizeY = displayRealSize.y;
        Log.d("MY_DEBUG", "DISPLAY_SIZE:  displayRealSize: x=" + displayRealSizeX + "   y=" + displayRealSizeY);
        Rect displayRect = new Rect();
        display.getRectSize(displayRect);
        Log.d("MY_DEBUG", "DISPLAY_SIZE:  displayRect: x=" + displayRect.width() + "   y=" + displayRect.height());
        int displayRotation = display.getRotation();
        Log.d("MY_DEBUG", "DISPLAY_SIZE: getDisplaySize()  displayRotation: getRotation=" + displayRotation);
        // The larger dimension is always stored as the width
        if (displayRealSizeX >= displayRealSizeY) {
            deviceWidth = Integer.toString(displayRealSizeX);
            deviceHeight = Integer.toString(displayRealSizeY);
        } else {
            deviceWidth = Integer.toString(displayRealSizeY);
            deviceHeight = Integer.toString(displayRealSizeX);
        }
    }

    public final boolean setMainOrSubmenuList(ArrayList<ListItem> newList){
        if (newList == null) {
            Log.d("*MY_ERROR*", "set_menu_data_to_main_or_submenu_list(): newList == null");
            return false;
        }
        // Identity check: the same list object already shown means there is nothing to swap.
        if (mainAndSubmenuListForAdapter == newList) {
            Log.d("*MY_ERROR*", "set_menu_data_to_main_or_submenu_list(): mainAndSubmenuListForAdapter == newList already");
            return true;
        }
        int newListSize = newList.size();
        String newListS = "";
        for (int i = 0; i < newListSize; i++) {
            ListItem item = newList.get(i);
            newListS += item.title + ", ";
        }
        Log.d("MY_DEBUG", "set_menu_data_to_main_or_submenu_list(): " + newListS);
        // Without an adapter, that is before loadMainMenu has run, nothing changes and false is
        // returned.
        if (mainMenuAdapter == null) {
            Log.d("*MY_ERROR*", "set_menu_data_to_main_or_submenu_list(): main_menu_list_adapter == null || newList == null");
            return false;
        }
        mainAndSubmenuListForAdapter = newList;
        // The adapter's items field is replaced in place and the view invalidated, instead of
        // creating a new adapter.
        mainMenuAdapter.items = newList;

        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            Log.d("*MY_ERROR*", "set_menu_data_to_main_or_submenu_list: NOT in UI Thread, so calling runOnUiThread(....)");
            runOnUiThread(
                    new ActivityUiRunner(this, 0)
            );
        } else {
            mainMenuAdapter.notifyDataSetInvalidated();
        }

        if (newList == mainMenuList) {
            mainMenuLoaded = false;
        }

        Log.d("MY_DEBUG", "set_menu_data_to_main_or_submenu_list(): returning true for: " + newListS);

        return true;
    }

    //*******************************************************
    //  App start time loading functions:
    //*******************************************************

    public final void loadDownloadTimestamps() {
        // The two download times come from the Data preferences and the version check time from
        // the private preferences; a missing value reads as 0.
        lastDownloadStartMillis = UserDefaults.getLong(dataPrefs, "LastDownloadedStartDateTime");
        lastDownloadEndMillis = UserDefaults.getLong(dataPrefs, "LastDownloadedEndDateTime");
        // 0 indicates not set
        lastCheckVersionMillis = preferences.getLong("lastCheckVersionDateTime", 0);
    }

    public final boolean showMenuOptionPicked2(
            boolean htmlMenuRow, int position, ListItem menuOptionPicked, String menuOptionPickedName
    ){
        // Handles a tap on a list row. With the HTML menu, or for an HTML row, the entry loads
        // directly; built-in pages are matched by their shared ListItem records; any other row
        // either opens its single untitled sub entry or replaces the list with its submenu.
        if ("1".equals(useHtmlMenu)) {
            Log.d("MY_DEBUG", "showMenuOptionPicked(): menu_onItemClick: '1'.equals(useHtmlMenu) setWebviewContent: Html menuOptionPicked=" + menuOptionPickedName);
            if(!setWebviewContent2(menuOptionPicked, menuOptionPickedName)){
                return false;
            }else {
                return true;
            }
        }else if (htmlMenuRow) {
             if(!setWebviewContent2(menuOptionPicked, menuOptionPickedName)){
                return false;
            }else {
                return true;
            }
        }else if (menuOptionPicked.equals(notificationMenuItem)) {
            Log.d("MY_DEBUG", "showMenuOptionPicked(): menu_onItemClick: setWebviewContent: Notification_Menu=" + notificationMenuItem.title);
            if (!setWebviewContent2(notificationMenuItem, notificationMenuItem.title)) {
                Log.d("*MY_ERROR*", "showMenuOptionPicked(): onItemClick() Notification_Menu setWebviewContent returned false");
                return false;
            }
            Log.d("MY_DEBUG", "NOTIFICATIONS:  showMenuOptionPicked(): numUnreadNotificationsA: " + UserDefaults.getUnreadNotifications(dataPrefs));
            // A positive unread count also refreshes the badge and the Notifications row text.
            if (UserDefaults.getUnreadNotifications(dataPrefs) > 0) {
                updateNotificationMenu();
            }
        }else if (menuOptionPicked.equals(aboutItem)) {
            Log.d("MY_DEBUG", "menu_onItemClick: setWebviewContent: About_Menu=" + aboutItem.title);
            if (!setWebviewContent2(aboutItem, aboutItem.title)) {
                Log.d("*MY_ERROR*", "showMenuOptionPicked(): onItemClick() About_Menu: setWebviewContent returned false");
                return false;
            }
        }else if (menuOptionPicked.equals(searchItem)) {
            Log.d("MY_DEBUG", "menu_onItemClick: setWebviewContent: Search_Menu=" + searchItem.title);
            if (!setWebviewContent2(searchItem, searchItem.title)) {
                Log.d("*MY_ERROR*", "showMenuOptionPicked(): onItemClick() Search_Menu: setWebviewContent returned false");
                return false;
            }
        }else if (menuOptionPicked.equals(ticketItem)) {
            Log.d("MY_DEBUG", "menu_onItemClick: setWebviewContent: Ticket_Menu=" + ticketItem.title);
            if (!setWebviewContent2(ticketItem, ticketItem.title)) {
                Log.d("*MY_ERROR*", "showMenuOptionPicked(): onItemClick() Ticket_Menu: setWebviewContent returned false");
                return false;
            }
        }else if (menuOptionPicked.equals(planMenuItem)) {
            Log.d("MY_DEBUG", "menu_onItemClick: setWebviewContent: Plan_Menu=" + planMenuItem.title);
            if (!setWebviewContent2(planMenuItem, planMenuItem.title)) {
                Log.d("*MY_ERROR*", "showMenuOptionPicked(): onItemClick() Plan_Menu: setWebviewContent returned false");
                return false;
            }
        }else if (menuOptionPicked.equals(selectYourGroupItem)) {
            Log.d("MY_DEBUG", "showMenuOptionPicked(): menu_onItemClick: setWebviewContent: SelectYourGroup_Menu=" + selectYourGroupItem.title);
            if (!setWebviewContent2(selectYourGroupItem, selectYourGroupItem.title)) {
                Log.d("*MY_ERROR*", "onItemClick() SelectYourGroup_Menu: setWebviewContent returned false");
                return false;
            }
        }else {
            Log.d("MY_DEBUG", "showMenuOptionPicked(): menu_onItemClick: NOT HtmlMenu and NOT About and NOT Notification...so is another Main menu option.");
            ArrayList<ArrayList<ListItem>> allMainSubMenus2 = subMenusList;
            // These range checks only log; position must still be a valid index into subMenusList
            // for the lookup below.
            if (position < 0) {
                Log.d("*MY_ERROR*", "showMenuOptionPicked(): position=" + position + " <0");
            } else if (position >= allMainSubMenus2.size()) {
                Log.d("*MY_ERROR*", "showMenuOptionPicked(): position=" + position + " >= subMenusList.size()=" + allMainSubMenus2.size());
            }
            // The current (sub)menu alternatives
            ArrayList<ListItem> subMenusListAll = allMainSubMenus2.get(position);
            if (subMenusListAll.get(0) == null) {
                AppLogger.debug("NULL", "showMenuOptionPicked(): subMenu.get(0) is NULL in MainActivity A");
                return false;
            }
            // A single sub entry with an empty title is a direct page link: the MENU.txt row
            // "News\t12" gives sub entry id "12" with no title, file or link, so
            // setWebviewContent2 opens p12.html instead of showing a one-row submenu.
            if ((subMenusListAll.size() == 1) && subMenusListAll.get(0).title.isEmpty()) {
                Log.d("MY_DEBUG", "showMenuOptionPicked(): menu_onItemClick: setWebviewContent to subMenu.get(0): " + menuOptionPickedName);
                if (!setWebviewContent2(subMenusListAll.get(0), menuOptionPickedName)) {
                    return false;
                } else {
                    return true;
                }
            } else {
                Log.d("MY_DEBUG", "showMenuOptionPicked(): menu_onItemClick: set_menu_data_to_main_or_submenu_list...");
                if(!setMainOrSubmenuList(subMenusListAll)){
                    return false;
                }else {
                    // The submenu's name is kept so reshowListMenu can restore the title after a
                    // page from it is closed.
                    mainListMenuOptionPickedName = menuOptionPickedName;
                    Log.d("MY_DEBUG", "showMenuOptionPicked(): mainListMenuOptionPickedName set to: " + (menuOptionPickedName != null ? menuOptionPickedName : "NULL"));
                    setTitle(menuOptionPickedName);
                    if (actionBar == null) {
                        Log.d("*MY_ERROR*", "showMenuOptionPicked(): setOnItemClickListener() actionBar is NULL");
                    } else {
                        actionBar.invalidateOptionsMenu();
                        actionBar.setDisplayHomeAsUpEnabled(true);
                    }
                }
            }
        }
        return true;
    }
    public static final MenuPage primaryPage = null;
    public static final MenuPage secondaryPage = null;
    public static String lastMenuSelected;
    public static String currentPageName;
    public static AlertDialog errorDialog;
    public static final int requestCode = 0;
    public static AppState appState;
    public String downloadContentDisposition;
    public boolean ttsInitialised = false;
    /**
     * The WebView in the layout; initialiseWebView assigns it, while onDestroy and the HTML menu
     * exit in onBackPressed set it back to null.
     */
    public WebView webView2 = null;
    public final MainActivityReceiver reloadWebviewReceiver = new MainActivityReceiver(this, 0);

    public final void showWebView2(boolean visible) {

        // true shows the WebView and hides the list; false does the reverse, creating the WebView
        // or the list menu the first time each is needed.
        if (visible) {

            // initialiseWebView assigns webView2 from the layout, which the visibility change
            // below depends on.
            if (webView2 == null) {
                initialiseWebView();
            }

            if (!(listView == null) && listView.getVisibility() != View.GONE) {
                listView.setVisibility(View.GONE);
            }

            if (webView2.getVisibility() != View.VISIBLE) {
                webView2.setVisibility(View.VISIBLE);
            }

        } else {  // showing the ListView

            if (listView == null) {
                Log.d("*MY_ERROR*", "**** list menu is NULL ****");

                // The list is looked up and given its adapter only when no list was set before.
                listView = findViewById(uk.co.newmillsnypd.nypd.R.id.listview_in_main_and_web_activity);
                if (listView == null) {
                    AppLogger.debug("ListView", "showWebView(): findViewById(...) returned list as NULL.");

                    ActivityManager.MemoryInfo mi = null;
                    ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
                    if (activityManager != null) {
                        mi = new ActivityManager.MemoryInfo();
                        activityManager.getMemoryInfo(mi);
                    }
                    String memoryInfo = describeMemoryInfo(mi);
                    AppLogger.debug("ListView", "MemoryAvailable: " + memoryInfo);

                }

                loadMainMenu(dataDirectory, listView);
            }

            if (!(webView2 == null) && webView2.getVisibility() != View.GONE) {
                webView2.setVisibility(View.GONE);
            }
            if (progressBar != null && progressBar.getVisibility() != View.GONE) {
                progressBar.setVisibility(View.GONE);
            }

            if (listView.getVisibility() != View.VISIBLE) {
                listView.setVisibility(View.VISIBLE);
            }

            if (mainAndSubmenuListForAdapter == mainMenuList) {
                MainAndWebActivity.mainMenuLoaded = Boolean.FALSE;
            }
        }
    }

    /** Creates the WebView and sets it up: settings, the JavaScript bridge and its clients. */
    public final void initialiseWebView() {

        Log.d("MY_DEBUG", "createWebview() starting:  webView=" + (webView2 == null ? "NULL" : "NOT NULL"));

        int SDK_INT = Build.VERSION.SDK_INT;

        // SAFE_BROWSING

        if (WebViewFeature.isFeatureSupported("START_SAFE_BROWSING")) {

            // The framework path needs API 27, otherwise the support library boundary is used;
            // SafeBrowsingCallback receives the result of starting Safe Browsing.
            SafeBrowsingCallback safeBrowsingCallback = new SafeBrowsingCallback(this);
            // Uses the framework API where available, otherwise the support library boundary.
            ApiFeature safeBrowsingFeature = WebViewFeatureInternal.START_SAFE_BROWSING;
            if (safeBrowsingFeature.isSupportedByFramework()) {
                ApiHelperForOMR1.startSafeBrowsing(this, safeBrowsingCallback);
            } else {
                if (!safeBrowsingFeature.isSupportedByWebView()) {
                    throw WebViewFeatureInternal.getUnsupportedOperationException();
                }
                WebViewProviderFactory.INSTANCE.getStatics().initSafeBrowsing(this, safeBrowsingCallback);
            }

        } else {

            Log.i("MY_DEBUG", "createWebview()  Safe Browsing is NOT supported.");
        }

        // The web menu file name is computed from appPrefix before any page is loaded.
        setWebMenuPageFilename2();

        Log.d("JUNE22", "A");

        Log.d("JUNE22", "B");

        Log.d("JUNE22", "C");

        setActionBarTitleCentered();
        Log.d("JUNE22", "D");
        Log.d("JUNE22", "E");

        // A Handler on the creating thread, the main thread here; onPrepareOptionsMenu posts the
        // search restore to it.
        handler = new Handler();

        // Other components can ask for a reload by sending a local "reloadWebviewReceiver"
        // broadcast.
        LocalBroadcastManager.getInstance(this).registerReceiver(reloadWebviewReceiver, new IntentFilter("reloadWebviewReceiver"));
        Log.d("JUNE22", "F");

        Log.d("JUNE22", "H");

        if (actionBar == null) {
            Log.d("*MY_ERROR*", "createWebview()  actionBar is NULL");
            AppLogger.debug("NULL", "createWebview()  actionBar is NULL in WebviewActivity");
        } else {

            if (useHtmlMenu == null) {
                Log.d("*MY_ERROR*", "NULL_ERROR: onCreate() A: useHtmlMenu == null");
            }

            Log.d("JUNE22", "I");

            if (actionBar != null) {

                // The Up arrow shows only for the list menu, where a page can be closed back to
                // the list.
                actionBar.setDisplayHomeAsUpEnabled(!"1".equals(useHtmlMenu));

                actionBar.show();
            }

            if (navBarColour == null)  { Log.d("MY_DEBUG", "MainAndWebActivity.navBarColourString is NULL"); }
            else if (!navBarColour.isEmpty()) {
                setActionBarAndStatusBarColour(this, getWindow(), getSupportActionBar(), navBarColour, navBarTextColour);
            } else  { Log.d("MY_DEBUG", "MainAndWebActivity.navBarColourString is EMPTY"); }

            if (useHtmlMenu == null) { Log.d("*MY_ERROR*", "NULL_ERROR: onCreate() B: webview seHtmlMenu == null"); }
            Log.d("MY_DEBUG", "createWebview()  HomeAsUpEnabled: " + ("1".equals(useHtmlMenu) ? "true" : "false"));

            Log.d("JUNE22", "J");

            Log.d("JUNE22", "K");

        }

        webView2 = findViewById(uk.co.newmillsnypd.nypd.R.id.webview_in_main_and_web_activity);

        if (webView2 == null) {
            // When the layout yields no WebView, the WebView package version and memory state are
            // gathered for an error dialog telling the user the app will shut down.
            String webViewVersionName = "getWebViewVersionName() unknown as VERSION.SDK_INT is less than Build.VERSION_CODES.O";

            if (SDK_INT >= Build.VERSION_CODES.O) {
                Context appContext = getApplicationContext();

                PackageInfo webViewPackageInfo = null;

                if (SDK_INT >= Build.VERSION_CODES.O) {
                    webViewPackageInfo = ApiHelperForO.getCurrentWebViewPackage();
                } else {
                    try {
                        webViewPackageInfo = WebViewCompat.getLoadedWebViewPackageInfo();

                    } catch (ClassNotFoundException | IllegalAccessException |
                            InvocationTargetException | NoSuchMethodException ignored) {

                    }
                }
                if (webViewPackageInfo == null) {
                    // Asks the framework for the current WebView package by reflection.
                    String packageNameMethodName = (SDK_INT <= Build.VERSION_CODES.M) ? "getWebViewPackageName" : "getCurrentWebViewPackageName";
                    String webViewServiceClassName = (SDK_INT <= Build.VERSION_CODES.M) ? "android.webkit.WebViewFactory" : "android.webkit.WebViewUpdateService";
                    String webviewPackageName = null;

                    try {
                        Class webViewServiceClass = Class.forName(webViewServiceClassName);
                        Method m = webViewServiceClass.getMethod(packageNameMethodName);
                        webviewPackageName = (String) m.invoke(null);

                    } catch (ClassNotFoundException | IllegalAccessException |
                            InvocationTargetException | NoSuchMethodException ignored) {

                    }

                    if (webviewPackageName != null) {
                        PackageManager pm = appContext.getPackageManager();

                        try {
                            webViewPackageInfo = pm.getPackageInfo(webviewPackageName, 0);

                        } catch (PackageManager.NameNotFoundException ignored) {

                        }
                    }
                }
                webViewVersionName = (webViewPackageInfo == null) ? "WebViewVersionName is not available at present." : webViewPackageInfo.versionName;
            }

            ActivityManager.MemoryInfo mi = null;
            ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                mi = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(mi);
            }
            String memoryInfo = describeMemoryInfo(mi);

            String webViewErrorMessage = "Unable to allocate the webView component (" + webViewVersionName + "), this may be due to low memory on your phone/tablet (" + memoryInfo + "). So app will shut down now.";
            Log.d("*MY_ERROR*", webViewErrorMessage);
            AppLogger.debug("WebView", "Failed to create WebView: WebViewVersion: " + webViewVersionName + "  Memory:" + memoryInfo);

            errorDialog = showAlertDialog2(errorDialog, this, "Failed to create Web-View", webViewErrorMessage);

        }

        isDebugBuild2();

        if (webView2 == null) { Log.d("*MY_ERROR*", "webView is NULL so resumeTimers will fail below."); }

        webView2.resumeTimers();
        // clearCache(true) also removes the disk cache, so pages are fetched afresh from their
        // sources after each setup.
        webView2.clearCache(true);

        // The renderer process and renderer client lookups below only log whether each exists.
        if (WebViewFeature.isFeatureSupported("GET_WEB_VIEW_RENDERER")) {
            ApiFeature rendererFeature = WebViewFeatureInternal.GET_WEB_VIEW_RENDERER;
            WebViewRenderProcessImpl webViewRenderProcess;
            if (rendererFeature.isSupportedByFramework()) {
                WebViewRenderProcess process = ApiHelperForQ.getWebViewRenderProcess(webView2);
                webViewRenderProcess = process != null ? WebViewRenderProcessImpl.forFrameworkObject(process) : null;
            } else {
                if (!rendererFeature.isSupportedByWebView()) {
                    throw WebViewFeatureInternal.getUnsupportedOperationException();
                }
                webViewRenderProcess = WebViewRenderProcessImpl.forInvocationHandler(((WebViewProviderBoundaryInterface) WebViewProviderFactory.INSTANCE.createWebView(webView2))
                        .getWebViewRenderer());
            }
            if (webViewRenderProcess == null) { Log.d("*MY_ERROR*", "webView.getWebViewRenderProcess() returned NULL"); }
            else { Log.d("MY_DEBUG", "webView.getWebViewRenderProcess() returned NOT null"); }
        }

        if (WebViewFeature.isFeatureSupported("WEB_VIEW_RENDERER_CLIENT_BASIC_USAGE")) {
            Object renderProcessClient = null;
            ApiFeature rendererClientFeature = WebViewFeatureInternal.WEB_VIEW_RENDERER_CLIENT_BASIC_USAGE;
            if (rendererClientFeature.isSupportedByFramework()) {
                WebViewRenderProcessClient client = ApiHelperForQ.getWebViewRenderProcessClient(webView2);
                if (client instanceof WebViewRenderProcessClientFrameworkAdapter) {
                    renderProcessClient = ((WebViewRenderProcessClientFrameworkAdapter) client).webViewRenderProcessClient;
                }
            } else {
                if (!rendererClientFeature.isSupportedByWebView()) {
                    throw WebViewFeatureInternal.getUnsupportedOperationException();
                }
                InvocationHandler clientHandler = ((WebViewProviderBoundaryInterface) WebViewProviderFactory.INSTANCE.createWebView(webView2))
                        .getWebViewRendererClient();
                if (clientHandler != null) {
                    renderProcessClient = ((WebViewRenderProcessClientAdapter) ((InvocationHandlerWithDelegateGetter) clientHandler).delegate).webViewRenderProcessClient;
                }
            }
            if (renderProcessClient == null) { Log.d("*MY_ERROR*", "webView.getWebViewRenderProcessClient() returned NULL"); }
            else { Log.d("MY_DEBUG", "webView.getWebViewRenderProcessClient() returned NOT null"); }
        }

        if (WebViewFeature.isFeatureSupported("MULTI_PROCESS")) {
            if (!WebViewFeatureInternal.MULTI_PROCESS.isSupportedByWebView()) {
                throw WebViewFeatureInternal.getUnsupportedOperationException();
            }
            Log.d("MY_DEBUG", "webViewIsMultiProcessEnabled=" + WebViewProviderFactory.INSTANCE.getStatics().isMultiProcessEnabled());
        }

        WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG); // debug builds only

        WebSettings webSettings = webView2.getSettings();
        if (webSettings == null) { Log.d("*MY_ERROR*", "WebView: webSettings is NULL"  ); }
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setJavaScriptEnabled(true);

        webSettings.setDomStorageEnabled(true);

        webSettings.setDatabaseEnabled(true);

        // With multiple windows on, links that open a new window go to the WebChromeClient's
        // onCreateWindow instead of loading in place.
        webSettings.setSupportMultipleWindows(true);

        // The pages come over https from the data folder's loader, so file urls read no other files
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG); // debug builds only

        //Cache
        File webCache = getCacheDir();
        if (!webCache.exists()) {
            if (!webCache.mkdirs()) {
                Log.d("*MY_ERROR*", "createWebview() WEB_CACHE: Failed to mkdir: " + webCache.getPath());
            }
        }

        Log.d("MY_DEBUG", "webviewActivity : calling: webSettings.setBuiltInZoomControls(true)");
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        webSettings.setUseWideViewPort(true);

        // Compatibility mode lets the platform decide which http subresources may load inside an
        // https page.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        Log.i("MY_DEBUG", "WebSettings: API >= 21 so setMixedContentMode(  MIXED_CONTENT_COMPATIBILITY_MODE  OR MIXED_CONTENT_ALWAYS_ALLOW )");
        Log.d("WebviewActivity", "UserAgentString: " + webSettings.getUserAgentString());

        if (SDK_INT >= Build.VERSION_CODES.M) {
            webSettings.setOffscreenPreRaster(true);
        }

        webSettings.setAllowFileAccess(true);

        webSettings.setMediaPlaybackRequiresUserGesture(MainAndWebActivity.mediaPlaybackNeedsUserGesture);

        // Exposes the bridge to the page's JavaScript as "Android".
        JavascriptBridge javascriptBridge = new JavascriptBridge(this, MainAndWebActivity.this);
        webView2.addJavascriptInterface(javascriptBridge, "Android");

        Log.d("webviewActivity", "onCreate: webTextSmallerButton is " + (webTextSmallerMenuItem == null ? "NULL" : "OKAY"));
        Log.d("webviewActivity", "onCreate: webTextBiggerButton is " + (webTextBiggerMenuItem == null ? "NULL" : "OKAY"));
        Log.d("webviewActivity", "onCreate: findInPageButton is " + (findInPageMenuItem == null ? "NULL" : "OKAY"));
        Log.d("webviewActivity", "onCreate: reloadMenuItem is " + (reloadMenuItem == null ? "NULL" : "OKAY"));
        // Applies the saved text zoom percentage to the new WebView, which onOptionsItemSelected
        // later changes in steps of 20.
        setWebViewTextSize2(UserDefaults.webViewTextSize);

        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);

        // Accept cookies
        cm.setAcceptThirdPartyCookies(webView2, true);

        progressBar = findViewById(uk.co.newmillsnypd.nypd.R.id.progressBar_in_main_and_web_activity);
        if (progressBar == null) {
            Log.d("*MY_ERROR*", "*** progressBar is NULL ****");
        }

        if (WebViewFeature.isFeatureSupported("WEB_VIEW_RENDERER_CLIENT_BASIC_USAGE")) {
            // A no-op renderer client is installed through the framework on API 29 and later, or
            // through the support library boundary otherwise.
            NoOpRenderProcessClient rendererClient = new NoOpRenderProcessClient();
            ApiFeature rendererClientFeature = WebViewFeatureInternal.WEB_VIEW_RENDERER_CLIENT_BASIC_USAGE;
            if (rendererClientFeature.isSupportedByFramework()) {
                ApiHelperForQ.setWebViewRenderProcessClient(webView2, rendererClient);
            } else {
                if (!rendererClientFeature.isSupportedByWebView()) {
                    throw WebViewFeatureInternal.getUnsupportedOperationException();
                }
                WebViewProviderBoundaryInterface provider = WebViewProviderFactory.INSTANCE.createWebView(webView2);
                provider.setWebViewRendererClient(new InvocationHandlerWithDelegateGetter(new WebViewRenderProcessClientAdapter(rendererClient)));
            }
        }

        // The clients are attached after all settings, before any page is loaded by this method.
        webView2.setWebChromeClient(new WebViewChromeClient(this));
        webView2.setWebViewClient(new WebViewClientImpl(this));
        webView2.setDownloadListener(new DownloadStartListener(this));
        webView2.setFindListener(new NoOpFindListener());
    }

    /**
     * Sends the page two HTML option lists, available languages and voices, as
     * jsCallBack('voices', options, voices, maxSpeechInputLength). Without an engine it starts one
     * with action "getVoices" and returns that call's result instead.
     */
    public final boolean getTextToSpeechVoices2(String languageLocale, WebView webView, String jsCallBack) {
        java.util.Locale selectedVoiceLocale;
        Voice selectedVoice;
        String jsTextOptions= "";
        String jsTextVoices = "";

        if (textToSpeech == null) {
            boolean initOk = initialiseTts("getVoices", null, 0, null, languageLocale, null, 0.0F, webView, jsCallBack);
            return initOk;
        }

        String defaultLanguageTag = getCurrentLocale(this).getLanguage(); // Used if jsCall asks for languageTag=="DEFAULT".
        Locale defaultLocale = textToSpeech.getDefaultLanguage();

        selectedVoice = getVoiceFromName(null);
        if (selectedVoice != null) {selectedVoiceLocale = selectedVoice.getLocale(); }
        else {selectedVoiceLocale = null;  }

        // Get list options for locale-options
        {
            // A TreeSet with LocaleVoiceComparator sorts the entries and drops any that compare as
            // equal.
            Set<Locale> locale = new TreeSet<>(new LocaleVoiceComparator(0));
            locale.addAll(textToSpeech.getAvailableLanguages());
            for (Locale l : locale) {
                String lT = l.toString();
                String lg = l.getLanguage();
                String names = l.getDisplayName();
                String lgc = l.getDisplayCountry();   // Country
                String ltl = l.toLanguageTag();
                String candidateDefault = "";
                // An option is marked selected when it is the engine's default language or the
                // chosen voice's locale, so two options can both carry selected.
                if (l.equals(defaultLocale) || l.equals(selectedVoiceLocale)) {
                    candidateDefault = " selected";
                }
                jsTextOptions += "<option" +
                        " value='" + lT + "'" +
                        " data-language='" + lg + "'" +
                        " data-country='" + lgc + "'" +
                        " data-language-tag='" + ltl + "'" +
                        " " + candidateDefault +
                        ">" + names + "</option>";
            }

        }

        {
            Set<Voice> voices = new TreeSet<Voice>(new LocaleVoiceComparator(1));
            voices.addAll(textToSpeech.getVoices());
            int i = 0;
            for (Voice voice : voices) {
                // i counts every voice in sort order, including those filtered out below, so the
                // numbers shown can have gaps.
                i++;
                Locale voiceLocale = voice.getLocale();
                boolean needNetwork;
                // "DEFAULT" keeps voices in the device language, e.g. "en"; any other non-empty
                // value must equal a voice's language code; null or empty keeps all voices.
                if (languageLocale != null && !languageLocale.isEmpty()) {
                    if (languageLocale.equals("DEFAULT")) {
                        if (!voiceLocale.getLanguage().equals(defaultLanguageTag)) {
                            continue;
                        }
                    } else {
                        if (!voiceLocale.getLanguage().equals(languageLocale)) {
                            continue;
                        }
                    }
                }

                int voiceQuality = voice.getQuality();
                Set<String> voiceFeatures = voice.getFeatures();
                String name = voice.getName();
                String language = voiceLocale.getLanguage();
                String displayName = voiceLocale.getDisplayName();
                String country = voiceLocale.getDisplayCountry();   // Country
                String quality = "Unknown";
                switch (voiceQuality) {
                    case Voice.QUALITY_VERY_HIGH: quality = "Very-High"; break;
                    case Voice.QUALITY_HIGH: quality = "High"; break;
                    case Voice.QUALITY_NORMAL: quality = "Normal"; break;
                    case Voice.QUALITY_LOW: quality = "Low"; break;
                    case Voice.QUALITY_VERY_LOW: quality = "Very-Low"; break;
                }

                if (voice.isNetworkConnectionRequired()) {
                    needNetwork = true;
                } else {
                    needNetwork = false;
                }
                String needNet = needNetwork ? " Needs network" : "";
                String notInstalledNote = "";
                String candidateDefault = "";
                if (voice.equals(selectedVoice)) {
                    candidateDefault = " selected";
                }

                // A voice reporting the "notInstalled" feature is labelled Not-Installed in its
                // option text.
                if (voiceFeatures.contains("notInstalled")) {
                    notInstalledNote = "Not-Installed";
                }
                jsTextVoices += "<option" +
                        " value='" + name + "'" +
                        " data-language='" + language + "'" +
                        " data-country='" + country + "'" +
                        candidateDefault +
                        ">(" + i + ") " + displayName + " : " + quality + " quality " + notInstalledNote + needNet + "</option>";

            }
        }

        if (jsCallBack != null && !jsCallBack.isEmpty()) {
            int loadedCount = maxSpeechInputLength;
            // Both lists are escaped so they fit inside the single-quoted JavaScript string
            // arguments.
            String jsCall = jsCallBack +
                    "( 'voices'" +
                    ", '" +      escapeStringForJS2(jsTextOptions) + "'" +
                    ", '" +      escapeStringForJS2(jsTextVoices) + "'" +
                    ", " + loadedCount + " );";
            postToWebView2(webView, jsCall);
        } else {
            Log.d("MY_DEBUG","getTextToSpeechVoices() jsCallBack is NULL or Empty");
        }
        Log.d("MY_DEBUG", "getTextToSpeechVoices(): Finished getting voices.");

        return true;

    }

    public final void shutdownTTS2() {
        // Stops any speech, releases the engine and resets ttsStatus to "", so a later
        // initialiseTts is allowed again; the keep-screen-on flag is cleared when speech had set
        // it.
        Log.d("MY_DEBUG","shutdownTTS()");
        if (textToSpeech != null)  {
            if (textToSpeech.isSpeaking()) {
                textToSpeech.stop();
            }
            textToSpeech.shutdown();
            textToSpeech = null;
            ttsStatus = "";

            if (keepScreenOnAfterSpeech) { keepScreenOn2(false); }

        }
        ttsInitialised = false;
    }

    // Returns the named voice, or the saved / default voice when no name is given.
    public final Voice getVoiceFromName(String candidateName) {
        String voiceName = candidateName;
        Voice ourVoice = null;
        if (textToSpeech==null || !ttsInitialised) {
            Log.d("*MY_ERROR*","getVoiceFromName textToSpeech is NULL or not ttsInitialised.");
            return null;
        } else {
            // With no name given, the saved TtsSelectedVoice preference is used; if that is unset
            // too, the engine's default voice is returned.
            if (voiceName == null || voiceName.isEmpty()) {
                voiceName = preferences.getString("TtsSelectedVoice", null);
                if (voiceName == null || voiceName.isEmpty()) {
                    return textToSpeech.getDefaultVoice(); // Device default:
                }
            }
            // A name with no matching voice returns null, which setTtsVoice treats as keeping the
            // current voice.
            Set<Voice> voices = textToSpeech.getVoices();
            for (Voice voice : voices) {
                String vName = voice.getName();
                if (vName.equals(voiceName)) {
                    ourVoice = voice;
                    break;
                }
            }

        }
        return ourVoice; // Can be null

    }

    public final boolean silentTextToSpeech2(long duration, String utteranceID) {
        Log.d("*MY_ERROR*", "silentTextToSpeech(): *NOT* enabled yet");
        String ourText = "";
        String util = utteranceID;

        // Before the engine is ready, the pause is queued as an empty-text item, which speakQueued
        // later plays as silence only.
        if (textToSpeech == null || !ttsInitialised) {

            Log.d("*MY_ERROR*", "silentTextToSpeech(): textToSpeech is NULL, or ttsInitialised is false, so TTS is not initialised");
            queueSpeech(ourText, duration, util, "", 0.0F);
            return true;

        } else  {
            int result;
            int queueMode = TextToSpeech.QUEUE_ADD;

            // QUEUE_ADD places the pause after whatever the engine is already saying.
            result = textToSpeech.playSilentUtterance(duration, queueMode, util);

            if (result == TextToSpeech.SUCCESS) {

                return true;
            } else {
                Log.d("*MY_ERROR*", "playSilentUtterance() gave error : result=" + result);
                return false;
            }
        }
    }

    public static String listHeaderImage;
    public static String selectedPageId = "-7";
    public static String planPageFile = "pplan_" + MainAndWebActivity.appPrefix + ".html";
    public static String startPage;
    public static final ListItem aboutMenuItem = aboutItem;
    public ImageView headerImageView;
    public String pageFinishedUrl;
    public String lastMessage;
    public SharedPreferences prefs = null;
    public int maxSpeakText = 0;

    public final int getVersionCode() {
        // Returns the installed versionCode, or 0 when the package lookup fails.
        int newVerCode = 0;
        try {
            String my_package_class_name = this.getPackageName();
            Log.d("MY_DEBUG", "get_package_versionCode() MY_PACKAGE_CLASS_NAME=uk.co.jalverex.jalverex   getPackageName="+my_package_class_name);
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(
                my_package_class_name,
                0
            );
            if (packageInfo != null) {
                newVerCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("*MY_ERROR*", "Exception in get_package_versionCode(): "+e.getLocalizedMessage(), e);
            e.printStackTrace();
        }
        return newVerCode;
    }

    public final boolean speakQueued(final String text, long silenceMillis, final int queueMode,
                                     final String utteranceId, final String voiceName, final float speechRate) {

        // Adds the text to ttsQueue, then drains the whole queue into the engine, so anything
        // queued while the engine was starting plays first and in order. Text longer than
        // maxSpeakText is refused before queueing, e.g. with a limit of 4000 a 4001-character text
        // shows an error and nothing is spoken.
        final int length = text.length();
        if(length>maxSpeakText) {
            String msg = "Text length="+length+" is too long. Max is: "+maxSpeakText;
            Log.d("*MY_ERROR*", msg);
            showSnackbarForMessage(errorLevel, this, msg);
            return false;
        } else {
            // ttsStatus is the speech status string; these two checks only log when it
            // disagrees with the engine.
            if (this.textToSpeech.isSpeaking() && !this.ttsStatus.equals("speaking")) {
                Log.d("*MY_ERROR*", "textToSpeech.isSpeaking()) BUT ttsStatus != 'speaking'");
            }
            if (!this.textToSpeech.isSpeaking() && this.ttsStatus.equals("speaking")) {
                Log.d("*MY_ERROR*", "NOT textToSpeech.isSpeaking()) BUT ttsStatus == 'speaking'");
            }
            if (!this.ttsStatus.equals("speaking")) {
                this.ttsStatus = "starting";
            }
            boolean status = queueSpeech(text, silenceMillis, utteranceId, voiceName, speechRate);
            if (!status) {
                return false;
            }
        }

        while (ttsQueue.size() > 0) {
            final SpeechItem item;
            // Get first item from text to speak list
            try {
                // remove(0) takes the oldest queued item.
                item = ttsQueue.remove(0);
            } catch(Exception e) {
                Log.e("MY_DEBUG", "ERROR: startSpeaking(): ttsQueue.remove(0) Exception: "+e.getLocalizedMessage(), e);
                e.printStackTrace();
                break;
            }

            // An empty text means a silence-only item: no speech, just the pause below.
            if( !item.text.isEmpty()) {
                // Rate and voice are set for each item before speak, so every queued sentence
                // keeps its own settings.
                float newSpeechRate = item.speechRate;
                if (!this.setTtsSpeechRate(newSpeechRate)) {
                    Log.d("*MY_ERROR*", "Failed to set selected speech rate: " + newSpeechRate);
                }
                this.setTtsVoice(item.voiceName);
                // The queueMode passed in applies to every drained item.
                final int result = this.textToSpeech.speak(item.text, queueMode, null, item.utteranceId);
                boolean status = true;
                if (result != TextToSpeech.SUCCESS) {
                    if (result != TextToSpeech.ERROR) {
                        Log.d("*MY_ERROR*", "Unexpected result from speech() : result=" + result);
                    }
                    status = false;
                }
                Log.d("MY_DEBUG", "saySentence() speak returned: " + result + " : " + (status ? "SUCCESS" : "ERROR"));
                // A failed speak returns at once, leaving the rest of the queue for the next call.
                if (!status) {
                    // Failed to speak sentence
                    return false;
                }
            }

            // A zero silenceMillis means no silence follows this item.
            if (item.silenceMillis != 0L) {
                if(!this.silentTextToSpeech2(item.silenceMillis, item.utteranceId)) {
                    return false;
                }
            }
        }

        // The screen is kept on once speech is handed to the engine; shutdownTTS2 clears the flag.
        if (keepScreenOnAfterSpeech) {
            this.keepScreenOn2(true);
        }
        return true;
    }

    /**
     * Creates the engine once. It refuses when an engine exists or when ttsStatus is non-empty,
     * so a second request during "initialising" is dropped rather than queued. The passed text is
     * handed to TtsInitializer for use once the engine is ready.
     */
    public final boolean initialiseTts(
        final String action, final String text, final long silenceMillis, final String utteranceId, final String languageLocale,
        final String voiceName, final float speechRate, final WebView webView, final String jsCallback
    ) {

        if( this.textToSpeech != null) {
            Log.d("*MY_ERROR*", "initialiseTTS() textToSpeech != null so is already initialised.");
            return false;
        }
        if(this.ttsStatus != null && !this.ttsStatus.isEmpty()) {
            Log.d("*MY_ERROR*", "initialiseTTS(): ttsStatus = "+this.ttsStatus);
            return false;
        }
        // ttsStatus is set before the engine is created, so any call that arrives while it starts
        // sees "initialising" and is refused.
        this.ttsStatus = "initialising";
        this.ttsEngineReady = false;
        // Initialise Text To Speech
        this.textToSpeech = new TextToSpeech(getApplicationContext(), new TtsInitializer(this,
            jsCallback, webView, action, text, silenceMillis, utteranceId, languageLocale, voiceName, speechRate));
        return true;
    } // initialise_tts()

    /**
     * Null or empty text is rejected. With an engine present the text is either queued or spoken
     * depending on ttsEngineReady; without one, the engine is created only when no status is
     * pending.
     */
    public final boolean startTextToSpeech2(
        final String text, final long silenceMillis, final String utteranceId, final String languageLocale, final String voiceName, final float speechRate,
		final WebView webView, final String jsCallback
    ) {
        if (text == null || text.isEmpty()) {
            Log.d("*MY_ERROR*", "startTextToSpeech() textToSay is NULL or Empty, so nothing to say");
            return false;
        } else if (this.textToSpeech != null) {
            if( !this.ttsEngineReady) {
                return queueSpeech(text, silenceMillis, utteranceId, voiceName, speechRate);
            }
            return this.speakQueued(text, silenceMillis, TextToSpeech.QUEUE_ADD, utteranceId, voiceName, speechRate);
        } else if (this.ttsStatus != null && this.ttsStatus.equals("initialising")) {
            Log.d("*MY_ERROR*", "startTextToSpeech(): NEED to add voice and text to a Queue, as ttsStatus=" + this.ttsStatus);
            return false;
        } else if (this.ttsStatus != null && !this.ttsStatus.isEmpty()) {
            Log.d("*MY_ERROR*", "startTextToSpeech(): when textToSpeech is null, status should be only be empty or 'initialising', BUT ttsStatus=" + this.ttsStatus);
            return false;
        } else {
            return this.initialiseTts("startSpeaking", text, silenceMillis, utteranceId, languageLocale, voiceName, speechRate, webView, jsCallback);
        }

    } // start_text_to_speech2()

    public final void installTtsData2(final WebView webView, final String jsCallback) {
        // Opens the platform's voice data installer and tells the page through jsCallback as
        // jsCallback('installing', message, 0, 0); the page must try speech again afterwards.
        final String text = "Installing TTS voice data ... then try again ...";

        Log.d("MY_DEBUG", "installTtsData(): Installing TTS voice data ... then try again ...");
        Intent installIntent = new Intent();
        installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
        startActivity(installIntent);
        if (jsCallback != null && !jsCallback.isEmpty()) {
            final String jsCode = jsCallback + "( 'installing', '" + escapeStringForJS2(text) + "', 0, 0 );";
            postToWebView2(webView, jsCode);
        } else {
            Log.d("MY_DEBUG", "installTtsData() jsCallBack is NULL or Empty");
        }

    } // install_tts_data2()

    public final boolean startWebAppMenu() {
        Log.d("MY_DEBUG", "**** start_webapp_menu() appDisplayName=" + appDisplayName);
        // Loads the HTML menu through setWebviewContent2 with the id "-4" record, then checks
        // bottom navigation item 4.
        if(!setWebviewContent2(menuPageItem, appDisplayName)) {
            Log.d("*MY_ERROR*", "start_webapp_menu() FAILED.");
            return false;
        }
        if(bottomNav!=null) {
            Log.d("MY_DEBUG", "start_webapp_menu() calling setBottomNavSelectedItem(R.id.bottomnav_action_menu=4);");
            setBottomNavSelectedItem(4);
        }
        return true;
    } // start_webapp_menu()

    public final int stepsBackSkipAbout2(final boolean stepsBackIfOnlyAbout) {

        // Returns how far Back should move in WebView history: 0 to leave history alone, a
        // negative count that skips about:blank entries, or 1 as a signal to load the web menu
        // instead.
        if(this.webView2 == null) {
            Log.d("*MY_ERROR*", "stepsBackSkipAbout(): stepsBackSkipAbout() webView is NULL");
            return 0;
        }
        WebBackForwardList webBackForwardList = this.webView2.copyBackForwardList();
        int size = webBackForwardList.getSize();
        if(size == 0) {
            Log.d("MY_DEBUG", "stepsBackSkipAbout() size="+size);
            return 0;
        } // else
        String historyItemTitle;
        String urlTitle;
        String originalUrl;

        int currentIndex = webBackForwardList.getCurrentIndex();
        WebHistoryItem webHistoryItem = webBackForwardList.getCurrentItem();
        if( webHistoryItem == null) {
            historyItemTitle = "NULL";
            urlTitle = "NULL";
            originalUrl = "NULL";
        } else {
            historyItemTitle = webHistoryItem.getTitle();
            urlTitle = webHistoryItem.getUrl();
            originalUrl = webHistoryItem.getOriginalUrl();
        }
        String historyStartMarker = "about:blank".equals(urlTitle) ? "   ABOUT:BLANK" : "";
        String originalMarker = urlTitle.equals(originalUrl) ? "" : "  original="+originalUrl;
        Log.d("MY_DEBUG", "stepsBackSkipAbout()  Current: index="+currentIndex+"  title="+historyItemTitle+"  url="+urlTitle+historyStartMarker+originalMarker);
        // At the first entry, or when the current page is the web menu itself, there is nothing to
        // step back to.
        if(currentIndex == 0) {
            Log.d("MY_DEBUG", "stepsBackSkipAbout() currentIndex is already at ZERO (ie. at the start of the list), size="+size);
            return 0;
        } // else
        if(urlTitle.endsWith(menuPageFile)) {
            return 0;
        }
        // Step back over any 'about:blank' entries
        int prevIndex = currentIndex;
        // With history [menu, about:blank, page] at index 2, index 1 is blank and index 0 is the
        // menu, so the loop stops at 0 and the result is 0 - 2 = -2.
        while(prevIndex > 0) {
            prevIndex = prevIndex - 1;
            webHistoryItem = webBackForwardList.getItemAtIndex(prevIndex);
            if( webHistoryItem == null) {
                historyItemTitle = "NULL";
                urlTitle = "NULL";
                originalUrl = "NULL";
            } else {
                historyItemTitle = webHistoryItem.getTitle();
                urlTitle = webHistoryItem.getUrl();
                originalUrl = webHistoryItem.getOriginalUrl();
            }
            historyStartMarker = "about:blank".equals(urlTitle) ? "   ABOUT:BLANK" : "";
            originalMarker = urlTitle.equals(originalUrl) ? "" : "  original="+originalUrl;
            Log.d("MY_DEBUG", "stepsBackSkipAbout()  prevIndex="+prevIndex+"  title="+historyItemTitle+"  url="+urlTitle+historyStartMarker+originalMarker);
            if( !"about:blank".equals(urlTitle)) {
                break;
            }
        } // while(prevIndex > 0)
        // Ending at index 0 on a page that is not the menu, or on a blank, with
        // stepsBackIfOnlyAbout set returns 1, which onBackPressed turns into loading the web menu.
        if(prevIndex == 0 && stepsBackIfOnlyAbout && (webHistoryItem == null || !urlTitle.endsWith(menuPageFile))) {
            return 1;
        } // else
        int steps = prevIndex - currentIndex;
        Log.d("MY_DEBUG", "stepsBackSkipAbout() stepsBack="+steps);
        return steps;
    } // steps_back_skip_about()

    public final void updateNotificationMenu() {
        // Shows the unread notification count as a badge on bottom navigation item 2 and in the
        // Notifications row of the list menu; a count of 0 or less hides the badge.
        int count = UserDefaults.getUnreadNotifications(dataPrefs);
        if (MainAndWebActivity.bottomNav != null)
        {
            NavigationBarMenuView navigationMenuView = MainAndWebActivity.bottomNav.menuView;

            if (count > 0) {
                // Show the unread count badge on the notifications tab
                NavigationBarItemView item = null;
                int notificationsId = 2;
                // Ensure we use the cached badge so we don't lose any state
                BadgeDrawable badge2 = (BadgeDrawable) navigationMenuView.badgeDrawables.get(notificationsId);
                if (badge2 == null) {
                    final Context context = navigationMenuView.getContext();
                    badge2 = new BadgeDrawable(context, null);

                    navigationMenuView.badgeDrawables.put(notificationsId, badge2);
                }
                if (navigationMenuView.buttons != null) {
                    for (NavigationBarItemView navigationBarItemView : navigationMenuView.buttons) {
                        int itemId = navigationBarItemView.getId();
                        if (itemId == notificationsId) {
                            item = navigationBarItemView;
                            break;
                        }
                    }
                }

                if (item != null) {
                    item.setBadge(badge2);
                }

                // Visibility and number are written into both the overriding and the current badge
                // state, which the badge reads when it draws.
                Boolean visibility = true;
                BadgeState tracker = badge2.state;
                tracker.overridingState.isVisible = visibility;
                tracker.currentState.isVisible = visibility;
                badge2.setVisible(visibility, false);

                // Negative counts are clamped to 0.
                int number = Math.max(0, count);
                BadgeState.State storage = tracker.currentState;
                if (storage.number != number) {
                    tracker.overridingState.number = number;
                    storage.number = number;
                    // Text width and bounds are recomputed only when the badge has no custom text,
                    // since the number is then what it draws.
                    if (!tracker.hasText()) {
                        badge2.textDrawableHelper.textWidthDirty = true;
                        badge2.updateTextWidth();
                        badge2.updateCenterAndBounds();
                        badge2.invalidateSelf();
                    }
                }
            } else {
                // Hide the badge if one exists
                int notificationsId = 2;
                BadgeDrawable badge2 = (BadgeDrawable) navigationMenuView.badgeDrawables.get(notificationsId);
                if (badge2 != null) {

                    Boolean visibility = false;
                    BadgeState tracker = badge2.state;
                    tracker.overridingState.isVisible = visibility;
                    tracker.currentState.isVisible = visibility;
                    badge2.setVisible(visibility, false);

                    // -1 is the badge's no-number value, so a hidden badge carries no stale count.
                    int number = -1;
                    BadgeState.State storage = tracker.currentState;
                    if (storage.number != number) {
                        tracker.overridingState.number = number;
                        storage.number = number;
                        if (!tracker.hasText()) {
                            badge2.textDrawableHelper.textWidthDirty = true;
                            badge2.updateTextWidth();
                            badge2.updateCenterAndBounds();
                            badge2.invalidateSelf();
                        }
                    }
                } // else nothing to remove
            }
        } // else no menu


        if (this.listView == null) {
            Log.d("MY_DEBUG", "update_notification_row_in_main_menu() list is NULL, so just returning as probably is a webmenu");
        } else {
            int firstVisibleRow = this.listView.getFirstVisiblePosition();
            int firstVisibleRowWithHeader = this.listView.getHeaderViewsCount();
            // notificationsMenuIndex is used as the notifications row index in mainMenuList, shifted by the
            // list header rows; with one header and notificationsMenuIndex 1 the row is 2.
            int notificationRowId = notificationsMenuIndex + firstVisibleRowWithHeader;
            // Only a row currently on screen has a child view to change.
            if (firstVisibleRow >= 0 && firstVisibleRow <= notificationRowId) {
                // Update the title of the Notification Menu row with the count of unread
                int rowIndex = notificationRowId - firstVisibleRow;

                ListItem listItem = (ListItem)this.listView.getItemAtPosition(notificationRowId);
                // The row is relabelled only if it really holds the Notifications record, which
                // guards against an index that no longer matches.
                if (notificationMenuItem.equals(listItem)) {
                    View rowView = this.listView.getChildAt(rowIndex); // children are the visible rows
                    if (rowView == null) {
                        Log.d("*MY_ERROR*", "update_notification_row_in_main_menu(): view is NULL, for row=" + notificationRowId);
                    } else {
                        String menuTitleNew = "";
                        if (count > 0) {
                            // A count of 3 gives the suffix " (3 unread)", appended to the row's
                            // original title.
                            menuTitleNew = String.format(Locale.UK, " (%d unread)", count);
                        }
                        TextView titleView = rowView.findViewById(uk.co.newmillsnypd.nypd.R.id.textView);
                        titleView.setText(String.format("%s%s", mainMenuList.get(notificationsMenuIndex).title, menuTitleNew));
                        Log.d("MY_DEBUG", "Updated Notification Row in main menu");
                    }
                } else {
                    Log.d("*MY_ERROR*", "** update_notification_row_in_main_menu(): Notification menu isn't at expected row 0 ** firstVisibleRow=" +
                        firstVisibleRow + "  list.size=" + this.listView.getCount() + "  Found: " + listItem);
                }
            } // else notifications menu is out of view
        } // else (list == null )
    } // update_notification_row_in_main_menu()

    public final void keepScreenOn2(final boolean screenOn) {
        Log.d("MY_DEBUG", "Starting keepScreenOn(): screenOn=" + screenOn);

        // Window flags must change on the UI thread, so other threads repost the same call there.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    keepScreenOn2(screenOn);
                }
            });
        } else {
            if (screenOn) {
                Log.d("MY_DEBUG", "3A");
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                Log.d("MY_DEBUG", "3B");
            } else {
                Log.d("MY_DEBUG", "4A");
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                Log.d("MY_DEBUG", "4B");
            }
        }

        Log.d("MY_DEBUG", "Finished keepScreenOn(): screenOn=" + screenOn);
    } // keepScreenOn2()

    public final void loadMainMenu(final String dataDir, final ListView list2) {

        Log.d("MY_DEBUG", "Loading main menu");
        if (dataDir == null) {
            Log.d("*MY_ERROR*", "load_main_menu() filepath is NULL");
        }
        if (list2 == null) {
            Log.d("*MY_ERROR*", "load_main_menu() list is NULL");
        }
        // An existing adapter means the list was already set up, so the call returns without
        // touching it.
        if (this.mainMenuAdapter != null) {
            Log.d("*MY_ERROR*", "load_main_menu(): main_menu_list_adapter is NOT NULL");
            return;
        } // else

        this.addHeaderToListView(dataDir, list2, listHeaderImage);
        mainAndSubmenuListForAdapter = mainMenuList;
        this.mainMenuAdapter = new ListItemAdapter(getApplicationContext(), mainAndSubmenuListForAdapter, dataDir, this.dataPrefs);

        list2.setAdapter( this.mainMenuAdapter );

        MainAndWebActivity.mainMenuLoaded = false;
        // The passcode is cleared each time the main menu is built.
        MainAndWebActivity.appPasscode = null;
        list2.setOnItemClickListener(new e.MenuRowClickListener(this, list2));
    } // load_main_menu()

    /**
     * Logs message with logTag as the tag, shows it in a snackbar, and when a callback is
     * given runs it with {VALUE} replaced by the escaped text.
     */
    public final void reportAndCallback(final Context context, final String logTag, final int colour, final WebView webView, final String jsCallback, final String message) {
        Log.d(logTag, message);
        showSnackbarForMessage(colour, context, message);
        if (jsCallback != null && !jsCallback.isEmpty()) {
            postToWebView2(webView, jsCallback.replace("{VALUE}", escapeStringForJS2(message)));
        }
    } // report_and_callback()

		/**
		 * A plain ArrayList without locking; queueFetchSafely routes calls to the UI thread before
		 * queueFetch reads or changes it.
		 */
		public static final List<FetchParams> fetchParamQueue = new ArrayList<>();

		public TextToSpeech mTTS;

		/**
		 * Photo URI prepared for a camera capture. onActivityResult returns it when the chooser
		 * delivers no data, and prepareFileChooser clears it.
		 */
		public Uri cameraPhotoUri = null;
		public int fileChooserMode = -1;
		/**
		 * Name of the JavaScript function that receives the picked contact's name and number.
		 */
		public String contactCallbackFunction = null;


	@Override public final void onActivityResult(int requestCode, int resultCode, Intent intentOnActivityResult)
	{
		// Any returning activity marks the main menu as not loaded.
		mainMenuLoaded = Boolean.FALSE;

		switch (requestCode)
		{
			case 5:                                                   // App update request
				Log.d("MY_DEBUG", "onActivityResult() for MY_APP_UPDATE_REQUEST_CODE: resultCode=" + resultCode);

				if (resultCode == RESULT_OK)  // user has clicked on YES - Install Update Now
				{
					// A result of OK shows a snackbar at successLevel. Any other result uses
					// errorLevel as the level.
					showSnackbarForMessage(successLevel, this, "App update request finished. resultCode=" + resultCode);
				}
				else
				{
					showSnackbarForMessage(errorLevel, this, "App update failed: resultCode=" + resultCode);
				}
				break;

				case 6:                                               // File chooser request
				{
					if (filePathCallback == null)
					{
						Log.d("*MY_ERROR*", "onActivityResult() FILE_CHOOSER_REQUEST BUT my_OnShowFileChooser_FilePathCallback is NULL");
						super.onActivityResult(requestCode, resultCode, intentOnActivityResult);
						return;
					}

					Uri[] results;
					if (resultCode == RESULT_OK)
					{
						Log.d("MY_DEBUG", "FILE_CHOOSER: resultCode==RESULT_OK");     //  -1
						String message;
						if (intentOnActivityResult == null)
						{ message = "FILE_CHOOSER: data = null so is Photo"; }
						else
						{
							if (intentOnActivityResult.getData() == null)
							{
								Log.d("MY_DEBUG", "FILE_CHOOSER: data.getData() = null so is Photo");
							}

							String action = intentOnActivityResult.getAction();
							Log.d("MY_DEBUG", "onActivityResult() data.getAction()=" + (action == null ? "NULL" : action));
							String type = intentOnActivityResult.getType();
							Log.d("MY_DEBUG", "onActivityResult() data.getType()=" + (type == null ? "NULL" : type));

							if (intentOnActivityResult.hasExtra(MediaStore.EXTRA_OUTPUT))
							{
								Log.d("MY_DEBUG", "onActivityResult() Photo data hasExtra: 'MediaStore.EXTRA_OUTPUT)'");
								String str = intentOnActivityResult.getStringExtra(MediaStore.EXTRA_OUTPUT);
								Log.d("MY_DEBUG", String.valueOf(str)); // null when the extra is a Uri
							}
							if (intentOnActivityResult.hasExtra("PhotoPath"))
							{
								Log.d("MY_DEBUG", "onActivityResult() Photo data hasExtra: 'PhotoPath'");
								String str = intentOnActivityResult.getStringExtra("PhotoPath");
								Log.d("MY_DEBUG", String.valueOf(str));
							}

							ClipData clipData = intentOnActivityResult.getClipData();
							Log.d("MY_DEBUG", "clipData=" + (clipData == null ? "NULL" : clipData));

							int flags = intentOnActivityResult.getFlags();
							Log.d("MY_DEBUG", "onActivityResult() data.getFlags() = " + flags);
							String identifier = intentOnActivityResult.getIdentifier();
							Log.d("MY_DEBUG", "onActivityResult() data.getIdentifier() = " + (identifier == null ? "NULL" : identifier));

							BaseBundle extrasBundle = intentOnActivityResult.getExtras();
							String extras = ((extrasBundle == null) ? "onActivityResult() data.getExtras() == null" : "onActivityResult() data.getExtras().getKeys()==" + TextUtils.join(",", extrasBundle.keySet()));
							Log.d("MY_DEBUG", extras);

							StringBuilder sbMes = new StringBuilder();
							sbMes.append("onActivityResult(): mCameraPhotoPathUri=");
							sbMes.append(cameraPhotoUri == null ? "NULL" : cameraPhotoUri);
							message = sbMes.toString();
						}
						Log.d("MY_DEBUG", message);

						// No returned data (or a camera capture): use the photo URI prepared before launching the chooser
						if (intentOnActivityResult == null
						|| intentOnActivityResult.getData() == null && intentOnActivityResult.getClipData() == null
						|| MediaStore.ACTION_IMAGE_CAPTURE.equals(intentOnActivityResult.getAction()))
						{
							if (!captureEnabled)
							{ Log.d("MY_DEBUG", "onActivityResult() **** Photo: BUT mFileChooserCaptureEnabled=" + captureEnabled); }
							Uri uri = cameraPhotoUri;

							if (uri != null)
							{
								results = new Uri[] { uri };
								showStatusMessage(successLevel, "Got photo ...");
							}
							else
							{
								results = null;
							}

							Log.d("MY_DEBUG", "onActivityResult() Photo: selectedFileUriArray=" + results);
						}
						else
						{
							results = WebChromeClient.FileChooserParams.parseResult(resultCode, intentOnActivityResult);
							if (results != null)
							{
								showStatusMessage(successLevel, "Got picture.");
							}
						}
					}
					else    // resultCode has another value besides -1
					{
						if (resultCode == RESULT_CANCELED)               // 0
						{
							Log.d("MY_DEBUG", "FILE_CHOOSER: resultCode==RESULT_CANCELED");
						}
						else
						{
							Log.d("MY_DEBUG", "FILE_CHOOSER: resultCode=" + resultCode + " != RESULT_OK  and  != RESULT_CANCELED");
						}
						results = null;
					}

					if (results == null) showStatusMessage(errorLevel, "Didn't get a picture.");

					Log.d("MY_DEBUG", "onActivityResult() selectedFileUriArray=" + (results != null ? results : "NULL"));
					// The WebView must get exactly one reply per chooser; null tells it nothing
					// was chosen.
					filePathCallback.onReceiveValue(results);

					// Cleared so the next chooser starts without a leftover callback or photo.
					filePathCallback = null;
					cameraPhotoUri = null;
					fileChooserMode = -1;
					captureEnabled = false;
				}
				break;
				case 7:                                               // Pick contact request
				{
					if (resultCode == RESULT_OK)
					{
						try
						{
							// The picked row's URI is queried for its display name and phone
							// number.
							Uri contactData = intentOnActivityResult.getData();
							Cursor cur = getContentResolver().query(contactData, null, null, null, null);
							if (cur == null)
							{
								Log.d("*MY_ERROR*", "contactPicked() cursor is NULL");
								return;
							}
							if (cur.moveToFirst())
							{
								String name;
								String phoneNo;

								int nameColumnIndex = cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
								int phoneIndex = cur.getColumnIndex(Phone.NUMBER);

								name = cur.getString(nameColumnIndex);
								phoneNo = cur.getString(phoneIndex);

								if (webView != null && contactCallbackFunction != null && !contactCallbackFunction.isEmpty())
								{
									String cbName = escapeStringForJS2(name);
									String cbPhoneNo = escapeStringForJS2(phoneNo);
									String jsCallBackForContactPicked = contactCallbackFunction + "( '" + cbName + "', '" + cbPhoneNo + "' );";
									postToWebView2(webView, jsCallBackForContactPicked);
								}
								else
								{
									Log.d("MY_DEBUG", "contactPicked() jsCallBackForContactPicked is NULL or Empty");
								}
								// The page and callback are cleared after use, so a later result
								// is not delivered to an old page.
								webView = null;
								contactCallbackFunction = null;
							}
							else
							{
								Log.d("*MY_ERROR*", "contactPicked() cursor.moveToFirst returned FALSE");
							}
							cur.close();
						}
						catch (Exception e)
						{
							webView = null;
							contactCallbackFunction = null;
							Log.e("*MY_ERROR*", "contactPicked() Exception:" + e.getLocalizedMessage(), e);
							e.printStackTrace();
					}
					}
					else if (resultCode == RESULT_CANCELED)
					{
						Log.d("MY_DEBUG", "PICK_CONTACT_REQUEST: resultCode==RESULT_CANCELED");
					}
					else
					{
						Log.d("MY_DEBUG", "PICK_CONTACT_REQUEST: resultCode=" + resultCode + " != RESULT_OK  and  != RESULT_CANCELED");
					}
				}
				break;


				default:
					Log.d("*MY_ERROR*", "onActivityResult(): Unexpected requestCode=" + requestCode);
					super.onActivityResult(requestCode, resultCode, intentOnActivityResult);
			}
	}
    public static String currentAppAlias = "";
    public static String appBottomNavMenu;
    /**
     * Set in onCreate from the build that wrote the files: below 68 everything is downloaded
     * again, below 82 the icons.
     */
    public static boolean forceDownloadAll;
    public static WeakReference<MainAndWebActivity> activityRef;
    public static boolean forceDownloadIcons;
    public static boolean deviceRegistered;


    public String serverHost;
    public String currentActivity;
    public SharedPreferences prefs1 = null;  // SharedPrefs = non shared
    public SharedPreferences prefs2 = null;  // Data = shared

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // Published first, so static helpers such as prepareFileChooser can reach this instance.
        activityRef = new WeakReference<>(this);

        Log.d("MY_DEBUG", "Starting onCreate() in MainAndWebActivity ....");
        Log.d("MY_DEBUG", "onCreate()  MY_PACKAGE_CLASS_NAME=uk.co.jalverex.jalverex   getPackageName=" + getPackageName() + "  BuildConfig.APPLICATION_ID=uk.co.newmillsnypd.nypd");
        Log.d("MY_DEBUG", "app_name=" + getString(R.string.app_name));
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_and_webview);

        // Three names for the private activity preferences and three for the shared "Data" file;
        // the class uses all of them, so each group must stay one object.
        preferences = appPrefs = prefs1 = getPreferences(Context.MODE_PRIVATE);
        dataPrefs = userPrefs = prefs2 = getSharedPreferences("Data", Context.MODE_PRIVATE);
        Log.d("MY_DEBUG", "SharedPrefs getSharedPreferences() Set Okay.");
        Log.d("MY_DEBUG", "appName=nypd");

        Log.d("MY_DEBUG", "**NEW Oct 2023: buildFlavor=nypdCurrent");

        appPrefix = "nypd";
        appPrefix = getPreferenceString(prefs1, "appPrefix", appPrefix); // the group chosen before, kept by saveAppPrefix
        Log.d("MY_DEBUG", "appPrefix=" + appPrefix);

        appDisplayName = getPreferenceString(prefs1, "appDisplayName", getString(R.string.app_name));

        // The alias last enabled by switchAppAlias, read back from the Data preferences.
        currentAppAlias = UserDefaults.getString(prefs2, "AppAliasName", "");
        appAliasName = currentAppAliasName = currentAppAlias;
        Log.d("MY_DEBUG", "currentAppAlias() BEFORE calling setAppAlias(): currentAppAlias=" + currentAppAlias);

        File oldFileDir = getApplicationContext().getFilesDir();
        String oldFilePath = String.valueOf(this.getApplicationContext().getFilesDir()) + File.separator;

        if (appPrefix == null) {
            Log.d("DEBUG_FILE_DIR", "appPrefix is NULL.");
        } else {
            if ("nypd".equals(appPrefix)) Log.d("DEBUG_FILE_DIR", "appName=nypd == appPrefix=" + appPrefix);
        }
        File myPublicNullDir = new File(getFilesDir(), "public_null");
        File myPublicAppNameDir = new File(getFilesDir(), "public_nypd");
        File myPublicAppPrefixDir = new File(getFilesDir(), "public_" + appPrefix);

        if (oldFileDir.exists()) {
            Log.d("DEBUG_FILE_DIR", "oldFileDir exists: " + oldFileDir.getAbsolutePath());
            File oldFileMenuFile = new File(oldFileDir, "MENU.txt");
            if (oldFileMenuFile.exists()) {
                Log.d("DEBUG_FILE_DIR", "oldFileDir contains a MENU file: "+ oldFileMenuFile.getAbsolutePath()+ " : "+oldFileMenuFile.lastModified());
            }
        }
        if (myPublicNullDir.exists()) {
            Log.d("DEBUG_FILE_DIR", "myPublicNullDir exists: " + myPublicNullDir.getAbsolutePath());
            File myPublicNullMenuFile = new File(myPublicNullDir, "MENU.txt");
            if (myPublicNullMenuFile.exists()) {
                Log.d("DEBUG_FILE_DIR", "myPublicNullDir contains a MENU file: "+ myPublicNullMenuFile.getAbsolutePath()+ " : "+myPublicNullMenuFile.lastModified());
            }
        }
        if (myPublicAppNameDir.exists()) {
            Log.d("DEBUG_FILE_DIR", "myPublicAppNameDir exists: " + myPublicAppNameDir.getAbsolutePath());
            File myPublicAppNameMenuFile = new File(myPublicAppNameDir, "MENU.txt");
            if (myPublicAppNameMenuFile.exists()) {
                Log.d("DEBUG_FILE_DIR", "myPublicAppNameDir contains a MENU file: "+myPublicAppNameMenuFile.getAbsolutePath()+" : "+myPublicAppNameMenuFile.lastModified());
            }
        }
        if (myPublicAppPrefixDir.exists()) {
            Log.d("DEBUG_FILE_DIR", "myPublicAppPrefixDir exists: " + myPublicAppPrefixDir.getAbsolutePath());
            File myPublicAppPrefixMenuFile = new File(myPublicAppPrefixDir, "MENU.txt");
            if (myPublicAppPrefixMenuFile.exists()) {
                Log.d("DEBUG_FILE_DIR", "myPublicAppPrefixDir contains a MENU file: "+myPublicAppPrefixMenuFile.getAbsolutePath()+" : "+myPublicAppPrefixMenuFile.lastModified());
            }
        }

        File myOldMenuFile = new File(oldFileDir, "MENU.txt");
        File myPublicNullMenuFile = new File(myPublicNullDir, "MENU.txt");
        File myPublicAppPrefixMenuFile = new File(myPublicAppPrefixDir, "MENU.txt");

        // Use the first directory that already holds a MENU.txt, otherwise public_null
        File myDynamicDir = null;
        // A public_nypd folder holding MENU.txt is used when public_null has none; with no
        // MENU.txt anywhere, public_null is created and used.
        if (myPublicNullDir.exists() && myPublicNullMenuFile.exists()) {
            myDynamicDir = myPublicNullDir;
            Log.d("DEBUG_FILE_DIR", "myPublicNullDir exists and contains MENU file, so using it:"+myPublicNullMenuFile.getAbsolutePath());
        } else if (myPublicAppPrefixDir.exists() && myPublicAppPrefixMenuFile.exists() ) {
            myDynamicDir = myPublicAppPrefixDir;
            Log.d("DEBUG_FILE_DIR", "myPublicAppPrefixDir exists and contains a MENU file, so using it: "+myPublicAppPrefixMenuFile.getAbsolutePath());
        } else if (oldFileDir.exists() && myOldMenuFile.exists()) {
            myDynamicDir = oldFileDir;
            Log.d("DEBUG_FILE_DIR", "myOldFileDir exists and contains a MENU file, so using it: "+myOldMenuFile.getAbsolutePath());
        } else {
            myDynamicDir = myPublicNullDir;
            Log.d("DEBUG_FILE_DIR", "myPublicNullDir does *NOT* exist, but will use it.");
        }

        if (!myDynamicDir.exists()) {
            if (!myDynamicDir.mkdirs()) {
                Log.d("*MY_ERROR*", "ERROR: Failed to mkdir subdir 'public: myPublicDir.getPath()=" + myDynamicDir.getPath());
            }
        }
        // The separator at the end lets file names be appended directly.
        dataDirectory = myDynamicDir.getPath() + File.separator;
        Log.d("MY_DEBUG","filePath: oldFilePath="+oldFilePath);
        Log.d("MY_DEBUG","filePath: myPublicDir="+myDynamicDir.getPath() + File.separator);
        Log.d("MY_DEBUG","filePath="+dataDirectory);

        File myDataFileDir = new File(getFilesDir(), "jsdata");
        if (!myDataFileDir.exists()) {
            if (!myDataFileDir.mkdirs()) {
                Log.d("*MY_ERROR*", "ERROR: Failed to mkdir subdir 'jsdata': myDataFileDir.getPath()=" + myDataFileDir.getPath());
            }
        }
        dataFilePath = myDataFileDir.getPath() + File.separator;
        Log.d("MY_DEBUG", "myDataFilePath=" + dataFilePath);

        // Move the app's files from the old files directory into the chosen data directory
        File oldFileList = new File(oldFilePath);
        Log.i("FileList:", "In oldFilePath=" + oldFilePath+  "  oldFileDir.getPath()=" + oldFileList.getPath());
        // Files left directly in the files directory by older builds are moved into the data
        // directory under the same names.
        File[] files = listDirectoryFiles(oldFileList);
        int moveFailedCount = 0;
        if (files == null) {
            Log.d("*MY_ERROR*", "MOVE_FILES failed: files == null");
        } else if (files.length==0) {
            Log.d("*MY_ERROR*", "MOVE_FILES failed: files == 0");
        } else {

            for (int i = 0; i < files.length; i++) {
                File movingFile = files[i];
                String movingFileName = movingFile.getName();
                String lastModifiedTime = (new Date(movingFile.lastModified())).toString();

                // Only web file types or names made solely of letters, digits, '-' and '_' are
                // moved; "p12.html" and "MENU" qualify, "cache.db" does not.
                String regex = "^.*\\.(html|txt|css|js|png|jpg|jpeg|gif)$";
                String regex2 = "^[a-zA-Z0-9\\-_]+$";

                if (!movingFileName.matches(regex) && !movingFileName.matches(regex2)) {
                    Log.i("NonMatchingFile " + i, movingFileName+": "+lastModifiedTime);
                    continue;
                }

                if (movingFile.equals(myDynamicDir)) {
                    Log.d("MY_DEBUG", "MOVE_FILE: NOT moving my subdirectory: " + movingFile.getPath());
                    continue;
                }
                if (movingFile.isFile()) {
                    File movedFile = new File(myDynamicDir, movingFileName);
                    Log.d("MY_DEBUG", "MOVE_FILE: " + movingFileName + " ===> " + movedFile.getPath());
                    // An existing file in the target wins; the old one stays in place and counts
                    // as a failed move.
                    if (movedFile.exists()) {
                        Log.d("*MY_ERROR*", "** MovedFile already exists: " + movingFileName);
                        moveFailedCount++;
                        continue;
                    }
                    if (movingFile.renameTo(movedFile)) {
                        Log.i("MY_DEBUG", "Moved file okay: " + movingFileName);
                    } else {
                        Log.d("*MY_ERROR*", "*** Failed to move file: " + movingFileName);
                        moveFailedCount++;
                    }
                } else {
                    Log.d("MY_DEBUG", "MOVE_FILE: This filename="+movingFileName+" is NOT a file, so skipping it. file.isDirectory=" + movingFile.isDirectory());
                }
            }
        }

        if (moveFailedCount > 0) {
            Log.d("*MY_ERROR*", "MOVE_FILE moveFailedCount="+moveFailedCount+" so maybe shut down?");
        }

        serverHost = "webserver.example";

        // Serve the data directory's files to the webview under /public_data/
        final String pathMain = "/public_data/";
        final ArrayList<Pair> handlerPairs = new ArrayList<>();
        // The asset loader maps the /public_data/ path on serverHost to myDynamicDir, so pages
        // load with an https origin instead of as file URLs.
        handlerPairs.add(new Pair(pathMain, new WebViewAssetLoader.InternalStoragePathHandler(this, myDynamicDir)));
        final ArrayList<PathMatcher> handlerPairsArrayList = new ArrayList<>();
        for (final Pair item : handlerPairs) {
            // The false argument stops the matcher from serving plain http requests.
            final PathMatcher newItem = new PathMatcher(serverHost, (String) item.first, false, (PathHandler) item.second);
            handlerPairsArrayList.add(newItem);
        }
        webViewAssetLoader = new WebViewAssetLoader(handlerPairsArrayList);
        myWebViewLocalUrl = localWebUrl = "https://" + serverHost+ pathMain;

        // Links are rebuilt now that appPrefix and appDisplayName are known.
        updateMenuWebLinks();

        initialiseMenus();

        loadDownloadTimestamps();
        UserDefaults.setWebViewTextSize(UserDefaults.getInt(prefs2, "WebViewTextSize", UserDefaults.webViewTextSize)); // the text size onStop saved

        // Copy the old settings from the non-shared prefs into the shared Data prefs
        try {

            String oldDeviceId = prefs1.getString("MyDeviceId", null);
            String newDeviceId = UserDefaults.getDeviceId(prefs2);
            String newExtraDeviceId = UserDefaults.getString(prefs2, "MyDeviceIdExtraKey", null);

            Log.d("MY_DEBUG", "DEVICE_ID: nonSharedPref:oldDeviceId="+oldDeviceId+"  sharedPref:newDeviceId="+newDeviceId);

            // An id from the old private preferences wins over the shared one; a real shared id it
            // displaces is kept under MyDeviceIdExtraKey.
            if (oldDeviceId != null && ! oldDeviceId.equals(newDeviceId)) {
                if (!"NEW".equals(newDeviceId)) {
                   UserDefaults.saveString(prefs2, "MyDeviceIdExtraKey", newDeviceId, true);
                   Log.d("MY_DEBUG", "NEW_DEVICE_ID: Saved the MYDEVICE_ID_EXTRA_KEY=" + newDeviceId);
                }
                UserDefaults.setMyDeviceId(prefs2, oldDeviceId);
            }

            String oldDeviceKey = prefs1.getString("MyDeviceKey", null);
            Log.d("MY_DEBUG", "MYDEVICE_KEY: nonSharedPref: oldDeviceKey="+oldDeviceKey+"  Data.getMyDeviceKey(sharedPref)="+UserDefaults.getDeviceKey(prefs2));

            String extraDeviceKey = UserDefaults.getDeviceKey(prefs2);

            String jsonParams = StringHelper.joinWithAmpersand(new String[]{"od=" + oldDeviceId, "nd=" + newDeviceId, "ed=" + newExtraDeviceId, "ok=" + oldDeviceKey, "sk=" + extraDeviceKey, "note=" + "note"});
            Log.d("MY_DEBUG", "Sending generic data to server: " + jsonParams);

            // The old key replaces the shared one only when it exists and differs. The in-memory
            // UserDefaults.deviceKey is updated together with the stored value.
            if (oldDeviceKey != null && ! oldDeviceKey.equals(UserDefaults.getDeviceKey(prefs2))) {
                UserDefaults.deviceKey = oldDeviceKey;
                UserDefaults.saveString(prefs2, "MyDeviceKey", oldDeviceKey, true);
            }

            String oldUseHtmlMenu = prefs1.getString("useHtmlMenu", null);
            Log.d("MY_DEBUG", "useHtmlMenu:  nonSharedPref: oldUseHtmlMenu="+oldUseHtmlMenu+"   Data.getUseHtmlMenu(sharedPref)="+UserDefaults.getHtmlMenuSetting(prefs2));
            if (oldUseHtmlMenu != null && ! oldUseHtmlMenu.equals(UserDefaults.getHtmlMenuSetting(prefs2))) {
                UserDefaults.htmlMenuSetting = oldUseHtmlMenu;
                UserDefaults.saveString(prefs2, "useHtmlMenu", oldUseHtmlMenu, true);
            }

            // -9999 marks a missing value, so only a stored old count or text size is copied
            // across.
            int oldUnreadNotifications = prefs1.getInt("NumUnreadNotifications", -9999);
            if (oldUnreadNotifications != -9999 && oldUnreadNotifications != UserDefaults.getUnreadNotifications(prefs2)) {
                UserDefaults.numUnreadNotifications = oldUnreadNotifications;
                UserDefaults.saveInt(prefs2, "NumUnreadNotifications", oldUnreadNotifications);
            }

            int oldWebViewTextSize = prefs1.getInt("WebViewTextSize", -9999);
            if (oldWebViewTextSize != -9999 && oldWebViewTextSize != UserDefaults.getWebViewTextSize()) {
                UserDefaults.setWebViewTextSize(oldWebViewTextSize);
            }

            Log.d("*MY_ERROR*", "GOT The OLD non-shared Prefs, and copied to new Data shared-prefs okay");
        } catch (Exception e) {
            Log.d("*MY_ERROR*", "get old String From non-shared Prefs FAILED: Exception: " + e);
        }

        actionBar = getSupportActionBar();
        if (actionBar == null) Log.d("*MY_ERROR*","actionBar from getSupportActionBar is NULL");

        String oldToken = getPreferenceString(prefs1, "NotificationToken", null);
        Log.d("MY_DEBUG", "OLDSharedPrefs: token: "+oldToken);

        userMenuSetting = getPreferenceString(prefs1, "userMenuSetting", userMenuSetting);
        if ("native".equals(userMenuSetting)) {
            useHtmlMenu = "0";
        } else if ("html".equals(userMenuSetting)) {
            useHtmlMenu = "1";
        } else if ("webeditor".equals(userMenuSetting)) {
            useHtmlMenu = UserDefaults.getHtmlMenuSetting(prefs2);
        } else {
            Log.d("*MY_ERROR*","Invalid value for userMenuSetting="+userMenuSetting);
        }

        mediaPlaybackNeedsUserGesture = prefs1.getBoolean("mediaPlaybackNeedsUserGesture", false);

        Log.d("MY_DEBUG", "Continuing in MainActivity after calling webviewactivity intent");
        Log.d("*MY_ERROR*", "*************** useLocalHost=false  Webserver=http://webserver.example/  ***************");

        Log.d("MY_DEBUG", "Setting Title to appDisplayName="+appDisplayName);

        String appInstallCode = getPreferenceString(prefs1, "appInstallCode", "");
        Log.d("MY_DEBUG","getStringFromUserDefaults(): appInstallCode="+((appInstallCode==null)?"NULL":appInstallCode));

        appBottomNavMenu = getPreferenceString(prefs1, "appBottomNavMenu", "");
        Log.d("MY_DEBUG", "appBottomNavMenu (from UserDefaults) = "+appBottomNavMenu);

        // An empty appBottomNavMenu leaves the bottom navigation untouched.
        if (appBottomNavMenu.isEmpty()) {
            Log.d("MY_DEBUG", "createOrUpdateBottomNavMenu() appBottomNavMenu="+appBottomNavMenu+" is EMPTY or (isGroupApp && appPrefix="+appPrefix+" == appName=nypd)");
        } else {
            if (!createOrUpdateBottomNavMenu()) Log.d("*MY_ERROR*","bottomNavMenu: createOrUpdateBottomNavMenu(): Failed to create the bottom navigation menu.");
            else Log.d("MY_DEBUG","bottomNavMenu: createOrUpdateBottomNavMenu() returned TRUE for: appBottomNavMenu="+appBottomNavMenu);
        }

        // "1" opens the HTML menu in the WebView; otherwise the list view is shown with the app
        // name as title.
        if ("1".equals(useHtmlMenu)) {
            Log.d("MY_DEBUG", "MainAndWebActivity: calling webviewactivity intent");
            startWebAppMenu();
        } else {
            setActionBarTitleCentered();
            setTitle(appDisplayName);
            listView = findViewById(R.id.listview_in_main_and_web_activity);
            if (listView == null) {
                AppLogger.debug("ListView", "onCreate(): findViewById(...) returned list as NULL");
            }

            listView.setVisibility(View.VISIBLE);
        }

        Log.d("MY_DEBUG","Getting navBarColourString from nonSharedPref");
        navBarColour = getPreferenceString(prefs1, "navBarColour","");
        navBarTextColour = getPreferenceString(prefs1, "navBarTextColour","");

        // Colours are applied when either value is set; setActionBarAndStatusBarColour then
        // rejects any value that is not #RRGGBB.
        if (navBarColour == null || navBarColour.isEmpty()) {
            if (navBarTextColour != null && !navBarTextColour.isEmpty()) {
                setActionBarAndStatusBarColour(this, getWindow(), getSupportActionBar(), navBarColour, navBarTextColour);
            }
        } else {
            setActionBarAndStatusBarColour(this, getWindow(), getSupportActionBar(), navBarColour, navBarTextColour);
        }

        Log.d("MY_DEBUG","navBarColourString="+navBarColour+"navBarTextColourString="+navBarTextColour);

        // The screen size must be known before registration posts it.
        getDisplaySize2();
        initialiseWebView();
        // UserDefaults.getDeviceId is read after the migration above, so the logger gets the migrated
        // id.
        if (UserDefaults.getDeviceId(prefs2) != null) {
            AppLogger.setDeviceId(UserDefaults.getDeviceId(prefs2));
        }

        setAppInfoVariables();
        // Files written by older builds need a full (or icon) redownload
        forceDownloadAll = (Integer.parseInt(appBuildWroteFiles) < 68);
        // Files written by build 75 keep their pages but get new icons, since 75 is not below 68
        // but is below 82.
        forceDownloadIcons = (Integer.parseInt(appBuildWroteFiles) < 82);

        // Deleting MENU.txt and VERSION.txt makes readMenu and readVersion2 find no data, which
        // triggers the download dialog below.
        if (forceDownloadAll) {
            Log.d("MY_DEBUG", "forceDownloadAll is true (as appBuildThatWroteFiles=" + appBuildWroteFiles + ") so deleting any Menu.txt and Version.txt files to force redownloading of all menus/pages/notifications.");
            deleteFile(dataDirectory, "MENU.txt");
            deleteFile(dataDirectory, "VERSION.txt");
            deleteFile(dataDirectory, "p0.html");
            deleteFile(dataDirectory, "NOTIFICATION.txt");
        }
        if (forceDownloadIcons) {
            Log.d("MY_DEBUG", "Deleted " + deleteIconFiles(dataDirectory) + " icon files");
        }

        // Registered for the activity's lifetime; onDestroy unregisters the same three receivers.
        LocalBroadcastManager.getInstance(this).registerReceiver(
             tokenReceiver, new IntentFilter("tokenReceiver"));

        LocalBroadcastManager.getInstance(this).registerReceiver(
                fetchMenuPagesReceiver, new IntentFilter("fetchMenuPagesNotifReceiver"));
        LocalBroadcastManager.getInstance(this).registerReceiver(
                zeroBadgeReceiver, new IntentFilter("registerZeroBadgeWithServerReceiver"));

        Log.d("MY_DEBUG", "READ_VERSION A: readVersion(): filePath=" + dataDirectory);
        boolean menuRead = readMenu(dataDirectory);
        boolean versionRead = readVersion2(dataDirectory);
        File versionFile = new File(dataDirectory, "VERSION.txt");
        Log.d("MY_DEBUG", (versionFile.exists() ? "1: READ_VERSION: Version file exists in: " : "2: READ_VERSION: Version file does **NOT** exist in: ") + versionFile.getPath());
        File oldVersionFile = new File(getFilesDir(), "VERSION.txt");
        Log.d("MY_DEBUG", (oldVersionFile.exists() ? "3: READ_VERSION: Version file exists in: " : "4: READ_VERSION: Version file does **NOT** exist in: ") + oldVersionFile.getPath());
        Log.d("MY_DEBUG", "DOWNLOAD_ALL: B: READ_VERSION useHtmlMenu=" + useHtmlMenu + "  readMenu=" + (menuRead ? "true" : "false") + "  readVersion=" + (versionRead ? "true" : "false"));
        Log.d("MY_DEBUG", "READ_VERSION: C: readVersion(): filePath=" + dataDirectory);
        // && binds before ||: the dialog shows when VERSION.txt could not be read, or when the
        // list menu is used and MENU.txt is missing.
        if (!"1".equals(useHtmlMenu) && !menuRead || !versionRead) {
            downloadDialog = showAlertDialog2(downloadDialog, this, "Downloading menu and pages", downloadUrl);
        }

        // Versions are zeroed after readVersion2 set them, so the next fetch treats every part as
        // outdated.
        if (forceDownloadAll) {
            Log.d("MY_DEBUG", "forceDownloadAll is true so setting all versions to '0' to force redownloading of all menus/pages/notifications");
            pagesVersion = "0";
            menuVersion = "0";
            notificationsVersion = "0";
            downloadedWebappMenuVersion = "0";
            UserDefaults.numUnreadNotifications = 0;
            UserDefaults.saveInt(prefs2, "NumUnreadNotifications", 0);
            UserDefaults.numReadNotifications = 0;
            UserDefaults.saveInt(prefs2, "NumReadNotifications", 0);
            lastDownloadStartMillis = 0L;
            lastDownloadEndMillis = 0L;
            lastVersionCheckMillis = 0L;
        }
        if (forceDownloadIcons) {
            Log.d("MY_DEBUG", "forceDownloadIcons is true so setting menu version to '0' to force redownloading of all icons (and menus)");
            menuVersion = "0";
            lastDownloadStartMillis = 0L;
            lastDownloadEndMillis = 0L;
            lastVersionCheckMillis = 0L;
        }

        if (!"1".equals(useHtmlMenu)) {
            loadMainMenu(dataDirectory, listView);
        }

        if (getIntent() != null) {
            if (getIntent().getAction() != null) {
                Log.d("MY_DEBUG", "IntentAction: " + getIntent().getAction());
            }
            if (getIntent().getExtras() != null) {
                Log.d("MY_DEBUG", "IntentExtrasSize: " + Integer.toString(getIntent().getExtras().size()));
            }
            if (getIntent().getExtras() != null && getIntent().getExtras().size() > 0) {
                Log.d("MY_DEBUG", "Received extras in onCreate()");
                BaseBundle extras = getIntent().getExtras();
                Log.d("MY_DEBUG", "IntentCategories: " + (getIntent().getCategories() != null ? getIntent().getCategories().toString() : "NULL"));
                for (String key : extras.keySet()) {
                    Log.d("MY_DEBUG", "MainAndWebActivity: getExtras: Key: " + key + " Value: " + extras.get(key));
                }
                String notificationId = extras.getString("nid");
                Log.d("MY_DEBUG", "notificationId: " + (notificationId == null ? "" : notificationId) + "   Extras: " + extras);
            }
        }

        // A copy launched on top of an existing task finishes itself, leaving the first instance
        // in charge.
        if (!isTaskRoot()) {
            Log.d("MY_DEBUG", "Activity is not root task. Finishing.");
            finish();
        }

        Log.d("MY_DEBUG", "In onCreate() MainAndWebActivity:  Calling registerDeviceWithServer forceReg=false");
        registerDeviceWithServer();
        if (registerTask == null) getNumNotificationsFromServer(); // else the registration's reply asks
        setFirebaseToken();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // the channels that push notifications are shown in
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(NotificationChannelFactory.createReminderChannel());
            if (NotificationChannelFactory.getFallbackChannel(notificationManager) == null) notificationManager.createNotificationChannel(NotificationChannelFactory.createFallbackChannel("Notifications"));
        }
        // The count last confirmed to the server defaults to the local count, so a reset is
        // requested only when a saved value exists and differs.
        if (UserDefaults.getInt(prefs2, "NumUnreadNotificationsSetOnServer", UserDefaults.getUnreadNotifications(prefs2)) != UserDefaults.getUnreadNotifications(prefs2)) {
            zeroBadgeWithServer();
        }

        Log.d("*MY_ERROR*", "NOT calling check_for_app_update() in case causes the onResume()");
        // A forced update check; startFirstQueuedFetch still waits while an earlier fetch task is
        // running or pending.
        queueFetch("checkForUpdates", true,null,null,null,null,null,null,null,null);
        Log.d("MY_DEBUG", "Finished onCreate() in MainAndWebActivity.");
    } // onCreate()
            /**
             * Page and callback waiting for the notification permission answer, handled under
             * request code 3.
             */
            public WebView notificationPermissionWebView = null;
            public String notificationPermissionJsCallback = null;
            public String contentDisposition;
            public String mimetype;
            public String userAgent;
            /**
             * Registered once by downloadFile and unregistered in onDestroy.
             */
            public static DownloadCompleteReceiver onComplete;

            // Pick Contact
            public String selectedContactName;

            public static final StringHelper taskHelper = null;
            public static final int errorMessageLevel = errorLevel;
            public static final int successMessageLevel = successLevel;
            public static DownloadTask fetchTask;
            public static DownloadTask secondaryTask;
            public int pageId = -1;


//---------------------------------------------------------------------------------------------------------------------
@Override
public final void onDestroy()
        {
        Log.d("MY_DEBUG", "onDestroy() in WebviewActivity: webView=" + (webView2==null?"NULL":"NOT null"));

            if (webView2 != null)
            {
            Log.d("MY_DEBUG", "onDestroy() in WebviewActivity: webView not null, so calling:  webView.loadUrl('about:blank');  webView.onPause();" );

            // Loading about:blank and pausing stop page scripts and media before the reference is
            // dropped.
            webView2.loadUrl ( "about:blank" );
            webView2.onPause();
            webView2= null;
            }

        if (mediaPlayer != null) { mediaPlayer.release(); mediaPlayer=null; }

        if (textToSpeech != null) { shutdownTTS2(); }

        if (onComplete != null) { unregisterReceiver(onComplete); onComplete = null; }

        // The three receivers registered in onCreate hold this activity
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(fetchMenuPagesReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(zeroBadgeReceiver);

        if (downloadDialog != null)
            {
            if (downloadDialog.isShowing()) { downloadDialog.dismiss(); }
            downloadDialog = null;
            }

        // A snackbar still current or queued in SnackbarManager is dismissed so it does not
        // outlive the activity; 3 is the manual dismiss event.
        if (messageSnackbar != null)
            {
            SnackbarManager manager = SnackbarManager.getInstance();
            SnackbarManager.Callback request = messageSnackbar.managerCallback;
            final boolean found;
            // The lookup is done while holding the lock on manager.lock, so the request cannot change
            // while it is checked; dispatchDismiss(3) is called only if the request was found.
            synchronized (manager.lock) { found = manager.isCurrentOrNext(request); }
            if ( found ) { messageSnackbar.dispatchDismiss(3); }
            messageSnackbar = null;
            }

        // A pending alias change is applied here as well as in onStop.
        if ( (appNameSuffix != null) && (!appAliasName.equals(appNameSuffix)) ) {  switchAppAlias();  }

        super.onDestroy();

        Log.d("MY_DEBUG", "After calling super.onDestroy():  webView = " + (webView2==null?"NULL":"NOT null") );
        }


//---------------------------------------------------------------------------------------------------------------------
@Override
public final boolean onOptionsItemSelected( MenuItem item )
        {
        Log.d("MY_DEBUG", "onOptionsItemSelected() key pressed" );
        Log.d("MY_DEBUG", "onOptionsItemSelected() item.getItemId()=" + item.getItemId() + "   R.id.action_webtextbigger =2131230798  R.id.action_webtextsmaller=2131230800   R.id.action_find_in_page_in_main_and_web_menu=2131230788" );

        // The Up arrow behaves like the Back button.
        if ( item.getItemId() == android.R.id.home )
            {
            Log.d("MY_DEBUG", "onOptionsItemSelected() home/back key pressed" );
            onBackPressed();
            return true;
            }
        else if ( item.getItemId() == R.id.action_webtextbigger_in_main_and_web_menu )
            {
            Log.d("MY_DEBUG", "TEXTSIZE: action_webtextbigger clicked before Data.getWebViewTextSize()=" + UserDefaults.webViewTextSize );
            // The size goes up by 20 with no upper limit; the new value is stored in
            // UserDefaults.webViewTextSize and saved to prefs in onStop().
            setWebViewTextSize2( UserDefaults.webViewTextSize += 20 );
            Log.d("MY_DEBUG", "TEXTSIZE: action_webtextbigger clicked after: Data.getWebViewTextSize()=" + UserDefaults.webViewTextSize );
            return true;
            }
        else if ( item.getItemId() == R.id.action_webtextsmaller_in_main_and_web_menu )
            {
            Log.d("MY_DEBUG", "TEXTSIZE: action_webtextsmaller clicked before Data.getWebViewTextSize()=" + UserDefaults.webViewTextSize );
            // Shrinking stops at 20: 40 goes down to 20, and 20 or less is left as it is.
            if (UserDefaults.webViewTextSize <= 20) { return true; }
            UserDefaults.webViewTextSize -= 20;
            setWebViewTextSize2( UserDefaults.webViewTextSize );
            Log.d("MY_DEBUG", "TEXTSIZE: action_webtextsmaller clicked after Data.getWebViewTextSize()=" + UserDefaults.webViewTextSize );
            return true;
            }
        else if ( item.getItemId() == R.id.action_find_in_page_in_main_and_web_menu )
            {
            Log.d("MY_DEBUG", "onOptionsItemSelected() find in page button pressed - but dropping through to the default handler" );
            // Fall through to the default
            }
        else if ( item.getItemId() == R.id.action_reload )
            {
            Log.d("MY_DEBUG", "action_reload: calling: fetchMenuAndPagesAndNotifications(forceFetch=true)");
            Log.d("MY_DEBUG", "MainAndWebActivity onOptionsItemSelected(R.id.action_reload) calling getPages_task: fetchMenuAndPagesAndNotifications forceFetch=true");
            // Reload queues a forced update check through the fetch queue.
            queueFetch("checkForUpdates",true, null,null,null,null,null,null,null, null);
            return true;
            }

        return super.onOptionsItemSelected( item );
        }

//---------------------------------------------------------------------------------------------------------------------

@Override
public final void onPause()
    {
    Log.d("MY_DEBUG", "onPause() in WebviewActivity: webView=" + (webView2==null?"NULL":"NOT null") + "   textToSpeech=" + (textToSpeech==null?"NULL":"NOT null")  );
    super.onPause();
    }

//---------------------------------------------------------------------------------------------------------------------
@Override
public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
    // Request codes: 1 phone state, 2 storage for a download, 3 notifications, 4 audio, 5 camera,
    // 7 contacts; the WebView request parked by requestWebPermission is answered under 4 and 5.
    switch (requestCode)
        {
        case 1: // MY_REQUEST_READ_PHONE_STATE
            {
                // If request is cancelled, the result arrays are empty.
            if ( (grantResults.length > 0) && (grantResults[ 0 ] == PackageManager.PERMISSION_GRANTED) )
                {
                // permission granted
                Log.d("MY_DEBUG", "onRequestPermissionsResult() MY_REQUEST_READ_PHONE_STATE: granted." );
                showSnackbarForMessage(successMessageLevel, this, "READ_PHONE_STATE Permission granted");
                }
            else
                {
                Log.d("MY_DEBUG", "onRequestPermissionsResult() MY_REQUEST_READ_PHONE_STATE: permission REFUSED." );
                // permission denied
                }
            }
            break;

//-----------------------------------------------------------------------
        case 4: // MY_REQUEST_PERMISSION_RECORD_AUDIO
            {

            if ((grantResults.length > 0)  &&  (grantResults[0] == PackageManager.PERMISSION_GRANTED))
                {
                Log.d("MY_DEBUG", "onRequestPermissionsResult() MY_REQUEST_PERMISSION_RECORD_AUDIO: granted." );
                showSnackbarForMessage(successMessageLevel, this, "Permission granted");

                if ( pendingPermissionRequest == null  )
                    {
                    break;
                    }
                pendingPermissionRequest.grant( pendingPermissionRequest.getResources() );
                pendingPermissionRequest= null;
                }
            else
                {
                showSnackbarForMessage(errorMessageLevel, this, "Permission Denied");
                if (pendingPermissionRequest != null) { pendingPermissionRequest.deny(); }
                }

            }
            break;

       case 5: // MY_REQUEST_PERMISSION_CAMERA
            {

            if ((grantResults.length > 0)  &&  (grantResults[0] == PackageManager.PERMISSION_GRANTED))
                {
                Log.d("MY_DEBUG", "onRequestPermissionsResult() MY_REQUEST_PERMISSION_CAMERA: granted." );
                showSnackbarForMessage(successMessageLevel, this, "Camera Permission granted");

                if ( pendingPermissionRequest == null  )
                    {
                    break;
                    }
                pendingPermissionRequest.grant( pendingPermissionRequest.getResources() );
                }
            else
                {
                showSnackbarForMessage(errorMessageLevel, this, "Camera Permission Denied");
                if (pendingPermissionRequest != null) { pendingPermissionRequest.deny();}
                }

            }
            break;

//-----------------------------------------------------------------------
        case 2: // MY_REQUEST_WRITE_EXTERNAL_STORAGE_for_DOWNLOAD
            {
                // If request is cancelled, the result arrays are empty.
            if ( (grantResults.length > 0)  &&  (grantResults[0] == PackageManager.PERMISSION_GRANTED) )
                {
                // permission granted
                Log.d("MY_DEBUG", "onRequestPermissionsResult() MY_REQUEST_WRITE_EXTERNAL_STORAGE_for_DOWNLOAD: Granted." );

                // The saved download resumes only if a URL was remembered before asking.
                if (downloadUrl2 == null || downloadUrl2.isEmpty() ) { break; }
                downloadFile(downloadUrl2, downloadUserAgent, downloadContentDisposition, downloadMimeType);

                }
            else
                {
                // permission denied

                Log.d("MY_DEBUG", "onRequestPermissionsResult() MY_REQUEST_WRITE_EXTERNAL_STORAGE_for_DOWNLOAD: permission REFUSED." );
                }
            }
            break;

//-----------------------------------------------------------------------
        case 7: // MY_REQUEST_PERMISSION_PICK_CONTACT
        {
        if ( (grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED) )
            {
            Log.d("MY_DEBUG", "onRequestPermissionsResult() MY_REQUEST_PERMISSION_PICK_CONTACT: granted." );
            showSnackbarForMessage(successMessageLevel, this, "Pick contact Permission granted");
            // The picker is reopened with the page and callback that the first pickContact call
            // stored.
            pickContact( webView, contactCallbackFunction );
            }
        else
            {
            showSnackbarForMessage(errorMessageLevel, this, "Pick contact Permission Denied");
            }
        }
        break;

//---------------------------------------------------------------------------------------------------------------------
        case 3: // MY_REQUEST_PERMISSION_POST_NOTIFICATIONS
            {
            final String permission_response;
            if ( (grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED) )
                {
                Log.d("MY_DEBUG", "onRequestPermissionsResult() MY_REQUEST_PERMISSION_POST_NOTIFICATIONS: granted." );
                showSnackbarForMessage(successMessageLevel, this, "Permission granted");
                permission_response = "true";
                }
            else
                {
                Log.d("MY_DEBUG", "onRequestPermissionsResult() MY_REQUEST_PERMISSION_POST_NOTIFICATIONS: permission REFUSED." );
                showSnackbarForMessage(errorMessageLevel, this, "Permission Denied");
                permission_response = "false";
                }

            if (notificationPermissionWebView != null && notificationPermissionJsCallback != null && !notificationPermissionJsCallback.isEmpty())
                {
                // notificationPermissionJsCallback is used as the name of a JavaScript function and called with a boolean
                // literal, e.g. "cb( true );" when notificationPermissionJsCallback is "cb".
                final String javascript_call = notificationPermissionJsCallback + "( " + permission_response + " );";
                postToWebView2( notificationPermissionWebView , javascript_call );
                }


            }
            break;

//---------------------------------------------------------------------------------------------------------------------
            default:
                {
                Log.d("*MY_ERROR*", "onRequestPermissionsResult() Unexpected Request code." );
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            break;
         }
        // Cleared after every code, so a parked WebView request never carries over to another
        // permission answer.
        pendingPermissionRequest = null;

    }
//---------------------------------------------------------------------------------------------------------------------
@Override
public final void onStop()
    {
    Log.d("MY_DEBUG", "onStop() in MainAndWebActivity webView=" + (webView2 == null?"NULL":"NOT null") );

    //--------------------------------------------------------
    // store the Web View text-size.
    if ( UserDefaults.getInt( dataPrefs, "WebViewTextSize", -9999) != UserDefaults.webViewTextSize )
        {
        UserDefaults.saveInt( dataPrefs, "WebViewTextSize" , UserDefaults.webViewTextSize );
        }

    if(textToSpeech != null)
        {
        // TTS is shut down only when it is idle: not while ttsStatus shows it initialising,
        // starting or speaking, and not while the engine is speaking; a null ttsStatus keeps it
        // alive too.
        if ((ttsStatus != null) && (!ttsStatus.equals("initialising")) && (!ttsStatus.equals("starting")) && (!ttsStatus.equals("speaking")) && (!textToSpeech.isSpeaking()))
            {
            shutdownTTS2();
            }
        }

    Log.d("MY_DEBUG", "newAppAliasName=" + ((appNameSuffix != null)? appNameSuffix: "NULL") + "  currentAppAliasName=" + appAliasName  );

    if ( (appNameSuffix != null) && (!appAliasName.equals(appNameSuffix)) ) {  switchAppAlias();  }

    super.onStop();
    }

    //---------------------------------------------------------------------------------------------------------------------
     public final void startFirstQueuedFetch()
        {
        // Starts the first queued fetch that is not queued, running or finished. It checks the
        // network and the download interval, then launches a getPages DownloadTask with the
        // version check URL; a non-forced fetch too soon after the last start is marked finished
        // and removed, and the next one is tried.
        FetchParams fetchParam = null;

        if ( fetchParamQueue.isEmpty() )
            {
            Log.d("MY_DEBUG", "runOnUiThreadFetchMenuAndPagesAndNotificationWithFirstInQueue() fetchParamQueue is EMPTY");
            return;
            }

        // entries are logged up to the first one not yet queued, running or finished, which
        // fetchParam then holds; it is null when there is none
        for ( int i=0; i<fetchParamQueue.size(); i++ )
            {
            try
                {
                fetchParam = fetchParamQueue.get(i);
                Log.d( "MY_DEBUG","FetchMenuAndPagesAndNotificationWithFirstInQueue[" +i + "]: id=" + fetchParam.id + "  type=" + fetchParam.fetchType + " force=" + fetchParam.forceFetch + "  passcode=" + (fetchParam.passcode==null?"NULL" : fetchParam.passcode) + "  queued=" + fetchParam.queued + "  running="  + fetchParam.running + "  finished="  + fetchParam.finished + "  failed="  + fetchParam.failed );
                if ( ! (fetchParam.queued) && ! (fetchParam.running) && ! (fetchParam.finished) )
                    {
                    if (fetchParam.failed) {  Log.d("*MY_ERROR*","FetchMenuAndPagesAndNotificationWithFirstInQueue[" +i + "]: Task has previously failed, but at present is NOT queued, nor running, nor finished, so will try rerunning it."   ); }
                    Log.d("MY_DEBUG", "FetchMenuAndPagesAndNotificationWithFirstInQueue[" +i + "]: Will try running this task"   );
                    break; // the first entry not yet started
                    }
                else
                    {
                    Log.d("MY_DEBUG", "FetchMenuAndPagesAndNotificationWithFirstInQueue[" +i + "]: Task is queued (ie. a DownloadTask is created and pending or running) running or finished"   );
                    fetchParam = null;
                    }
                }
            catch (IndexOutOfBoundsException e)
                {
                Log.e("*MY_ERROR*", ": IndexOutOfBoundsException in FetchMenuAndPagesAndNotificationWithFirstInQueue() list i=" + i + ":" + e.getLocalizedMessage(), e);
                fetchParam = null;
                }
            }

        if (fetchParam == null) { return; } // nothing waits to be started
        final String fetchType = fetchParam.fetchType;
        final boolean forceFetch = fetchParam.forceFetch;
        Log.d("MY_DEBUG", "runOnUiThreadFetchMenuAndPagesAndNotificationWithFirstInQueue: calling getPages_task: fetchMenuAndPagesAndNotifications : fetchParams.fetchType=" + fetchType + "  fetchParams.forceFetch=" + forceFetch);

        Log.d("MY_DEBUG", "Starting MainAndWebActivity.fetchMenuAndPagesAndNotifications(): getPages_task  fetchParam.forceFetch=" + forceFetch );


        // With no network the entry stays in the queue untouched, so a later call retries it.
        if ( isNetworkUnavailable() )
            {
            // Network is not available, so don't run the download-task;
            // display a message to check the network connection (ie. try again later)
            showSnackbarForMessage(errorMessageLevel, this, "Check your Wifi or Mobile-broadband connection, then touch the 'refresh button' at top right of menu.");
            }
        else
            {
            final Date now = new Date();
            // 300,000,000 ms is about 83 hours, so a non-forced fetch 10 hours after the last
            // start is skipped.
            final long nowMillis = now.getTime();

            //---------------------------------------------------
            if ( (!forceFetch) && ((nowMillis-lastDownloadStartMillis) < 300000000) )
                {
                // It is not necessary to do a forceCheck, and it is not enough time since the last Download-Start to run the Download,
                // so don't run the download-task.

                if (Looper.getMainLooper().getThread() != Thread.currentThread())
                    {
                    runOnUiThread( new FetchQueueRemover(this, fetchParam, 0 ));
                    }
                else
                    {
                    // The entry is marked finished before removal, so any other holder of it sees
                    // it as done.
                    fetchParam.finished = true;
                    final boolean removed = fetchParamQueue.remove(fetchParam);
                    if (!removed) { Log.d("*MY_ERROR*", "FAILED to Remove the fetchParams from the fetchParamQueue");  }
                    }

                // move on to the next queued fetch (nothing happens if the queue is empty)
                if (Looper.getMainLooper().getThread() != Thread.currentThread())
                    {
                    runOnUiThread( new ActivityUiRunner(this, 2 ) );
                    }
                else
                    {
                    startFirstQueuedFetch();
                    }
                }
            else
                {
                // remember the time (in milliseconds) when we last started to download files (in the background).
                UserDefaults.saveLong( dataPrefs, "LastDownloadedStartDateTime" , nowMillis );
                // The start time is saved before the task runs, so a fetch that fails still delays
                // the next non-forced one.
                lastDownloadStartMillis = nowMillis;

                String versionCheckUrl = getVersionUrl(UserDefaults.getDeviceId(dataPrefs), fetchParam);
                Log.d("MY_DEBUG", "getPages_task: Calling DownloadTask: " + versionCheckUrl);

                // determine if the previous one is still running (in which case don't start another one!)
                if (fetchTask != null)
                    {
                    // Only one fetch task runs at a time; while the previous one is running or
                    // pending, this entry stays unqueued and a later call can start it.
                    if (fetchTask.getStatus() == AsyncTask.Status.RUNNING)
                        {
                        Log.d("MY_DEBUG", "getPages_task: This task is already RUNNING, with task=" + fetchTask.myTaskId + " New url=" + versionCheckUrl);
                        return;
                        }
                    else if (fetchTask.getStatus() == AsyncTask.Status.PENDING)
                        {
                        Log.d("MY_DEBUG", "getPages_task: This task is PENDING, with task=" + fetchTask.myTaskId + ". New url=" + versionCheckUrl);
                        return;
                        }
                    }
                else
                    {
                    Log.d("MY_DEBUG", "getPages_task: getPages_task is NULL which is Okay");
                    }

                Log.d("MY_DEBUG", "getPages_task: Calling execute downloadTask: " + versionCheckUrl);
                final String postParams = null;
                try
                    {
                    fetchTask = new DownloadTask(this, "getPages", fetchParam);
                    // queued is set before execution so the next scan passes over this entry.
                    fetchParam.queued = true;
                    fetchTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, versionCheckUrl, postParams);
                    }
                catch (CancellationException e)
                    {
                    Log.e("*MY_ERROR*", "Cancellation-Exception occurred for getPages_task new DownloadTask(): " + e.getLocalizedMessage(), e);
                    e.printStackTrace();
                    // On failure the flags are reset and failed is set, so the next scan picks the
                    // entry up again and retries it.
                    fetchParam.running = false;
                    fetchParam.queued = false;
                    fetchParam.failed = true;
                    isDebugBuild2();
                    }
                catch (Exception e)
                    {
                    Log.e("*MY_ERROR*", "Another Exception occurred for getPages_task new DownloadTask(): " + e.getLocalizedMessage(), e);
                    e.printStackTrace();
                    fetchParam.running = false;
                    fetchParam.queued = false;
                    fetchParam.failed = true;
                    isDebugBuild2();
                    }
                }
            }
        }

    //---------------------------------------------------------------------------------------------------------------------
        public final boolean isNetworkUnavailable()
    {
    // Make sure we are connected to wifi or mobile so that calls to webserver will work.
    final ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

    final NetworkInfo networkInfo;
    // True unless the active network is connected and is wifi or mobile, so an ethernet connection
    // also counts as unavailable here.
    if (connMgr == null)                                                            { Log.d("NETWORK", "ConnectivityManager Info is NULL"); return true; }
    else
        {
        networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo == null)                                                     { Log.d("NETWORK", "Network connMgr is NULL"); return true; }
        else if  (! networkInfo.isConnected())                                       { Log.d("NETWORK", "networkInfo.isConnected() is FALSE"); return true; }
        else if  (networkInfo.getType() != ConnectivityManager.TYPE_WIFI && networkInfo.getType() != ConnectivityManager.TYPE_MOBILE) { Log.d("NETWORK", "Network is not WIFI nor MOBILE"); return true; }
    }
    return false; // Network is available.
}

    public String downloadUserAgent;
    /**
     * Saved download details, replayed by onRequestPermissionsResult under code 2 once storage
     * permission is granted.
     */
    public String downloadUrl2;
    public String downloadMimeType;
    public int audioSessionId = -1;

    public final void queueFetch(String fetchTypeParam, boolean forceFetchParam,
                               String appPrefixParam, String appPasscodeParam,
                               String userNameParam, String groupNameParam,
                               String emailParam, String phoneParam,
                               String yearGroupParam, String appInstallCodeParam) {
        Log.d("MY_DEBUG", "Starting new runOnUiThreadFetchMenuAndPagesAndNotifications():" +
                " fetchTypeParam=" + fetchTypeParam + "  forceFetchParam=" + forceFetchParam +
                "  fetchParamQueue.size()=" + fetchParamQueue.size());
        // Without force, a non-empty queue absorbs the request and nothing new is added.
        if (!fetchParamQueue.isEmpty() && !forceFetchParam) {
            Log.d("MY_DEBUG", "runOnUiThreadFetchMenuAndPagesAndNotifications()"
                    + " !fetchParamQueue.isEmpty && !forceFetchParam: "
                    + "  fetchParamQueue.size()=" + fetchParamQueue.size() + " > 0");
            return;
        }
        Log.d("MY_DEBUG", "fetchParamQueue contains:");
        for (int i = 0; i < fetchParamQueue.size(); i++) {
            try {
                FetchParams fetchParam = (FetchParams) fetchParamQueue.get(i);
                Log.d("MY_DEBUG", "fetchParamQueue[" + i + "]: id=" + fetchParam.id +
                        "  type=" + fetchParam.fetchType + " force=" + fetchParam.forceFetch + "  passcode=" +
                        ((fetchParam.passcode == null) ? "NULL" : "****")
                        + "  queued=" + fetchParam.queued + "  running=" + fetchParam.running
                        + "  finished=" + fetchParam.finished + "  failed=" + fetchParam.failed);
            } catch (IndexOutOfBoundsException e) {
                Log.e("MY_DEBUG", ": IndexOutOfBoundsException in runOnUiThreadFetchMenuAndPagesAndNotificationWithFirstInQueue() " +
                        "list i=" + i + ":" + e.getLocalizedMessage(), e);
            }
        }
        @SuppressWarnings("TypeMayBeWeakened") FetchParams newFetchParams = new FetchParams();
        // Ids come from a shared counter, so requests are numbered in creation order.
        newFetchParams.id = ++FetchParams.idCounter;
        newFetchParams.failed = false;
        newFetchParams.finished = false;
        newFetchParams.running = false;
        newFetchParams.queued = false;
        // Every text parameter is trimmed, with null kept as null.
        newFetchParams.fetchType = (fetchTypeParam == null) ? null : fetchTypeParam.trim();
        newFetchParams.forceFetch = forceFetchParam;
        newFetchParams.appPrefix = (appPrefixParam == null) ? null : appPrefixParam.trim();
        newFetchParams.passcode = (appPasscodeParam == null) ? null : appPasscodeParam.trim();
        newFetchParams.userName = (userNameParam == null) ? null : userNameParam.trim();
        newFetchParams.groupName = (groupNameParam == null) ? null : groupNameParam.trim();
        newFetchParams.email = (emailParam == null) ? null : emailParam.trim();
        newFetchParams.phone = (phoneParam == null) ? null : phoneParam.trim();
        newFetchParams.yearGroup = (yearGroupParam == null) ? null : yearGroupParam.trim();
        newFetchParams.appInstallCode = (appInstallCodeParam == null) ? null : appInstallCodeParam.trim();
        if ((appPrefixParam != null) && !appPrefixParam.trim().isEmpty()) {
            Log.d("MY_DEBUG", "FetchParams:  sendFetchMenuPagesNotifReceiver(): setting appPrefixParam = " + appPrefixParam);
        }
        if ((appInstallCodeParam != null) && !appInstallCodeParam.trim().isEmpty()) {
            Log.d("MY_DEBUG", "FetchParams:  sendFetchMenuPagesNotifReceiver(): setting appInstallCode = " +
                    "appInstallCodeParam, where: appInstallCode=" + newFetchParams.appInstallCode + "  appInstallCodeParam=" + appInstallCodeParam);
        }
        // Any other fetch type replaces each waiting, not yet queued checkForUpdates entry, e.g.
        // an appInstalled fetch takes the place of a pending check; when a replacement is made the
        // new entry is not added a second time.
        if (!"checkForUpdates".equals(newFetchParams.fetchType)) {
            boolean newFetchAdded = false;
            for (int i = 0; i < fetchParamQueue.size(); i++) {
                try {
                    FetchParams fetchParam = (FetchParams) fetchParamQueue.get(i);
                    if ("checkForUpdates".equals(fetchParam.fetchType) && !fetchParam.queued) {
                        Log.d("MY_DEBUG", "Replacing fetchParamQueue[" + i + "]: id=" + fetchParam.id +
                                "  type=" + fetchParam.fetchType + " force=" + fetchParam.forceFetch + "  passcode=" +
                                ((fetchParam.passcode == null) ? "NULL" : "****")
                                + "  queued=" + fetchParam.queued + "  running=" + fetchParam.running
                                + "  failed=" + fetchParam.failed + " with newFetchParams");
                        fetchParamQueue.set(i, newFetchParams);
                        newFetchAdded = true;
                    }
                } catch (IndexOutOfBoundsException e) {
                    Log.e("MY_DEBUG", ": IndexOutOfBoundsException in runOnUiThreadFetchMenuAndPagesAndNotificationWithFirstInQueue() " +
                            "set(i=" + i + ",new):" + e.getLocalizedMessage(), e);
                }
            }//end for trying to dedupe checkForUpdates
            if (newFetchAdded) {
                startFirstQueuedFetch();
                return;
            }
        }
        if (fetchParamQueue.add(newFetchParams)) {
            Log.d("MY_DEBUG", "fetchParamQueue[]: NEW fetchParams added: id=" + newFetchParams.id + "  type=" + newFetchParams.fetchType +
                    "  force=" + newFetchParams.forceFetch + "  passcode=" +
                    ((newFetchParams.passcode == null) ? "NULL" : "****"));
        } else {
            Log.d("*MY_ERROR*", "Failed to add newFetchParams to the queue");
        }
        // Tries to start the first waiting entry, which may be an older one than this.
        startFirstQueuedFetch();
    }

    /**
     * Uses a contact picker to let the user select a phone contact.
     * Will request permission if that has not yet been granted.
     *
     * @return true if the picker was opened or permission was requested
     */
    public final boolean pickContact(WebView webView2, String contactCallbackFunctionParam) {
        // The page and callback are kept on the activity so onActivityResult can answer under code
        // 7, and so the permission path can reopen the picker.
        webView = webView2;
        contactCallbackFunction = contactCallbackFunctionParam;
        // Make sure we have permission to open Contacts database
        if (getApplicationContext().checkSelfPermission(Manifest.permission.READ_CONTACTS) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS},
                    7);
            return true;
        }
        // Start an activity that can be used to pick a contact
        //first open an intent to pick a phone number contact
        @SuppressLint("InlinedApi") final Intent contactPickerIntent =
                new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        try {
            startActivityForResult(contactPickerIntent, 7);
            return true;
        } catch (Exception e) {
            webView = null;
            contactCallbackFunction = null;
            Log.e("*MY_ERROR*", "contactPicked() Exception:" + e.getLocalizedMessage(), e);
            e.printStackTrace();
        }
        return false;
    }

    public final void clearUnreadNotifications() {
        int numUnreadNotificationsA;
        numUnreadNotificationsA = UserDefaults.getUnreadNotifications(dataPrefs);
        // Nothing happens when the count is already zero, so repeat visits send no reset.
        if (numUnreadNotificationsA == 0) {
            return;
        }
        Log.d("NOTIFICATIONS", "numUnreadNotificationsA: " + numUnreadNotificationsA);
        UserDefaults.numUnreadNotifications = 0;
        UserDefaults.saveInt(dataPrefs, "NumUnreadNotifications", 0);
        updateNotificationMenu();
        int numUnreadNotificationsB;
        numUnreadNotificationsB = numUnreadNotificationsA;
        Log.d("NOTIFICATIONS", "numUnreadNotificationsB: " + numUnreadNotificationsB);
        // Ask for zero badges to be registered with the server
        final Intent registerZeroBadgeWithServerIntent = new Intent("registerZeroBadgeWithServerReceiver");
        // This local broadcast uses the action zeroBadgeReceiver was registered for in onCreate.
        LocalBroadcastManager.
                getInstance(MainAndWebActivity.this).
                sendBroadcast(registerZeroBadgeWithServerIntent);
        int numUnreadNotificationsC;
        numUnreadNotificationsC = UserDefaults.getUnreadNotifications(dataPrefs);
        Log.d("NOTIFICATIONS", "numUnreadNotificationsC: " + numUnreadNotificationsC);
    }

    @SuppressWarnings("deprecation")
    public final void playSound(final Context contextParam, final int soundResIdParam) {
        Log.d("MY_DEBUG", "playAudio() starting with raw_sound_file_res_id=" + soundResIdParam);
        final AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                .build();
        final AudioManager audioManager =
                (AudioManager) contextParam.getSystemService(Context.AUDIO_SERVICE);
        // A fresh audio session for each sound; any previous player is released first so only one
        // sound plays at a time.
        audioSessionId = audioManager.generateAudioSessionId();
        Log.d("MY_DEBUG", "playAudio() got attributes and audioSessionId=" + audioSessionId);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // A negative resource id is reported as an error instead of played.
        if (soundResIdParam > -1) {
            try {
                mediaPlayer = MediaPlayer.create(contextParam, soundResIdParam, audioAttributes, audioSessionId);
                mediaPlayer.setOnCompletionListener(new AudioCompletionListener(this, 0));
                Log.d("MY_DEBUG", "playAudio() created MediaPlayer, and calling start for raw_sound_file_res_id=" + soundResIdParam);
                mediaPlayer.start();
            } catch (Exception e) {
                final String errorMessage = "playAudio() FAILED Exception: " + e;
                Log.d("*MY_ERROR*", errorMessage);
                showSnackbarForMessage(errorLevel, contextParam, errorMessage);
                e.printStackTrace();
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        } else {
            Log.d("*MY_ERROR*", "playAudio() audio_file_url is NULL or Empty");
            showSnackbarForMessage(errorLevel, contextParam,
                    "playAudio() audio_file_url is NULL or Empty");
        }
    }

    public final void postToWebView2(final WebView webView, final String jsToRun) {
        // Runs JavaScript on the WebView's thread via post; a null WebView, a finishing activity
        // or empty code drop the call with a log line.
        if ((webView == null) || isFinishing()) {
            Log.d("*MY_ERROR*", "postToWebView(): webView is NULL or app is finishing.");
            return;
        }
        if ((jsToRun == null) || jsToRun.isEmpty()) {
            Log.d("*MY_ERROR*", "postToWebView(): jsToRun is null or empty.");
            return;
        }
        webView.post(new JsRunnable(MainAndWebActivity.this, jsToRun, null, webView));
    }

    public final void saveAppPrefix(String appPrefixParam, String appInstallCodeParam) {
        //use and save new appPrefix entered
        if ((appPrefixParam == null) || appPrefixParam.isEmpty()) {
            Log.d("*MY_ERROR*", "processAppPrefixEnteredIntent(): onActivityResult() NO 'appPrefix' Param");
        } else {
            Log.d("MY_DEBUG", "processAppPrefixEntered(): appPrefixParam ='" + appPrefixParam + "'");
            Log.d("MY_DEBUG", "processAppPrefixEntered(): appInstallCodeParam ='" +
                    ((appInstallCodeParam == null) ? "NULL" : appInstallCodeParam) + "'");
            if ((appInstallCodeParam != null) && !appInstallCodeParam.isEmpty()) {
                //Save any (non-null non-empty) new appInstallCode
                saveStringToPrefs(preferences, "appInstallCode", appInstallCodeParam);
            } else {
                //Remove any old appInstallCode
                final String oldInstallCode = preferences.getString("appInstallCode", null);
                if (oldInstallCode != null) {
                    // putString with null removes the key, so an old install code is deleted when
                    // the new one is null.
                    saveStringToPrefs(preferences, "appInstallCode", appInstallCodeParam);
                }
                // Only this branch adopts the new prefix locally; with an install code, the prefix
                // reaches the server only through the appInstalled fetch below.
                appPrefix = appPrefixParam;
                saveStringToPrefs(preferences, "appPrefix", appPrefixParam);
                setWebMenuPageFilename2();
                updateMenuWebLinks();
            }//end of else for appInstallCodeParam is null or empty
            Log.d("MY_DEBUG", "saveAppPrefixAndDownloadPages(): setting all versions to \'0\'" +
                    " to force downloading of all menus/pages/notifications");
            // All versions and times are reset and the cached menu and version files deleted, so
            // the next fetch downloads the whole group.
            menuVersion = "0";
            pagesVersion = "0";
            notificationsVersion = "0";
            downloadedWebappMenuVersion = "0";
            //Previous values of lastDownloadedDateTime and times are now invalid
            lastDownloadedDateTime = "";
            UserDefaults.numUnreadNotifications = 0;
            UserDefaults.saveInt(dataPrefs, "NumUnreadNotifications", 0);
            UserDefaults.numReadNotifications = 0;
            UserDefaults.saveInt(dataPrefs, "NumReadNotifications", 0);
            lastDownloadStartMillis = 0;
            lastDownloadEndMillis = 0;
            lastVersionCheckMillis = 0;
            //Delete locally stored data files
            Log.d("MY_DEBUG", "onActivityResult():saveAppPrefix: Deleting data files in: " + dataDirectory);
            deleteFile(dataDirectory, "MENU.txt");
            deleteFile(dataDirectory, "VERSION.txt");
            deleteFile(dataDirectory, "p0.html");
            deleteFile(dataDirectory, "NOTIFICATION.txt");
            Log.d("MY_DEBUG", "MainAndWebActivity.processAppPrefixEntered: " +
                    "calling getPages_task: fetchMenuAndPagesAndNotifications forceFetch=true");
            queueFetch("appInstalled", true, appPrefixParam,
                    null, null, null, null, null, null, appInstallCodeParam);
        }//end of else appPrefixParam is null or empty
    }
	public static String appNotification;
	public static String navItem3Id = "-2";
	public static final ListItem selectGroupMenuItem = selectGroupItem;
/**
 * Reads MENU.txt from the given directory into the main menu list and the sub menus list.
 */
public final Boolean readMenu(final String fileDir) {
	int errorLevelCopy = MainAndWebActivity.errorLevel;

	Log.d("MY_DEBUG", "readMenu():  Starting readMenu()");

	int aboutMenuIdIndex = -1;
	int planMenuIdIndex = -1;
	int searchMenuIdIndex = -1;
	int ticketMenuIdIndex = -1;
	int selectYourGroupMenuIdIndex = -1;
	// notificationsMenuIndex is reset here because updateNotificationMenu reads it; the other
	// indexes are local to this call.
	notificationsMenuIndex = -1;

	FileInputStream is;
	BufferedReader reader;
	ArrayList menuSubItems;

	// Both lists are cleared together so their rows stay aligned.
	mainMenuList.clear();
	subMenusList.clear();


	final File menuFile = new File(fileDir, "MENU.txt");
	if (menuFile.exists()) {
		Log.d("MY_DEBUG", "readMenu(): Menu file does exist okay: " + menuFile.getAbsolutePath() + " - so reading it now: MENU.txt");
		Log.d("DEBUG_FILE_DIR", "readMenu(): Menu file does exist okay: " + menuFile.getAbsolutePath() + " - so reading it now: MENU.txt");
		// This file does exist - read it into the menu lists
		try {
			is = new FileInputStream(menuFile);
			reader = new BufferedReader(new InputStreamReader(is));
			String thisLine = reader.readLine();

			while (thisLine != null) {
				// Lines without a tab are ignored, so blank lines need no special handling.
				if (thisLine.indexOf("\t") != -1) {
					String[] col = thisLine.split("\t", -1);      // A negative limit means no limit. It will apply the pattern as many times as possible and the array can have any length. In effect it means don't throw away trailing empty columns.

					// A row like "HeaderImage\theader.png" sets the list header image instead of
					// adding a menu row.
					if (col.length > 1 && "HeaderImage".equals(col[0])) {
						// Special image header line
						listHeaderImage = col[1];
						Log.d("MY_DEBUG", "readMenu():  Read listheaderimage: " + listHeaderImage);
					} else {        // Menu item line with title and url - add to the menu lists
						// Column 0 holds key and icon separated by '|', e.g.
						// "Events|events_64.png".
						String[] keyCol = col[0].split("\\|", -1);
						String key = keyCol[0];

						Log.d("MY_DEBUG", "LINE: " + "key=" + key + "   keyCol.length=" + keyCol.length);

						// "HIDE" rows are skipped entirely and take no row in either list.
						if ("HIDE".equals(key.trim())) {
							// don't display this one to the user
						} else {
							menuSubItems = new ArrayList();
							ListItem mainItem;
							// The five special keys all follow the same pattern. The first '|'
							// field of column 1 replaces the shared id, held in the id of the
							// static item, but only when it is non-empty. The sub item built from
							// column 1 is stored in place of the static one. A repeated key is
							// only logged, and the later row wins the saved index.
							if ("Notifications".equals(key)) {
								// This is the Notification menu item
								if (notificationsMenuIndex > -1) {
									Log.d("MY_DEBUG", "readMenu() Notification Menu item already found at " +
											notificationsMenuIndex + " and " + mainMenuList.size());
								}
								if (col.length > 1) {
									if (col.length > 2) {
										Log.d("*MY_ERROR*", "Unexpected col.length > 2 for Notification Menu: " + thisLine);
									}
									String[] menuItem = col[1].split("\\|", -1);
									Log.d("MY_DEBUG", "readMenu()  col[1]:" + col[1] + "   subCols[1]:" + TextUtils.join(",", menuItem));
									if (!menuItem[0].isEmpty()) {
										notificationsPageId = menuItem[0];
										notificationMenuItem.setId(notificationsPageId);
									}
									// The fourth ListItem field (localFilename) is always "", and fields 3 and 4
									// of the entry are shifted into the fifth and sixth slots.
									// Missing fields default to "".
									ListItem item = new ListItem(menuItem[0],
											(menuItem.length > 1 ? menuItem[1] : ""),
											(menuItem.length > 2 ? menuItem[2] : ""),
											"",
											(menuItem.length > 3 ? menuItem[3] : ""),
											(menuItem.length > 4 ? menuItem[4] : ""));
									menuSubItems.add(item);
								} else {
									menuSubItems.add(notificationMenuItem);
								}
								notificationsMenuIndex = mainMenuList.size();
								mainItem = notificationMenuItem;
							} else if ("About".equals(key)) {
								// This is the About menu item
								if (aboutMenuIdIndex > -1) {
									Log.d("MY_DEBUG", "readMenu()  About Menu item already found at " +
											aboutMenuIdIndex + " and " + mainMenuList.size());
								}
								if (col.length > 1) {
									if (col.length > 2) {
										Log.d("*MY_ERROR*", "Unexpected col.length > 2 for About Menu: " + thisLine);
									}
									String[] menuItem = col[1].split("\\|", -1);
									Log.d("MY_DEBUG", "readMenu()  col[1]:" + col[1] + "   subCols[1]:" + TextUtils.join(",", menuItem));
									if (!menuItem[0].isEmpty()) {
										aboutId = menuItem[0];
										aboutItem.setId(aboutId);
									}
									ListItem item = new ListItem(menuItem[0],
											(menuItem.length > 1 ? menuItem[1] : ""),
											(menuItem.length > 2 ? menuItem[2] : ""),
											"",
											(menuItem.length > 3 ? menuItem[3] : ""),
											(menuItem.length > 4 ? menuItem[4] : ""));
									menuSubItems.add(item);
								} else {
									menuSubItems.add(aboutItem);
								}
								aboutMenuIdIndex = mainMenuList.size();
								mainItem = aboutItem;
							} else if ("Search".equals(key)) {
								// This is the Search menu item
								if (searchMenuIdIndex > -1) {
									Log.d("MY_DEBUG", "readMenu()  Search Menu item already found at " +
											searchMenuIdIndex + " and " + mainMenuList.size());
								}
								if (col.length > 1) {
									if (col.length > 2) {
										Log.d("*MY_ERROR*", "Unexpected col.length > 2 for Search Menu: " + thisLine);
									}
									String[] menuItem = col[1].split("\\|", -1);
									Log.d("MY_DEBUG", "readMenu()  col[1]:" + col[1] + "   subCols[1]:" + TextUtils.join(",", menuItem));
									if (!menuItem[0].isEmpty()) {
										searchPageId = menuItem[0];
										searchItem.setId(searchPageId);
									}
									ListItem item = new ListItem(menuItem[0],
											(menuItem.length > 1 ? menuItem[1] : ""),
											(menuItem.length > 2 ? menuItem[2] : ""),
											"",
											(menuItem.length > 3 ? menuItem[3] : ""),
											(menuItem.length > 4 ? menuItem[4] : ""));
									menuSubItems.add(item);
								} else {
									menuSubItems.add(searchItem);
								}
								searchMenuIdIndex = mainMenuList.size();
								mainItem = searchItem;
							} else if ("Ticket".equals(key)) {
								// This is the Ticket menu item
								if (ticketMenuIdIndex > -1) {
									Log.d("MY_DEBUG", "readMenu()  Ticket Menu item already found at " +
											ticketMenuIdIndex + " and " + mainMenuList.size());
								}
								if (col.length > 1) {
									if (col.length > 2) {
										Log.d("*MY_ERROR*", "Unexpected col.length > 2 for Ticket Menu: " + thisLine);
									}
									String[] menuItem = col[1].split("\\|", -1);
									Log.d("MY_DEBUG", "readMenu()  col[1]:" + col[1] + "   subCols[1]:" + TextUtils.join(",", menuItem));
									if (!menuItem[0].isEmpty()) {
										ticketPageId = menuItem[0];
										ticketItem.setId(ticketPageId);
									}
									ListItem item = new ListItem(menuItem[0],
											(menuItem.length > 1 ? menuItem[1] : ""),
											(menuItem.length > 2 ? menuItem[2] : ""),
											"",
											(menuItem.length > 3 ? menuItem[3] : ""),
											(menuItem.length > 4 ? menuItem[4] : ""));
									menuSubItems.add(item);
								} else {
									menuSubItems.add(ticketItem);
								}
								ticketMenuIdIndex = mainMenuList.size();
								mainItem = ticketItem;
							} else if ("Plan".equals(key)) {
								// This is the Plan menu item
								if (planMenuIdIndex > -1) {
									Log.d("MY_DEBUG", "readMenu()  Plan Menu item already found at " +
											planMenuIdIndex + " and " + mainMenuList.size());
								}
								if (col.length > 1) {
									if (col.length > 2) {
										Log.d("*MY_ERROR*", "Unexpected col.length > 2 for Plan Menu: " + thisLine);
									}
									String[] menuItem = col[1].split("\\|", -1);
									Log.d("MY_DEBUG", "readMenu()  col[1]:" + col[1] + "   subCols[1]:" + TextUtils.join(",", menuItem));
									if (!menuItem[0].isEmpty()) {
										planPageId = menuItem[0];
										planItem.setId(planPageId);
									}
									ListItem item = new ListItem(menuItem[0],
											(menuItem.length > 1 ? menuItem[1] : ""),
											(menuItem.length > 2 ? menuItem[2] : ""),
											"",
											(menuItem.length > 3 ? menuItem[3] : ""),
											(menuItem.length > 4 ? menuItem[4] : ""));
									menuSubItems.add(item);
								} else {
									menuSubItems.add(planItem);
								}
								planMenuIdIndex = mainMenuList.size();
								mainItem = planItem;
							} else if ("Select your group".equals(key)) {
								// This is the Select your group menu item
								selectYourGroupMenuIdIndex = mainMenuList.size();
								Log.d("MY_DEBUG", "readMenu()  Found SelectYourGroup item already found at " + selectYourGroupMenuIdIndex);
								menuSubItems.add(selectGroupMenuItem);
								mainItem = selectGroupMenuItem;
							} else {
								//
								// All other menu items...
								//
								ListItem item = new ListItem("-1",
										key,
										(keyCol.length > 1 ? keyCol[1] : ""),
										"",
										"",
										"");

								// Each further column becomes one sub entry of the form
								// id|title|icon|webLink|…, e.g. "Events\t12|Day one\t13|Day two"
								// gives a two-entry submenu.
								for (int j = 1; j < col.length; j++) {
									// Add each URL on the *SAME* line (MENU.txt row) into the Subitems array
									String[] subCols = col[j].split("\\|", -1);

									ListItem subItem = new ListItem(subCols[0],
											(subCols.length > 1 ? subCols[1] : ""),
											(subCols.length > 2 ? subCols[2] : ""),
											"",
											(subCols.length > 3 ? subCols[3] : ""),
											(subCols.length > 4 ? subCols[4] : ""));
									menuSubItems.add(subItem);
								}
								mainItem = item;
							}
							// Add the complete menu item to the menus...
							if (!mainMenuList.add(mainItem) ||
									!subMenusList.add(menuSubItems)) {
								Log.d("*MY_ERROR*", "Failed to add to mainMenuList or subMenusList");
								is.close();
								return false;
							}
						}
					}
				}
				else {
					Log.d("MY_DEBUG", "Position of any tab character is -1 in: '" + thisLine + "' so ignoring the line");
				}

				thisLine = reader.readLine();
			}

			is.close();

		} catch (FileNotFoundException e) {
			Log.e("MY_DEBUG", "FileNotFoundException for file: MENU.txt  " + e.getLocalizedMessage(), e);
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			String compoundErrorMsg = "ERROR: IOException reading Menu file: " + e.getLocalizedMessage();
			Log.e("MY_DEBUG", compoundErrorMsg, e);
			e.printStackTrace();
			// errorLevelCopy is captured from errorLevel at entry and passed to showSnackbarForMessage
			// on the IOException and general Exception paths. The FileNotFoundException path does
			// not pass it.
			showSnackbarForMessage(errorLevelCopy, this, compoundErrorMsg);
			return false;
		} catch (Exception e) {
			String errMsg = "Exception while reading file: MENU.txt  " + e.getLocalizedMessage();
			Log.e("MY_DEBUG", errMsg, e);
			e.printStackTrace();
			showSnackbarForMessage(errorLevelCopy, this, errMsg);
			return false;
		}
	} else {
		Log.d("MY_DEBUG", "readMenu(): Menu file does *NOT* exist: " + menuFile.getAbsolutePath() + " - maybe as new install or buildVersion requires a fresh download: MENU.txt");
		Log.d("DEBUG_FILE_DIR", "readMenu(): Menu file does *NOT* exist: " + menuFile.getAbsolutePath() + " - maybe as new install or buildVersion requires a fresh download: MENU.txt");
	}

	// A Notifications row is always present: when MENU.txt lacks one, the default record is
	// inserted at row 0, shifting every other row down by one.
	if (notificationsMenuIndex == -1) {
		Log.d("MY_DEBUG", "readMenu()  Notifications menu option not found in the menu data from the webserver.");
		// Notifications not found in the menu data - so add the default notification menu item
		notificationsMenuIndex = 0;
		mainMenuList.add(notificationsMenuIndex, notificationMenuItem);
		ArrayList notificationSubItems = new ArrayList();
		notificationSubItems.add(notificationMenuItem);
		subMenusList.add(notificationsMenuIndex, notificationSubItems);
	}

	Log.d("MY_DEBUG", "readMenu()  SelectYourGroup isGroupApp=" +
			false +
			"  appName=sampleapp" +
			"  appPrefix=" + appPrefix +
			"  SelectYourGroup_RowNumber=" + selectYourGroupMenuIdIndex
	);


	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	// About menu feature item - must always be displayed
	//
	if (aboutMenuIdIndex == -1) {
		Log.d("MY_DEBUG", "readMenu()  About menu option not found in the menu data from the webserver.");
		// A missing About row is appended at the end of both lists.
		int position = mainMenuList.size();
		// Add the About menu item
		mainMenuList.add(position, aboutItem);
		ArrayList<ListItem> aboutMenuItems = new ArrayList<>();
		aboutMenuItems.add(aboutItem);
		subMenusList.add(position, aboutMenuItems);
	}

	// Ids read from MENU.txt change the page URLs, so the links are rebuilt.
	updateMenuWebLinks();

	return true;
}
    public SharedPreferences userPrefs = null;
    public static final int ERROR_LEVEL = errorLevel;

    public static DownloadTask registerTask;
    public static boolean isBadgeZeroed;

    public static String appVersion2;
    public static String localeLanguage;
    public static String localeLanguageCode;
    public static String localeRegionCode;
    public static String carrierCountryIso;

    public final Boolean readVersion2(String filepath) {
        if (filepath == null) {
            Log.d("*MY_ERROR*", "readVersion(): filepath is NULL");
            return false;
        }
        // An empty path is only logged; the lookup then resolves VERSION.txt against the default
        // parent directory.
        if (filepath.isEmpty()) {
            Log.d("*MY_ERROR*", "readVersion(): filepath is EMPTY");
        }
        Log.d("MY_DEBUG", "readVersion()  READ_VERSION Starting readVersion() filepath=" + filepath);
        File infile = new File(filepath, "VERSION.txt");

        // If "VERSION.txt" does not exist then we know that we have to download the files
        if (!infile.exists()) {
            Log.d("MY_DEBUG", "READ_VERSION  readVersion(): Version file does NOT exist: versionFileName=VERSION.txt  infile=" + infile);
            return false;
        }

        // Files written by a build below 10 are treated as stale even when VERSION.txt exists,
        // forcing a full download. This throws NumberFormatException if appBuildWroteFiles is
        // null or not a number, since the check sits outside the try block.
        if (Integer.parseInt(appBuildWroteFiles) < 10) {
            Log.d("MY_DEBUG", "READ_VERSION readVersion(): appBuildThatWroteFiles=" + appBuildWroteFiles + " < 10 so need new files download: VERSION.txt  infile=" + infile);
            return false;
        }

        // Open the "VERSION.txt" for reading with a FileInputStream (fis) & InputStreamReader (isr)
        try {
            FileInputStream fis = new FileInputStream(infile);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader buff = new BufferedReader(isr);
            String line;
            // Read all the lines one by one from the "VERSION.txt" file
            while ((line = buff.readLine()) != null) {
                // A version line needs at least five columns: "#V:", the pages, menu and
                // notifications versions, then either the date or the web menu version followed by
                // the date.
                String[] col = line.split("\t", -1);
                if (col.length < 5) {
                    Log.d("*MY_ERROR*", "readVersion(): col.length<5  Line=" + line);
                } else if ("#V:".equals(col[0])) {
                    // A date saved in the Data preferences wins over the one in the file.
                    lastDownloadedDateTime = UserDefaults.getString(userPrefs, "LastDownloadedDateTime", "");
                    pagesVersion = col[1];
                    menuVersion = col[2];
                    notificationsVersion = col[3];
                    // Six or more columns, e.g. "#V:\t5\t3\t9\t2\tdate", put the web menu version
                    // in column 4 and the date in 5; exactly five put the date in column 4 and the
                    // web menu version to "0".
                    if (col.length > 5) {
                        downloadedWebappMenuVersion = col[4];
                        if (lastDownloadedDateTime.isEmpty()) {
                            lastDownloadedDateTime = col[5];
                        }
                    } else {
                        downloadedWebappMenuVersion = "0";
                        if (lastDownloadedDateTime.isEmpty()) {
                            lastDownloadedDateTime = col[4];
                        }
                    }
                    Log.d("MY_DEBUG", "ReadMenuAndPages: readVersion(): GetUser1 downloadedDateTime: " + lastDownloadedDateTime);
                    Log.d("MY_DEBUG", "ReadMenuAndPages: readVersion(): GetUser2 downloadedDateTime: " + lastDownloadedDateTime);

                    Log.d("MY_DEBUG", "readVersion(): From VERSION.txt file: downloadedPubVersion = " + pagesVersion + " downloadedMenuVersion = " + menuVersion + " downloadedNotificationVersion = " + notificationsVersion + " downloadedWebappMenuVersion = " + downloadedWebappMenuVersion + " lastDownloadedDateTimeForAboutMsg = " + lastDownloadedDateTime);
                } else {
                    Log.d("MY_DEBUG", "readVersion(): Unexpected line in VERSION.txt file: '" + line + "' so ignoring this line");
                }
            }
            // Closing the file stream releases the file that the readers wrap.
            fis.close();
        }
        catch (FileNotFoundException e) {
            String errStr = "READ_VERSION: readVersion(): FileNotFoundException for file: VERSION.txt  infile=" + infile + "  " + e.getLocalizedMessage();
            Log.e("MY_DEBUG", errStr, e);
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            String errStr = "READ_VERSION: readVersion(): IOException reading Version file:   infile=" + infile + e.getLocalizedMessage();
            Log.e("MY_DEBUG", errStr, e);
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            String msg = "READ_VERSION: readVersion(): Exception while reading file: VERSION.txt  infile=" + infile + "  " + e.getLocalizedMessage();
            Log.e("MY_DEBUG", msg, e);
            e.printStackTrace();
            showSnackbarForMessage(ERROR_LEVEL, this, msg);
            return false;
        }
        Log.d("MY_DEBUG", "READ_VERSION:  readVersion(): Finished OKAY   infile=" + infile);
        return true;
    }


    // Send the registration details to our server
    public final void registerDeviceWithServer() {
        Log.d("MY_DEBUG", "register:  registerDeviceWithServer() starting...");
        Log.d("MY_DEBUG", "register:  Carrier saved was: " + this.preferences.getString("CarrierName",""));

        String osType = "Android";
        Log.d("MY_DEBUG", "setOSInfoVariables() osType=" + osType);

        // With a non-zero Play services status, the status text stands in for the version, e.g.
        // "SERVICE_MISSING".
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE);
        if (resultCode != 0) {
            playServicesVersion = ConnectionResult.getStatusString(resultCode);
        }
        else {
            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo("com.google.android.gms", 0);
                playServicesVersion = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Log.d("*MY_ERROR*", "GooglePlayServices NOT found: "+e.getLocalizedMessage());
                playServicesVersion = "NotFound";
            }
        }
        Log.d("MY_DEBUG", "GooglePlayServices msg=" +"Play Services: " + ConnectionResult.getStatusString(resultCode) + " Version found: " + playServicesVersion);
        Log.d("MY_DEBUG", "setOSInfoVariables()  PlayServicesVersion=" + playServicesVersion);

        Log.d("MY_DEBUG", "setOSInfoVariables()  Build.VERSION.RELEASE=" + Build.VERSION.RELEASE + "  Data.getOsVersion() = " + UserDefaults.getOsVersion());
        // BASE_OS needs API 23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.d("MY_DEBUG", "setOSInfoVariables()  Build.VERSION.BASE_OS=" + Build.VERSION.BASE_OS);
        }
        Log.d("MY_DEBUG", "setOSInfoVariables()  Build.VERSION.SDK_INT  osSDK = " + sdkVersion);

        // Get Carrier information
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            carrierName = tm.getNetworkOperatorName();
            carrierCountryIso = tm.getNetworkCountryIso(); //gets ISO country code
            Log.d("MY_DEBUG", "carrierName=" + carrierName);
            Log.d("MY_DEBUG", "carrierIsoCountryCode=" + carrierCountryIso);
        } else {
            Log.d("*MY_ERROR*", "setCarrierInfoVariables() TM is NULL");
        }

        // An English device set to the UK gives identifier "en_GB", code "en" and region "GBR".
        localeIdentifier = Locale.getDefault().toString();
        localeLanguage = Locale.getDefault().getDisplayLanguage();
        localeLanguageCode = Locale.getDefault().getLanguage();
        localeRegionCode = Locale.getDefault().getISO3Country(); //gets ISO country code
        Log.d("MY_DEBUG", "LOCALE: localeIdentifier: " + localeIdentifier + "  localePreferredLanguage: " + localeLanguage + "  localeLanguageCode: " + localeLanguageCode + "  localeRegionCode: " + localeRegionCode);

        String uuid = MainAndWebActivity.deviceUuid;
        // Registration goes ahead when the device has no id ("NEW" or "0") or any detail differs
        // from what handleRegistrationResponse last saved; otherwise the method returns here.
        if (("NEW".equals(UserDefaults.getDeviceId(userPrefs)) || "0".equals(UserDefaults.getDeviceId(userPrefs))) || !uuid.equals(preferences.getString("DeviceUuid","")) || !carrierName.equals(preferences.getString("CarrierName","")) || !UserDefaults.getOsVersion().equals(preferences.getString("OsVersion","")) || !UserDefaults.getBuildVersion().equals(preferences.getString("AppBuildVersion","")) || !playServicesVersion.equals(preferences.getString("PlayServicesVersion","")) || !localeIdentifier.equals(preferences.getString("LocaleIdentifier",""))) {
            ;
        }
        // We are fully registered so no need to get dynamic device values again
        else {
            return;
        }

        MainAndWebActivity.deviceManufacturer = Build.MANUFACTURER;
        MainAndWebActivity.deviceModel = Build.MODEL;
        MainAndWebActivity.buildType = Build.TYPE;
        Log.d("MY_DEBUG", "setDeviceInfoVariables()  Build.MANUFACTURER=" + deviceManufacturer);
        Log.d("MY_DEBUG", "Build.MODEL=" + deviceModel);
        Log.d("MY_DEBUG", "Build.TYPE=" + buildType);
        Log.d("MY_DEBUG", "Build.BRAND=" + Build.BRAND);
        Log.d("MY_DEBUG", "Build.DEVICE=" + Build.DEVICE);
        Log.d("MY_DEBUG", "Build.DISPLAY=" + Build.DISPLAY);
        Log.d("MY_DEBUG", "Build.ID=" + Build.ID);
        Log.d("MY_DEBUG", "Build.USER=" + Build.USER);
        Log.d("MY_DEBUG", "Build.HARDWARE=" + Build.HARDWARE);
        Log.d("MY_DEBUG", "Build.PRODUCT=" + Build.PRODUCT);
        String androidId = null;
        // The screen size is refreshed because the post includes it.
        getDisplaySize2();

        try {
            androidId = Settings.Secure.getString(this.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Log.e("*MY_WARNING*", "androidId : Settings.Secure.getString e.getLocalizedMessage(): Exception: "+e.getLocalizedMessage(), e);
        }
        Log.d("MY_DEBUG", "androidId=" + (androidId == null ? "NULL" : androidId));

        // Without a network the user is told and nothing is queued; the next start tries again.
        if (isNetworkUnavailable()) {
            showSnackbarForMessage(ERROR_LEVEL, this, "Please check your Wifi or mobile broadband connection is enabled, then restart this app, or continue viewing the already downloaded pages (last sync date/time is on the 'About' page).");
        } else {
            String APNS_NAME = "nypd";
            String UrlStr;
            UrlStr = "https://appserver.example/" + appPrefix + "/app_reg";
            String PostStr;
            // Free-text values such as the model, locale names and carrier are URL-encoded before
            // joining.
            PostStr = "d=" + UserDefaults.getDeviceId(userPrefs) + "&k=" + UserDefaults.getDeviceKey(userPrefs) + "&an=" + APNS_NAME + "&ab=" + UserDefaults.getBuildVersion() + "&av=" + encodeUrlParam(appVersion) + "&ap=" + appPrefix + "&na=" + notificationsAllowed + "&nt=" + MainAndWebActivity.notificationToken2 + "&ot=" + osType + "&ov=" + UserDefaults.getOsVersion() + "&ovs=" + sdkVersion + "&psv="+playServicesVersion+"&do=" + deviceManufacturer + "&dt=" + buildType+ "&dm=" + encodeUrlParam(deviceModel) + "&dw=" + deviceWidth + "&dh=" + appVersion2 + "&uuid=" + uuid + "&pl=" + encodeUrlParam(localeLanguage) + "&lc=" + encodeUrlParam(localeLanguageCode) + "&rc=" + encodeUrlParam(localeRegionCode) + "&cn=" + encodeUrlParam(carrierName) + "&cc=" + encodeUrlParam(carrierCountryIso);
            // The post data holds the device key, so only the URL is logged
            Log.d("MY_DEBUG", "saveReg  UrlStr: " + UrlStr);
            Log.d("MY_DEBUG", "register:  registerDeviceWithServer starting ...");
            // registerTask stays set afterwards, which onCreate checks to skip its own
            // notification count request.
            registerTask = new DownloadTask(this, "saveReg", null);
            registerTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, UrlStr, PostStr);
        }
    }

    public final void zeroBadgeWithServer() {
        // No network is only logged; the request is still queued.
        if (isNetworkUnavailable()) {
            Log.d("MY_DEBUG", "ZeroBadgeWithServer()  " + "msg=" + "No internet connection available to zero badge with server. Please check your Wifi or mobile broadband connect is enabled.");
        }
        if ("NEW".equals(UserDefaults.getDeviceId(userPrefs))) {
            Log.d("MY_DEBUG", "ZeroBadgeWithServer()  device_id is NEW so cannot zero the badge on server, so just returning");
            return;
        }
        String UrlStr = "https://appserver.example/" + appPrefix + "/app_badge_reset";
        String APNS_NAME = "nypd";
        // bc carries the current local unread count.
        String PostStr = "d="+UserDefaults.getDeviceId(userPrefs)+"&an="+APNS_NAME+"&ab="+UserDefaults.getBuildVersion()+"&ap="+appPrefix+"&nt="+notificationToken2+"&bc="+UserDefaults.getUnreadNotifications(userPrefs);
        Log.d("MY_DEBUG", "register:  registerZeroBadgeWithServer():  URL: " + UrlStr + "  POST:" + PostStr);
        zeroBadgeTask = new DownloadTask(this, "zeroBadge", null);
        zeroBadgeTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, UrlStr, PostStr);
    }

    // Asks the server for this device's notification count, which handleNumNotificationsResponse
    // stores as NumNotificationsFromServer for the page to read.
    public final void getNumNotificationsFromServer() {
        if ("NEW".equals(UserDefaults.getDeviceId(userPrefs))) {
            Log.d("MY_DEBUG", "getNumNotificationsFromServer()  device_id is NEW so the server has no count for it, so just returning");
            return;
        }
        String UrlStr = "https://appserver.example/" + appPrefix + "/app_num_notifications";
        numNotificationsTask = new DownloadTask(this, "getNumNotifications", null);
        numNotificationsTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, UrlStr, buildCommonQueryParams(UserDefaults.getDeviceId(userPrefs)));
    }


    // Hides the web view and shows the list menu again, setting the title, buttons and bottom nav for the main menu or a submenu
    final public void reshowListMenu() {
        Log.d("MY_DEBUG", "reshow_list_menu() Starting ....");
        if(actionBar!=null) actionBar.setHomeButtonEnabled(false);
        if(this.webView2 !=null) this.webView2.stopLoading();
        showWebView2(false);
        // Reference equality with mainMenuList tells whether a submenu is showing.
        boolean noSubMenu = mainAndSubmenuListForAdapter == mainMenuList;
        // Submenu title when showing a submenu, else the app name
        String mainTitle = (noSubMenu || mainListMenuOptionPickedName == null) ? appDisplayName : mainListMenuOptionPickedName;
        this.setTitle(mainTitle);
        this.setWebTextSizeButtonsEnabled(false);
        this.setFindInPageButtonEnabled(false);
        // Reload stays available on the list, while the page-only buttons are hidden.
        this.setReloadButtonEnabled(true);
        if(actionBar !=null) {
            actionBar.setDisplayHomeAsUpEnabled(!noSubMenu);
            actionBar.invalidateOptionsMenu();
        } else Log.d("*MY_ERROR*", "reshow_list_menu() actionBar is NULL");
        if (MainAndWebActivity.bottomNav != null) {
            if(!noSubMenu) {
                // A submenu unchecks the navigation item; the main list checks item 4.
                setBottomNavSelectedItem(0);
            } else {
                Log.d("MY_DEBUG", "reshow_list_menu() calling setBottomNavSelectedItemRunOnUiThread(R.id.bottomnav_action_menu);");
                setBottomNavSelectedItem(4);
            }
        }
        if(this.webView2 != null) {
            // The page is cleared and its history dropped, so Back from the list does not revisit
            // it.
            loadBlankPage();
            if(isEmulator2(Build.MODEL)) Log.d("*MY_ERROR*", "Calling my listWebviewHistory() as running in Emulator.");
            this.webView2.clearHistory();
        }
        mainMenuLoaded = false;
    }


    @Override
    public final void onBackPressed() {
        // The back button press has two different meanings dependent on whether the WebView is visible or the List menu
        if(this.webView2 != null && this.webView2.getVisibility() == View.VISIBLE) {
            Log.d("MY_DEBUG", "onBackPressed(): WebView must be VISIBLE:  webView.getVisibility() == View.VISIBLE is: " + ((this.webView2.getVisibility() == View.VISIBLE)?"TRUE":"FALSE"));
            Log.d("MY_DEBUG", "MainAndWebActivity:  onBackPressed(): webView.isFocused()=" + (this.webView2.isFocused()?"TRUE":"FALSE"));
            this.webView2.stopLoading();
            int stepsBack = 0;
            // A step count is worked out only when the WebView has history; otherwise stepsBack
            // stays 0.
            if(this.webView2.canGoBack()) {
                Log.d("MY_DEBUG", "onBackPressed()  Going back D: In: 'if webView.canGoBack()");
                if("1".equals(useHtmlMenu)) {
                    stepsBack = this.stepsBackSkipAbout2(true);
                } else {
                    stepsBack = this.stepsBackSkipAbout2(false);
                }
            }
            // 1 from stepsBackSkipAbout2 loads the web menu, -1 is a plain goBack, and anything
            // smaller jumps several entries at once.
            if(stepsBack ==1) {
                Log.d("MY_DEBUG", "onBackPressed: Going back D.0 stepsBack="+ stepsBack+" so: will load the web menu");
                startWebAppMenu();
            }
            else if(stepsBack ==-1) {
                Log.d("MY_DEBUG", "onBackPressed: Going back D.1 stepsBack="+ stepsBack+" so: goBack()");
                webView2.goBack();
            } else if(stepsBack <-1) {
                Log.d("MY_DEBUG", "onBackPressed: Going back D.2 stepsBack="+ stepsBack+" so: goBackOrForward()");
                webView2.goBackOrForward(stepsBack);
            } else if("1".equals(useHtmlMenu)) {
                Log.d("MY_DEBUG", "onBackPressed: useHtmlMenu==1 and stepsBack="+ stepsBack+" so will exit the app");
                ViewGroup parent3 = ((ViewGroup)webView2.getParent());
                if(parent3 != null) {
                    parent3.removeView(webView2);}
                this.webView2.clearCache(true);
                this.webView2.clearHistory();
                this.webView2.onPause(); // pause before destroying
                webView2.removeAllViews();
                webView2.destroyDrawingCache();
                webView2.pauseTimers();
                webView2.destroy();
                webView2 = null; // dereference the webView after destroy()
                super.onBackPressed();
                this.finish();
            } else {
                Log.d("MY_DEBUG", "onBackPressed: Going back F: to List menu appDisplayName="+appDisplayName);
                this.reshowListMenu();
            }
            return;
        }
        Log.d("MY_DEBUG", "onBackPressed()  Going back A: in: webView == null || webView.getVisibility() != View.VISIBLE");
        if(this.webView2 == null) {
            Log.d("MY_DEBUG", "onBackPressed(): webView is NULL");
        }
        if(listView == null) {
            Log.d("*MY_ERROR*", "onBackPressed(): list is NULL");
            return;
        }
        if(listView != null && listView.getVisibility() != View.VISIBLE) {Log.d("*MY_ERROR*", "onBackPressed(): list is NOT visible");}
        if(mainAndSubmenuListForAdapter == null) {
            Log.d("*MY_ERROR*", "In onBackPressed() the mainAndSubmenuListForAdapter is NULL");
            return;
        }
        // From a submenu, Back returns to the main list instead of leaving the app.
        if(mainAndSubmenuListForAdapter !=null && mainAndSubmenuListForAdapter != mainMenuList) {
            Log.d("MY_DEBUG", "onBackPressed()  Going back B");
            setMainOrSubmenuList(mainMenuList);
            mainMenuLoaded = false;
            if (actionBar != null) {
                actionBar.invalidateOptionsMenu();
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
            Log.d("MY_DEBUG", "onBackPressed: Setting menu list back to MAIN menu: as mainAndSubmenuListForAdapter != mainMenuList");
            return;
        }
        Log.d("MY_DEBUG", "onBackPressed()  Going back C");
        //If Main Menu only in memory and back button pressed again then exit
        super.onBackPressed();
    }

    @Override
    public final void onConfigurationChanged(final Configuration newConfig)
    {
        int orientation = newConfig.orientation;
        String orientationStr = orientation == Configuration.ORIENTATION_LANDSCAPE ? "LANDSCAPE" : orientation == Configuration.ORIENTATION_PORTRAIT ? "PORTRAIT" : "NEITHER";
        Log.d("MY_DEBUG", "CONFIG_CHANGE: "+orientationStr);
        super.onConfigurationChanged(newConfig);
    }
    public boolean searchActive = false;



    public final @Override boolean onCreateOptionsMenu(Menu menu) {

        StringBuilder logString = new StringBuilder();
        logString.append("onCreateOptionsMenu() starting:  menu=");
        logString.append(menu == null ? "NULL" : "OKAY");
        Log.d("MY_DEBUG", logString.toString());

        if (menu == null) {
            Log.d("*MY_ERROR*", "In MainAndWebActivity: onCreateOptionsMenu(): menu is NULL");
            return false;
        } else {
            // Captures the menu items into static fields for the enable helpers; a missing
            // find-in-page item, reload item or search view returns false, so the menu is not
            // shown.
            getMenuInflater().inflate(R.menu.menu_main_webview, menu);

            // Text size increase/decrease options
            webTextSmallerMenuItem = menu.findItem(R.id.action_webtextsmaller_in_main_and_web_menu);             // "smaller" text size button/menu item
            logString = new StringBuilder();
            logString.append("webviewActivity: onCreateOptionsMenu: webTextSmallerButton is ");
            logString.append(webTextSmallerMenuItem == null ? "NULL" : "OKAY");
            Log.d("MY_DEBUG", logString.toString());
            webTextBiggerMenuItem = menu.findItem(R.id.action_webtextbigger_in_main_and_web_menu);             // "bigger" text size button/menu item
            logString = new StringBuilder();
            logString.append("webviewActivity: onCreateOptionsMenu webTextBiggerButton is ");
            logString.append(webTextBiggerMenuItem == null ? "NULL" : "OKAY");
            Log.d("MY_DEBUG", logString.toString());

            // Search button/menu item
            findInPageMenuItem = menu.findItem(R.id.action_find_in_page_in_main_and_web_menu);             // search button
            logString = new StringBuilder();
            logString.append("webviewActivity: onCreateOptionsMenu findInPageButton is ");
            logString.append(findInPageMenuItem == null ? "NULL" : "OKAY");
            Log.d("MY_DEBUG", logString.toString());

            if (findInPageMenuItem == null) {
                Log.d("*MY_ERROR*", "onCreateOptionsMenu(): findInPageButton is NULL");
                return false;
            } else {
                reloadMenuItem = menu.findItem(R.id.action_reload);             // reload button
                logString = new StringBuilder();
                logString.append("webviewActivity: onCreateOptionsMenu reloadMenuItem is ");
                logString.append(reloadMenuItem == null ? "NULL" : "OKAY");
                Log.d("MY_DEBUG", logString.toString());
                if (reloadMenuItem == null) {
                    Log.d("*MY_ERROR*", "onCreateOptionsMenu(): reloadMenuItem is NULL");
                    return false;
                } else {
                    // Restore the button states while a search is active
                    if (searchActive) {
                        setWebTextSizeButtonsEnabled(true); // Enable/disable the smaller and bigger buttons for the WebView
                        if (changeActionbarButtons) setReloadAndFindInPageEnabled(true);
                    }

                    // Set up the search view in the action bar
                    searchView = (SearchView) findInPageMenuItem.getActionView();
                    if (searchView == null) {
                        Log.d("*MY_ERROR*", "In WebviewActivity.java: searchView is NULL");
                        return false;
                    } else {

                        // Style the SearchView's components in code
                        SearchView.SearchAutoComplete theTextArea = searchView.findViewById(R.id.search_src_text);
                        // A previous find-in-page query is put back into the text field.
                        if (findInPageQuery != null) theTextArea.setText(findInPageQuery);
                        theTextArea.setHintTextColor(Color.GRAY);
                        theTextArea.setTextColor(Color.BLACK);
                        searchView.setBackgroundColor(Color.WHITE);
                        ImageView searchIcon = searchView.findViewById(R.id.search_button);
                        searchIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                        ImageView closeIcon = searchView.findViewById(R.id.search_close_btn);
                        closeIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                        ImageView goIcon = searchView.findViewById(R.id.search_go_btn);
                        goIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                        ImageView voiceIcon = searchView.findViewById(R.id.search_voice_btn);
                        if (voiceIcon != null) voiceIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);


                        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
                        if (null != searchManager)
                            searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));

                        // Listener for search queries
                        searchView.setOnQueryTextListener(new FindInPageQueryListener(this));

                        // Listener for SearchView close
                        searchView.setOnCloseListener(() -> {
                            // Closing search restores reload and find-in-page and hides the text
                            // size buttons; returning false lets the SearchView run its default
                            // close behaviour.
                            findInPageMenuItem.collapseActionView();
                            // Called when the close button of the search view is pressed
                            if (null != searchView) {
                                Log.d("MY_DEBUG", "searchView closed");
                                changeActionbarButtons = false;
                                setReloadAndFindInPageEnabled(true);
                                setWebTextSizeButtonsEnabled(false);
                            }
                            return false;
                        });
                    }

                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }



    @Override
    public final void onLowMemory() {
        super.onLowMemory();
        // Only the cached date formats are released; code using them must recreate them.
        dateFormat = null;
        dateFormat2 = null;
    } // end onLowMemory()


    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("MY_DEBUG", "PUSH : ON NEW INTENT: intent.getExtras()="+intent.getExtras());
        Log.i("MY_DEBUG", "onNewIntent() called.");

        if (getIntent() != null) {

            if (null != intent.getAction()) {
                Log.d("MY_DEBUG", "IntentAction: " + intent.getAction());
            }
            if (null != intent.getExtras()) {
                Log.d("MY_DEBUG", "IntentExtrasSize: " + Integer.toString(intent.getExtras().size()));
            }
            StringBuilder logString = new StringBuilder()
                    .append("IntentCategories: ")
                    .append(intent.getCategories() == null ? "NULL" : intent.getCategories().toString());
            Log.d("MY_DEBUG", logString.toString());

            if (null != intent.getExtras() && intent.getExtras().size() > 0) {
                Log.d("MY_DEBUG", "Received extras in onNewIntent()");

                Bundle extras = intent.getExtras();

                String notificationId = extras.getString("nid");
                if (null == notificationId) notificationId="";

                Log.d("MY_DEBUG", "notificationId: " + notificationId + "   Extras: " + extras);

            }

            Log.d("MY_DEBUG", "***** MainAndWebActivity onNewIntent() calling getPages_task: fetchMenuAndPagesAndNotifications forceFetch=true");
            // A new launch intent queues a non-forced update check, which queueFetch drops when
            // another fetch is already queued.
            this.queueFetch("checkForUpdates", false,
                    null, null, null, null, null,
                    null, null, null);

        }
    }




    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        Log.d("MY_DEBUG", "onPrepareOptionsMenu() in WebviewActivity");

        // An open search is restored after the menu is rebuilt; posting to handler runs it after
        // menu preparation has finished.
        if (null != findInPageQuery && !findInPageQuery.isEmpty()) {
            String queryToRestore = findInPageQuery;
            if (handler != null && searchView != null && findInPageMenuItem != null)
                handler.post(() -> {
                    // Re-open the search view with the previous query
                    findInPageMenuItem.expandActionView();
                    searchView.setIconified(false);
                    searchView.setIconifiedByDefault(false);
                    searchView.setQuery(queryToRestore, true);
                });
        }

        return super.onPrepareOptionsMenu(menu);
    } // end onPrepareOptionsMenu()


    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        String outputString;
        // Touches that reach the activity are logged and shown in a snackbar; other actions go to
        // the default handler.
        switch (event.getAction()) {
            case MotionEvent.ACTION_OUTSIDE:
                outputString = "onTouch Movement occurred outside bounds of current screen element";
                break;
            case MotionEvent.ACTION_DOWN:
                float touchX = event.getX();
                float touchY = event.getY();
                int edgeFlags = event.getEdgeFlags();
                outputString = (edgeFlags & MotionEvent.EDGE_TOP) != 0 ? "onTouch Action was DOWN - flags=" + edgeFlags + "  at EDGE_TOP: X=" + touchX + " Y=" + touchY :
                        "onTouch Action was DOWN: flags=" + edgeFlags + " X=" + touchX + " Y=" + touchY;
                break;
            case MotionEvent.ACTION_MOVE:
                outputString = "onTouch Action was MOVE : flags=" + event.getFlags();
                break;
            case MotionEvent.ACTION_UP:
                outputString = "onTouch Action was UP: X=" + event.getX() + " Y=" + event.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
                outputString = "onTouch Action was CANCEL";
                break;
            default:
                return super.onTouchEvent(event);
        }
        Log.d("MY_DEBUG", outputString);
        MainAndWebActivity.showMessage(this, outputString);
        return true;
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        Log.d("MY_DEBUG", "onWindowFocusChanged(): hasFocus=" + (hasFocus ? "TRUE" : "FALSE"));

        super.onWindowFocusChanged(hasFocus);
    }

    /** Enables or disables both the reload and the find-in-page menu items. */
    public final void setReloadAndFindInPageEnabled(boolean enable) {
        setReloadMenuItemEnabled(enable);
        setFindInPageButtonEnabled(enable);
    }

    /** Shows a status message in the app's snackbar, in the given background colour. */
    public final void showStatusMessage(int colour, String message) {
        // Posted with runOnUiThread, so it can be called from any thread.
        runOnUiThread(() -> showSnackbarForMessage(colour, this, message));
    }

    /** Sets the WebView's text zoom, in percent. */
    public final void setWebViewTextSize2(int textSizePercent) {
        // Before the WebView exists the size is ignored; initialiseWebView applies the saved value
        // later.
        if (webView2 != null) {
            webView2.getSettings().setTextZoom(textSizePercent);
        }
    }

    /** The HTML web menu page of the current app prefix. */
    public final void setWebMenuPageFilename2() {
        webMenuPageFilename = "pmenu_" + appPrefix + ".html";
    }

    public final boolean setTtsSpeechRate(float newSpeechRate) {
        // The rate is remembered even without an engine; true only when the engine accepted it,
        // where 1.0 is normal and 1.5 is one and a half times as fast.
        speechRate = newSpeechRate;
        return textToSpeech != null && textToSpeech.setSpeechRate(newSpeechRate) == TextToSpeech.SUCCESS;
    }

    public final void setTtsVoice(String voiceName) {
        // An unknown name leaves the current voice unchanged.
        Voice voice = getVoiceFromName(voiceName);
        if (voice != null) {
            textToSpeech.setVoice(voice);
        }
    }

    /** Redraws the menu list and the options menu after the menu data changed. */
    public final void refreshMenuState() {
        if (mainMenuAdapter != null) {
            mainMenuAdapter.notifyDataSetChanged();
        }
        invalidateOptionsMenu();
    }

    /** Before the menu is read, the list shown is the main menu, so no submenu counts as open. */
    public final void initialiseMenus() {
        mainAndSubmenuListForAdapter = mainMenuList;
    }

    /**
     * Fills the bottom navigation with its pages (2 Notifications, 3 About, 4 Menu, 6 Search,
     * 7 Plan, 8 Ticket) and shows the page of the item picked.
     */
    public final boolean createOrUpdateBottomNavMenu() {
        bottomNav = bottomNavigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        if (bottomNav == null) {
            return false;
        }
        // appBottomNavMenu (the server's #B: line) names the items as the pages name them to
        // setBottomNavSelectedButton, e.g. "News,About,Menu"; empty means no bottom navigation.
        String[] pageNames = {"News", "About", "Menu", "Search", "Plan", "Ticket"};
        String[] titles = {notificationMenuItem.title, aboutItem.title, "Menu", searchItem.title, planItem.title, ticketItem.title};
        int[] ids = {2, 3, 4, 6, 7, 8};
        Menu menu = bottomNav.getMenu();
        // The menu is rebuilt from scratch on each call, so items no longer listed disappear.
        menu.clear();
        for (int i = 0; i < ids.length; i++) {
            // Commas on both sides make the match whole-name: "Menu" matches in "News,Menu", while
            // a partial name such as "Men" would not.
            if (("," + appBottomNavMenu + ",").contains("," + pageNames[i] + ",")) {
                menu.add(Menu.NONE, ids[i], Menu.NONE, titles[i]);
            }
        }
        bottomNav.setOnItemSelectedListener(item -> {
            switch (item.getItemId()) {
                // Returning true marks the tapped item as selected.
                case 2: return setWebviewContent2(notificationMenuItem, notificationMenuItem.title);
                case 3: return setWebviewContent2(aboutItem, aboutItem.title);
                case 6: return setWebviewContent2(searchItem, searchItem.title);
                case 7: return setWebviewContent2(planItem, planItem.title);
                case 8: return setWebviewContent2(ticketItem, ticketItem.title);
                default:
                    if ("1".equals(useHtmlMenu)) {
                        return startWebAppMenu();
                    }
                    reshowListMenu();
                    return true;
            }
        });
        // An empty item list hides the bar.
        bottomNav.setVisibility(menu.size() > 0 ? View.VISIBLE : View.GONE);
        updateNotificationMenu(); // the unread count's badge on item 2
        return true;
    }

    /**
     * Downloads a file linked in a page with the DownloadManager; DownloadCompleteReceiver reports
     * it when it has finished.
     */
    public final void downloadFile(String url, String userAgent, String contentDisposition, String mimeType) {
        // The name is guessed from the URL, Content-Disposition and MIME type, e.g. attachment;
        // filename="a.pdf" gives "a.pdf".
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType(mimeType);
        request.addRequestHeader("User-Agent", userAgent);
        request.setTitle(fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Saved in the app's external Downloads folder, which needs no storage permission from API
        // 19.
        request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, fileName);
        // The completion receiver is registered once and unregistered in onDestroy.
        if (onComplete == null) {
            onComplete = new DownloadCompleteReceiver();
            registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
        }
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        downloadId = manager.enqueue(request);
        // The id joins expectedDownloadIds so getDownloadStatus can report overall progress.
        expectedDownloadIds.add(downloadId);
        showSnackbarForMessage(successLevel, this, "Downloading " + fileName);
    }

    /**
     * Called by WebViewChromeClient.onShowFileChooser before it prepares a camera photo: clears the
     * last chooser's photo URI, so a chooser without a camera never delivers an old photo.
     */
    public static void prepareFileChooser() {
        // activityRef is weak, so a collected activity gives null and nothing is cleared.
        MainAndWebActivity activity = (activityRef == null) ? null : activityRef.get();
        if (activity != null) {
            activity.cameraPhotoUri = null;
        }
    }
}
