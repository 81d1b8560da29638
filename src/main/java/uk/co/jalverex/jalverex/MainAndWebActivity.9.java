package uk.co.jalverex.jalverex;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;
import e.l_2;
import e.o_2;
import e.x0_2;

import f0.b_2;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;

import logging.AppLogger;

import p1.f_2;
import p1.g_2;
import p1.h_2;
import p1.i_2;

import uk.co.newmillsnypd.nypd.R;

import webapp.Data;
import app.webview.MainActivityReceiver;
import app.webview.TaskHelper;

public class MainAndWebActivity extends o_2 {

    public static String appPrefix;
    public static String currentAppAlias = "";
    public static String appNameSuffix;
    public static String dataDirectory;
    public static String dataFilePath;
    public static String appBottomNavMenu;
    public static boolean forceDownloadAll;
    public static WeakReference activityRef;
    public static boolean forceDownloadIcons;
    public static boolean deviceRegistered;

    public static String appDisplayName = null;
    public static String navBarColour = null;
    public static String navBarStyle = null;

    public static String useHtmlMenu = "";
    public static String userMenuSetting = "webeditor";  // Gives: "0" or "1";
    public static boolean mediaPlaybackNeedsUserGesture = false;

    public static String notificationsUrl = "http://webserver.example/"+appPrefix+"/notifications";

    public static String aboutUrl = "http://webserver.example/"+appPrefix+"/about";
    public static String searchUrl = "http://webserver.example/"+appPrefix+"/search";

    public static String planFileName = "pplan_"+appPrefix+".html";

    public static String currentPageUrl;

    public static String appBuildThatWroteFiles;
    public static final String downloadUrl;

    public static String menuVersion;
    public static String pagesVersion;
    public static String notificationsVersion;
    public static String downloadedWebappMenuVersion;
    public static long lastDownloadStartMillis;
    public static long lastDownloadEndMillis;
    public static long lastNotificationsFetchTime;

    public static final ArrayList subMenusList;
    public static l_2 downloadDialog;
    public static x0_2 actionBar;

    public String serverHost;
    public String localWebUrl;
    public i_2 messageListener;
    public String currentPage2;
    public String currentActivity;
    public String selectedPageUrl;

    public ListView listView = null;
    public SharedPreferences prefs1 = null;  // SharedPrefs = non shared
    public SharedPreferences prefs2 = null;  // Data = shared

    public final MainActivityReceiver tokenReceiver = new MainActivityReceiver(this,1);
    public final MainActivityReceiver menuClickHandler = new MainActivityReceiver(this,2);
    public final MainActivityReceiver backHandler = new MainActivityReceiver(this,3);
    public WebView appWebView = null;
    public ValueCallback filePathCallback = null;

    public int loadCount = 0;
    public boolean isLoading = false;
    public ProgressBar progressBar = null;

    public boolean isFetching = false;
    public final MainActivityReceiver menuCallback = new MainActivityReceiver(this,0);

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // A weak reference lets static code reach this activity without keeping it alive after it
        // is destroyed.
        activityRef = new WeakReference<>(this);

        Log.d("MY_DEBUG", "Starting onCreate() in MainAndWebActivity ....");
        Log.d("MY_DEBUG", "onCreate()  MY_PACKAGE_CLASS_NAME=uk.co.jalverex.jalverex   getPackageName=" + getPackageName() + "  BuildConfig.APPLICATION_ID=uk.co.newmillsnypd.nypd");
        Log.d("MY_DEBUG", "app_name=" + getString(R.string.app_name));
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_and_webview);

        // prefs1 is private to this activity. prefs2 is the app-wide "Data" file that the
        // migration below fills.
        prefs1 = getPreferences(Context.MODE_PRIVATE);
        prefs2 = getSharedPreferences("Data", Context.MODE_PRIVATE);
        Log.d("MY_DEBUG", "SharedPrefs getSharedPreferences() Set Okay.");
        Log.d("MY_DEBUG", "appName=nypd");

        Log.d("MY_DEBUG", "**NEW Oct 2023: buildFlavor=nypdCurrent");

        appPrefix = "nypd";
        Log.d("MY_DEBUG", "appPrefix=" + appPrefix);

        appDisplayName = getPreferenceString(prefs1, "appDisplayName", getString(R.string.app_name));

        currentAppAlias = Data.getString(prefs2, "AppAliasName", "");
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
        // The order sets priority when more than one directory holds a MENU.txt: public_null
        // first, then public_<appPrefix>, then the bare files directory. If none holds one,
        // public_null is used and created below, so the chosen directory stays the same on every
        // later launch.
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
        // dataDirectory and dataFilePath end with a separator, so callers can append a bare file
        // name.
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

                String regex = "^.*\\.(html|txt|css|js|png|jpg|jpeg|gif)$";
                String regex2 = "^[a-zA-Z0-9\\-_]+$";

                // A name is moved only if it has one of the listed extensions or consists solely
                // of letters, digits, '-' and '_'. For example, "p0.html" and "MENU.txt" pass, and
                // so does "public_nypd". Such a directory is then skipped by the isFile() check
                // below.
                if (!movingFileName.matches(regex) && !movingFileName.matches(regex2)) {
                    Log.i("NonMatchingFile " + i, movingFileName+": "+lastModifiedTime);
                    continue;
                }

                // The chosen data directory can sit inside the old files directory, so it must
                // never be moved into itself.
                if (movingFile.equals(myDynamicDir)) {
                    Log.d("MY_DEBUG", "MOVE_FILE: NOT moving my subdirectory: " + movingFile.getPath());
                    continue;
                }
                if (movingFile.isFile()) {
                    File movedFile = new File(myDynamicDir, movingFileName);
                    Log.d("MY_DEBUG", "MOVE_FILE: " + movingFileName + " ===> " + movedFile.getPath());
                    // An existing target is never overwritten. The old copy stays where it is, and
                    // the clash counts as a failed move.
                    if (movedFile.exists()) {
                        Log.d("*MY_ERROR*", "** MovedFile already exists: " + movingFileName);
                        moveFailedCount++;
                        continue;
                    }
                    // renameTo returns false instead of throwing, so failures only show in the
                    // count and the log.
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

        // Failed moves are only logged. Start-up carries on with the chosen directory regardless.
        if (moveFailedCount > 0) {
            Log.d("*MY_ERROR*", "MOVE_FILE moveFailedCount="+moveFailedCount+" so maybe shut down?");
        }

        serverHost = "webserver.example";

        // Serve the data directory's files to the webview under /public_data/
        final String pathMain = "/public_data/";
        final ArrayList<b_2> handlerPairs = new ArrayList<>();
        handlerPairs.add(new b_2(pathMain, new f_2(this, myDynamicDir)));
        final ArrayList<h_2> handlerPairsArrayList = new ArrayList<>();
        for (final b_2 item : handlerPairs) {
            final h_2 newItem = new h_2(serverHost, (String) item.a, false, (g_2) item.b);
            handlerPairsArrayList.add(newItem);
        }
        messageListener = new i_2(handlerPairsArrayList);
        localWebUrl = "https://" + serverHost+ pathMain;

        updateMenuWebLinks();

        initialiseMenus();

        loadDownloadTimestamps();

        // Copy the old settings from the non-shared prefs into the shared Data prefs
        try {

            String oldDeviceId = prefs1.getString("MyDeviceId", null);
            String newDeviceId = Data.getMyDeviceId(prefs2);
            String newExtraDeviceId = Data.getString(prefs2, "MyDeviceIdExtraKey", null);

            Log.d("MY_DEBUG", "DEVICE_ID: nonSharedPref:oldDeviceId="+oldDeviceId+"  sharedPref:newDeviceId="+newDeviceId);

            // A device id found only in the old non-shared prefs wins over the shared one. A
            // shared id other than "NEW" is kept under MyDeviceIdExtraKey before it is replaced,
            // so it is not lost.
            if (oldDeviceId != null && ! oldDeviceId.equals(newDeviceId)) {
                if (!"NEW".equals(newDeviceId)) {
                   Data.setString(prefs2, "MyDeviceIdExtraKey", newDeviceId, true);
                   Log.d("MY_DEBUG", "NEW_DEVICE_ID: Saved the MYDEVICE_ID_EXTRA_KEY=" + newDeviceId);
                }
                Data.setMyDeviceId(prefs2, oldDeviceId);
            }

            String oldDeviceKey = prefs1.getString("MyDeviceKey", null);
            Log.d("MY_DEBUG", "MYDEVICE_KEY: nonSharedPref: oldDeviceKey="+oldDeviceKey+"  Data.getMyDeviceKey(sharedPref)="+Data.getMyDeviceKey(prefs2));

            String extraDeviceKey = Data.getMyDeviceKey(prefs2);

            String jsonParams = TaskHelper.buildJsonParams(new String[]{"od=" + oldDeviceId, "nd=" + newDeviceId, "ed=" + newExtraDeviceId, "ok=" + oldDeviceKey, "sk=" + extraDeviceKey, "note=" + "note"});
            Log.d("MY_DEBUG", "Sending generic data to server: " + jsonParams);

            // The old key replaces the shared one only when it exists and differs. The in-memory
            // Data.myDeviceKey is updated together with the stored value.
            if (oldDeviceKey != null && ! oldDeviceKey.equals(Data.getMyDeviceKey(prefs2))) {
                Data.myDeviceKey = oldDeviceKey;
                Data.setString(prefs2, "MyDeviceKey", oldDeviceKey, true);
            }

            String oldUseHtmlMenu = prefs1.getString("useHtmlMenu", null);
            Log.d("MY_DEBUG", "useHtmlMenu:  nonSharedPref: oldUseHtmlMenu="+oldUseHtmlMenu+"   Data.getUseHtmlMenu(sharedPref)="+Data.getUseHtmlMenu(prefs2));
            if (oldUseHtmlMenu != null && ! oldUseHtmlMenu.equals(Data.getUseHtmlMenu(prefs2))) {
                Data.useHtmlMenu = oldUseHtmlMenu;
                Data.setString(prefs2, "useHtmlMenu", oldUseHtmlMenu, true);
            }

            // -9999 marks "not stored" in the old prefs, so a real count is copied over only when
            // present and different.
            int oldUnreadNotifications = prefs1.getInt("NumUnreadNotifications", -9999);
            if (oldUnreadNotifications != -9999 && oldUnreadNotifications != Data.getNumUnreadNotifications(prefs2)) {
                Data.numUnreadNotifications = oldUnreadNotifications;
                Data.setInt(prefs2, "NumUnreadNotifications", oldUnreadNotifications);
            }

            // The same -9999 "not stored" marker applies to the text size.
            int oldWebViewTextSize = prefs1.getInt("WebViewTextSize", -9999);
            if (oldWebViewTextSize != -9999 && oldWebViewTextSize != Data.getWebViewTextSize()) {
                Data.setWebViewTextSize(oldWebViewTextSize);
            }

            Log.d("*MY_ERROR*", "GOT The OLD non-shared Prefs, and copied to new Data shared-prefs okay");
        } catch (Exception e) {
            Log.d("*MY_ERROR*", "get old String From non-shared Prefs FAILED: Exception: " + e);
        }

        actionBar = o();
        if (actionBar == null) Log.d("*MY_ERROR*","actionBar from getSupportActionBar is NULL");

        String oldToken = getPreferenceString(prefs1, "NotificationToken", null);
        Log.d("MY_DEBUG", "OLDSharedPrefs: token: "+oldToken);

        userMenuSetting = getPreferenceString(prefs1, "userMenuSetting", userMenuSetting);
        // userMenuSetting decides useHtmlMenu: "native" gives "0", "html" gives "1", and
        // "webeditor" uses the value stored in the shared Data prefs. Any other value leaves
        // useHtmlMenu as it was, "" at first, which later counts as the native menu.
        if ("native".equals(userMenuSetting)) {
            useHtmlMenu = "0";
        } else if ("html".equals(userMenuSetting)) {
            useHtmlMenu = "1";
        } else if ("webeditor".equals(userMenuSetting)) {
            useHtmlMenu = Data.getUseHtmlMenu(prefs2);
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

        if (appBottomNavMenu.isEmpty()) {
            Log.d("MY_DEBUG", "createOrUpdateBottomNavMenu() appBottomNavMenu="+appBottomNavMenu+" is EMPTY or (isGroupApp && appPrefix="+appPrefix+" == appName=nypd)");
        } else {
            if (!createOrUpdateBottomNavMenu()) Log.d("*MY_ERROR*","bottomNavMenu: createOrUpdateBottomNavMenu(): Failed to create the bottom navigation menu.");
            else Log.d("MY_DEBUG","bottomNavMenu: createOrUpdateBottomNavMenu() returned TRUE for: appBottomNavMenu="+appBottomNavMenu);
        }

        // The html menu skips the ListView setup entirely, so listView stays null in that mode.
        if ("1".equals(useHtmlMenu)) {
            Log.d("MY_DEBUG", "MainAndWebActivity: calling webviewactivity intent");
            startWebAppMenu();
        } else {
            setActionBarTitleCentered();
            setTitle(appDisplayName);
            listView = (ListView) findViewById(R.id.listview_in_main_and_web_activity);
            if (listView == null) {
                AppLogger.debug("ListView", "onCreate(): findViewById(...) returned list as NULL");
            }

            listView.setVisibility(View.VISIBLE);
        }

        Log.d("MY_DEBUG","Getting navBarColourString from nonSharedPref");
        navBarColour = getPreferenceString(prefs1, "navBarColour","");
        navBarStyle = getPreferenceString(prefs1, "navBarTextColour","");

        // The bar colours are applied when either the colour or the text style is non-empty.
        // Nothing is changed when both are empty.
        if (navBarColour == null || navBarColour.isEmpty()) {
            if (navBarStyle != null && !navBarStyle.isEmpty()) {
                setActionBarAndStatusBarColour(this, getWindow(), o(), navBarColour, navBarStyle);
            }
        } else {
            setActionBarAndStatusBarColour(this, getWindow(), o(), navBarColour, navBarStyle);
        }

        Log.d("MY_DEBUG","navBarColourString="+navBarColour+"navBarTextColourString="+navBarStyle);

        getDisplaySize2();
        initialiseWebView();
        // Data.getMyDeviceId is read after the migration above, so the logger gets the migrated
        // id.
        if (Data.getMyDeviceId(prefs2) != null) {
            AppLogger.setDeviceId(Data.getMyDeviceId(prefs2));
        }

        // Files written by older builds need a full (or icon) redownload
        forceDownloadAll = (Integer.parseInt(appBuildThatWroteFiles) < 68);
        forceDownloadIcons = (Integer.parseInt(appBuildThatWroteFiles) < 82);

        // These files are removed before readMenu/readVersion, so both reads fail and the download
        // dialog is shown.
        if (forceDownloadAll) {
            Log.d("MY_DEBUG", "forceDownloadAll is true (as appBuildThatWroteFiles=" + appBuildThatWroteFiles + ") so deleting any Menu.txt and Version.txt files to force redownloading of all menus/pages/notifications.");
            deleteFileInDir(dataDirectory, "MENU.txt");
            deleteFileInDir(dataDirectory, "VERSION.txt");
            deleteFileInDir(dataDirectory, "p0.html");
            deleteFileInDir(dataDirectory, "NOTIFICATION.txt");
        }
        // Icons are deleted before readMenu, and menuVersion is zeroed below, so the icons are
        // fetched again with the menu.
        if (forceDownloadIcons) {
            Log.d("MY_DEBUG", "Deleted " + deleteIconFiles(dataDirectory) + " icon files");
        }

        // The three receivers are registered under these action names. Broadcasts sent before this
        // point are not delivered here.
        b1.b_2.a(this).b(
             tokenReceiver, new IntentFilter("tokenReceiver"));

        b1.b_2.a(this).b(
                menuClickHandler, new IntentFilter("fetchMenuPagesNotifReceiver"));
        b1.b_2.a(this).b(
                backHandler, new IntentFilter("registerZeroBadgeWithServerReceiver"));

        Log.d("MY_DEBUG", "READ_VERSION A: readVersion(): filePath=" + dataDirectory);
        boolean menuRead = readMenu(dataDirectory);
        boolean versionRead = readVersion(dataDirectory);
        File versionFile = new File(dataDirectory, "VERSION.txt");
        Log.d("MY_DEBUG", (versionFile.exists() ? "1: READ_VERSION: Version file exists in: " : "2: READ_VERSION: Version file does **NOT** exist in: ") + versionFile.getPath());
        File oldVersionFile = new File(getFilesDir(), "VERSION.txt");
        Log.d("MY_DEBUG", (oldVersionFile.exists() ? "3: READ_VERSION: Version file exists in: " : "4: READ_VERSION: Version file does **NOT** exist in: ") + oldVersionFile.getPath());
        Log.d("MY_DEBUG", "DOWNLOAD_ALL: B: READ_VERSION useHtmlMenu=" + useHtmlMenu + "  readMenu=" + (menuRead ? "true" : "false") + "  readVersion=" + (versionRead ? "true" : "false"));
        Log.d("MY_DEBUG", "READ_VERSION: C: readVersion(): filePath=" + dataDirectory);
        // && binds tighter than ||, so this reads (!html && !menuRead) || !versionRead. A missing
        // version file always triggers the download. A missing menu triggers it only for the
        // native menu. For example, html menu with menuRead=false and versionRead=true shows no
        // dialog.
        if (!"1".equals(useHtmlMenu) && !menuRead || !versionRead) {
            downloadDialog = showDownloadDialog(downloadDialog, this, "Downloading menu and pages", downloadUrl);
        }

        // This runs after readMenu/readVersion, so it overrides whatever versions they loaded.
        // That makes the next fetch treat every menu, page and notification as out of date.
        if (forceDownloadAll) {
            Log.d("MY_DEBUG", "forceDownloadAll is true so setting all versions to '0' to force redownloading of all menus/pages/notifications");
            pagesVersion = "0";
            menuVersion = "0";
            notificationsVersion = "0";
            downloadedWebappMenuVersion = "0";
            Data.numUnreadNotifications = 0;
            Data.setInt(prefs2, "NumUnreadNotifications", 0);
            Data.numReadNotifications = 0;
            Data.setInt(prefs2, "NumReadNotifications", 0);
            lastDownloadStartMillis = 0L;
            lastDownloadEndMillis = 0L;
            lastNotificationsFetchTime = 0L;
        }
        if (forceDownloadIcons) {
            Log.d("MY_DEBUG", "forceDownloadIcons is true so setting menu version to '0' to force redownloading of all icons (and menus)");
            menuVersion = "0";
            lastDownloadStartMillis = 0L;
            lastDownloadEndMillis = 0L;
            lastNotificationsFetchTime = 0L;
        }

        // The native list is filled only after any forced version reset, so it reflects the files
        // left in dataDirectory.
        if (!"1".equals(useHtmlMenu)) {
            populateMenuList(dataDirectory, listView);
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

        // finish() does not stop this method. Registration and the update check below still run
        // for a non-root instance.
        if (!isTaskRoot()) {
            Log.d("MY_DEBUG", "Activity is not root task. Finishing.");
            finish();
        }

        Log.d("MY_DEBUG", "In onCreate() MainAndWebActivity:  Calling registerDeviceWithServer forceReg=false");
        registerDeviceWithServer();
        // The default equals the current count, so the badge is re-sent only when a stored
        // server-side count exists and differs from the local one.
        if (Data.getInt(prefs2, "NumUnreadNotificationsSetOnServer", Data.getNumUnreadNotifications(prefs2)) != Data.getNumUnreadNotifications(prefs2)) {
            registerBadgeCountWithServer();
        }

        Log.d("*MY_ERROR*", "NOT calling check_for_app_update() in case causes the onResume()");
        startTask("checkForUpdates", true,null,null,null,null,null,null,null,null);
        Log.d("MY_DEBUG", "Finished onCreate() in MainAndWebActivity.");
    } // onCreate()


}
