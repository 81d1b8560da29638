package uk.co.jalverex.jalverex;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import e.o_2;
import e.x0_2;

import h2.b_2;
import h2.e_2;
import h2.f_2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

import app.webview.UserDefaults;
import app.webview.MainActivityReceiver;
import app.webview.DownloadTask;
import app.webview.BarcodeFields;

public class MainAndWebActivity extends o_2 {

    public boolean captureEnabled = false;
    public MediaPlayer mediaPlayer = null;
    public ListView listView = null;
    public WebView webView = null;
    public int loadCount = 0;

    public SharedPreferences preferences = null;    // Preference data
    public SharedPreferences userPrefs = null;

    // Web view that displays the pages
    public WebView webView2 = null;
    public String webMenuPageFilename = "webMenuPageFilename_NOT_SET_YET";

    public static String appVersion = "";
    public static String appPrefix;
    public static String appDisplayName = null;

    public static x0_2 actionBar;
    public static BottomNavigationView bottomNav;
    public static final int DEFAULT_CACHE_MODE;

    public String actionTitle;

    public final MainActivityReceiver menuClickHandler = new MainActivityReceiver(this, 2);

    public static final int sdkVersion = Build.VERSION.SDK_INT;

    public static String playServicesVersion = "";

    // Plan page URL and its local file name
    public static String planUrl = "https://appserver.example/" + appPrefix + "/plan";
    public static String planFileName = "pplan_" + appPrefix + ".html";

    public static String useHtmlMenu = "";

    public static int currentPageId = -1;
    public static String currentPageUrl;

    public static DownloadTask registerTask;
    public static DownloadTask connectionHelper; // used for zeroing the badge on the server

    public static Boolean mainMenuLoaded;

    public static String appPasscode;

    public final static BarcodeFields notificationMenuItem;
    public static final BarcodeFields errorState;
    public static boolean forceDownloadIcons;
    public static boolean forceDownloadAll;
    public static boolean isBadgeZeroed;
    public static boolean deviceRegistered;

    public static final String deviceUuid;

    public static String notificationToken2;
    public static String appNotificationName;
    public static String appBuildThatWroteFiles;
    public static String buildType;
    public static String deviceWidth;   // device width sent on registration
    public static String deviceModel;
    public static String deviceManufacturer;

    public static String appVersion2;
    public static final ArrayList mainMenuList;
    public static ArrayList mainAndSubmenuListForAdapter;

    public static String menuVersion;
    public static String pagesVersion;
    public static String notificationsVersion;
    public static String lastDownloadedDateTime; // lastDownloadedDateTime for About message only
    public static String downloadedWebappMenuVersion;

    public static String localeIdentifier;
    public static String localeLanguage;
    public static String localeLanguageCode;
    public static String localeRegionCode;
    public static String carrierName;
    public static String carrierCountryIso;

    /**
     * Returns true only when VERSION.txt exists, the writing build is 10 or more, and the file
     * reads without an exception. Any false result tells the caller the files must be downloaded
     * again. An empty path is logged but still used.
     */
    public final Boolean readVersion2(String filepath) {
        if (filepath == null) {
            Log.d("*MY_ERROR*", "readVersion(): filepath is NULL");
            return false;
        }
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
        // forcing a full download. This throws NumberFormatException if appBuildThatWroteFiles is
        // null or not a number, since the check sits outside the try block.
        if (Integer.parseInt(appBuildThatWroteFiles) < 10) {
            Log.d("MY_DEBUG", "READ_VERSION readVersion(): appBuildThatWroteFiles=" + appBuildThatWroteFiles + " < 10 so need new files download: VERSION.txt  infile=" + infile);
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
                // The -1 limit keeps trailing empty fields, so a line ending in tabs still counts
                // towards the five-column minimum. For example, "#V:\t3\t4\t5\t" splits into 5
                // columns, not 4.
                String[] col = line.split("\t", -1);
                if (col.length < 5) {
                    Log.d("*MY_ERROR*", "readVersion(): col.length<5  Line=" + line);
                } else if ("#V:".equals(col[0])) {
                    // A stored LastDownloadedDateTime takes priority; the date in the file is used
                    // only when the stored value is empty. Every "#V:" line overwrites the version
                    // fields, so the last such line in the file wins.
                    lastDownloadedDateTime = UserDefaults.getString(userPrefs, "LastDownloadedDateTime", "");
                    pagesVersion = col[1];
                    menuVersion = col[2];
                    notificationsVersion = col[3];
                    // Six or more columns means the line carries a webapp menu version at index 4
                    // and the date/time at index 5. With exactly five columns the date/time sits
                    // at index 4 and the webapp menu version defaults to "0".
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
            // The stream is closed only on the normal path; an exception part-way through the read
            // leaves it open.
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
            // Only unexpected exceptions show a snackbar to the user; a missing file or an I/O
            // error is just logged.
            showSnackbarForMessage(DEFAULT_CACHE_MODE, this, msg);
            return false;
        }
        Log.d("MY_DEBUG", "READ_VERSION:  readVersion(): Finished OKAY   infile=" + infile);
        return true;
    }


    // Send the registration details to our server
    public final void registerDevice() {
        Log.d("MY_DEBUG", "register:  registerDeviceWithServer() starting...");
        Log.d("MY_DEBUG", "register:  Carrier saved was: " + this.preferences.getString("CarrierName",""));

        String osType = "Android";
        Log.d("MY_DEBUG", "setOSInfoVariables() osType=" + osType);

        // A non-zero result from this availability check means Play Services is not usable. In
        // that case the description of the result code becomes the version string sent to the
        // server instead of a package version.
        int resultCode = e_2.d.c(this, f_2.a);
        if (resultCode != 0) {
            playServicesVersion = b_2.b(resultCode);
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
        Log.d("MY_DEBUG", "GooglePlayServices msg=" +"Play Services: " + b_2.b(resultCode) + " Version found: " + playServicesVersion);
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

        localeIdentifier = Locale.getDefault().toString();
        localeLanguage = Locale.getDefault().getDisplayLanguage();
        localeLanguageCode = Locale.getDefault().getLanguage();
        localeRegionCode = Locale.getDefault().getISO3Country(); //gets ISO country code
        Log.d("MY_DEBUG", "LOCALE: localeIdentifier: " + localeIdentifier + "  localePreferredLanguage: " + localeLanguage + "  localeLanguageCode: " + localeLanguageCode + "  localeRegionCode: " + localeRegionCode);

        String uuid = MainAndWebActivity.deviceUuid;
        // Registration goes ahead only when the device id is "NEW" or "0", or when any of the
        // saved values differs from the current one: UUID, carrier, OS version, app build, Play
        // Services version, locale. If nothing has changed, the method returns before collecting
        // device details or making a network call. carrierName is still null here if
        // TelephonyManager was unavailable, which makes this comparison throw.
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
        // Called before the POST string is built, presumably so deviceWidth holds a value when it
        // is sent as "dw".
        getDisplaySize2();

        try {
            androidId = Settings.Secure.getString(this.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Log.e("*MY_WARNING*", "androidId : Settings.Secure.getString e.getLocalizedMessage(): Exception: "+e.getLocalizedMessage(), e);
        }
        Log.d("MY_DEBUG", "androidId=" + (androidId == null ? "NULL" : androidId));

        // With no network, registration is skipped for this run only; nothing is saved, so the
        // check at the change test repeats on the next call.
        if (isNetworkUnavailable()) {
            showSnackbarForMessage(DEFAULT_CACHE_MODE, this, "Please check your Wifi or mobile broadband connection is enabled, then restart this app, or continue viewing the already downloaded pages (last sync date/time is on the 'About' page).");
        } else {
            String APNS_NAME = "nypd";
            String UrlStr;
            UrlStr = "https://appserver.example/" + appPrefix + "/app_reg";
            String PostStr;
            // Only the free-text fields are URL-encoded. Ids, the token, versions, manufacturer
            // and build type are inserted raw, so a value holding '&' or '=' would split the form
            // fields.
            PostStr = "d=" + UserDefaults.getDeviceId(userPrefs) + "&k=" + UserDefaults.getDeviceKey(userPrefs) + "&an=" + APNS_NAME + "&ab=" + UserDefaults.getBuildVersion() + "&av=" + urlEncode(appVersion) + "&ap=" + appPrefix + "&na=" + appNotificationName + "&nt=" + MainAndWebActivity.notificationToken2 + "&ot=" + osType + "&ov=" + UserDefaults.getOsVersion() + "&ovs=" + sdkVersion + "&psv="+playServicesVersion+"&do=" + deviceManufacturer + "&dt=" + buildType+ "&dm=" + urlEncode(deviceModel) + "&dw=" + deviceWidth + "&dh=" + appVersion2 + "&uuid=" + uuid + "&pl=" + urlEncode(localeLanguage) + "&lc=" + urlEncode(localeLanguageCode) + "&rc=" + urlEncode(localeRegionCode) + "&cn=" + urlEncode(carrierName) + "&cc=" + urlEncode(carrierCountryIso);
            // The post data holds the device key, so only the URL is logged
            Log.d("MY_DEBUG", "saveReg  UrlStr: " + UrlStr);
            Log.d("MY_DEBUG", "register:  registerDeviceWithServer starting ...");
            registerTask = new DownloadTask(this, "saveReg", null);
            // The serial executor queues this request behind any other DownloadTask started the
            // same way, such as the badge reset, so they run one at a time in start order.
            registerTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, UrlStr, PostStr);
        }
    }

    public final void zeroBadgeWithServer() {
        // A missing network is only logged; the method carries on and still starts the request.
        if (isNetworkUnavailable()) {
            Log.d("MY_DEBUG", "ZeroBadgeWithServer()  " + "msg=" + "No internet connection available to zero badge with server. Please check your Wifi or mobile broadband connect is enabled.");
        }
        // The server cannot match a badge reset to a device that has not registered yet, so
        // nothing is sent while the id is "NEW". An id of "0" is not excluded here.
        if ("NEW".equals(UserDefaults.getDeviceId(userPrefs))) {
            Log.d("MY_DEBUG", "ZeroBadgeWithServer()  device_id is NEW so cannot zero the badge on server, so just returning");
            return;
        }
        String UrlStr = "https://appserver.example/" + appPrefix + "/app_badge_reset";
        String APNS_NAME = "nypd";
        // "bc" sends the current unread count from the user preferences rather than a literal
        // zero.
        String PostStr = "d="+UserDefaults.getDeviceId(userPrefs)+"&an="+APNS_NAME+"&ab="+UserDefaults.getBuildVersion()+"&ap="+appPrefix+"&nt="+notificationToken2+"&bc="+UserDefaults.getUnreadNotifications(userPrefs);
        Log.d("MY_DEBUG", "register:  registerZeroBadgeWithServer():  URL: " + UrlStr + "  POST:" + PostStr);
        connectionHelper = new DownloadTask(this, "zeroBadge", null);
        connectionHelper.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, UrlStr, PostStr);
    }


    // Hides the web view and shows the list menu again, setting the title, buttons and bottom nav for the main menu or a submenu
    final public void reshowListMenu() {
        Log.d("MY_DEBUG", "reshow_list_menu() Starting ....");
        if(actionBar!=null) actionBar.i(false);
        if(this.webView2 !=null) this.webView2.stopLoading();
        showWebView2(false);
        // Reference comparison: a submenu is showing whenever the adapter list is any object other
        // than mainMenuList itself, even one with equal contents.
        boolean noSubMenu = mainAndSubmenuListForAdapter == mainMenuList;
        // Submenu title when showing a submenu, else the app name
        String mainTitle = (noSubMenu || appPasscode == null) ? appDisplayName : appPasscode;
        this.setTitle(mainTitle);
        this.setWebTextSizeButtonsEnabled(false);
        this.setFindInPageButtonEnabled(false);
        this.setHistoryButtonEnabled(true);
        if(actionBar !=null) {
            actionBar.f(!noSubMenu);
            actionBar.j();
        } else Log.d("*MY_ERROR*", "reshow_list_menu() actionBar is NULL");
        if (MainAndWebActivity.bottomNav != null) {
            if(!noSubMenu) {
                setBottomNavSelectedItem(0);
            } else {
                Log.d("MY_DEBUG", "reshow_list_menu() calling setBottomNavSelectedItemRunOnUiThread(R.id.bottomnav_action_menu);");
                setBottomNavSelectedItem(4);
            }
        }
        if(this.webView2 != null) {
            // History is cleared after the web view is hidden, so the next page opened starts with
            // a fresh back stack.
            clearWebViewState();
            if(isEmulator2(Build.MODEL)) Log.d("*MY_ERROR*", "Calling my listWebviewHistory() as running in Emulator.");
            this.webView2.clearHistory();
        }
        // Resetting this flag lets the main menu be loaded again the next time it is needed.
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
            if(this.webView2.canGoBack()) {
                Log.d("MY_DEBUG", "onBackPressed()  Going back D: In: 'if webView.canGoBack()");
                // With the HTML menu, the step count can be 1, which means returning to the web
                // menu page. Other results: -1 means one step back, below -1 means a jump of that
                // many steps, and 0 leads to either exit or the list menu.
                if("1".equals(useHtmlMenu)) {
                    stepsBack = this.stepsBackSkipAbout2(true);
                } else {
                    stepsBack = this.stepsBackSkipAbout2(false);
                }
            }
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
                // The web view is detached from its parent before destroy(), and the field is
                // nulled afterwards, so later null checks in this class skip it.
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
                // finish() follows the default back handling, so the activity closes even if the
                // superclass did not finish it.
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
        // An invisible list still falls through to the submenu check below; only the log records
        // it.
        if(listView != null && listView.getVisibility() != View.VISIBLE) {Log.d("*MY_ERROR*", "onBackPressed(): list is NOT visible");}
        if(mainAndSubmenuListForAdapter == null) {
            Log.d("*MY_ERROR*", "In onBackPressed() the mainAndSubmenuListForAdapter is NULL");
            return;
        }
        // Back from a submenu returns to the main menu list instead of leaving the activity. Only
        // a second back press on the main menu reaches super.onBackPressed().
        if(mainAndSubmenuListForAdapter !=null && mainAndSubmenuListForAdapter != mainMenuList) {
            Log.d("MY_DEBUG", "onBackPressed()  Going back B");
            setMainOrSubmenuList(mainMenuList);
            mainMenuLoaded = false;
            if (actionBar != null) {
                actionBar.j();
                actionBar.f(false);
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
        // The activity handles this configuration change itself and is not recreated, so the web
        // view and list keep their state; the override only logs before delegating.
        super.onConfigurationChanged(newConfig);
    }
}
