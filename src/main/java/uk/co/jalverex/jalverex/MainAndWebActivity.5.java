package uk.co.jalverex.jalverex;

import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.webkit.WebView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import base.ActionBarController;
import base.BaseActivity;
import java.io.File;
import java.util.ArrayList;

import app.webview.ActivityUiRunner;
import app.webview.BarcodeFields;
import app.webview.DownloadTask;
import app.webview.ListItemAdapter;
import app.webview.UserDefaults;

import logging.AppLogger;

public class MainAndWebActivity extends BaseActivity {

    public static String appPrefix;
    public static String appVersion = "";
    public static String dataDirectory;
    public static BottomNavigationView bottomNav;
    public static String appDisplayName = null;
    public static String appNotificationName = null;
    public static String useHtmlMenu = "";

    //  Menu option ids of the pages that have a bottom navigation item
    public static String navItem2_id = "-2";
    public static String aboutId = "-3";
    public static String planPageId = "-7";
    public static String searchPageId = "-6";
    public static String ticketPageId = "-8";
    public static String initialTitle = appDisplayName;

    public static String notificationsUrl = "http://appserver.example/" + appPrefix + "/notifications";
    public static String planUrl = "http://appserver.example/" + appPrefix + "/plan";
    public static String myTicketUrl = "http://appserver.example/" + appPrefix + "/myticket";
    public static String planFileName = "pplan_" + appPrefix + ".html";

    public static final BarcodeFields notificationMenuItem;
    public static final BarcodeFields aboutItem;
    public static final BarcodeFields planMenuItem;
    public static final BarcodeFields selectYourGroupItem;
    public static final BarcodeFields searchItem;
    public static final BarcodeFields ticketItem;

    public static String downloadUrl;
    public static String deviceWidth;
    public static String deviceHeight;
    public static final String myDownloadText;

    public static long lastDownloadStartMillis;
    public static long lastDownloadEndMillis;
    public static long lastCheckVersionMillis;

    public static final ArrayList<BarcodeFields> mainMenuList;
    public static final ArrayList<ArrayList<BarcodeFields>> subMenusList;
    public static ArrayList<BarcodeFields> mainAndSubmenuListForAdapter;
    public static Boolean mainMenuLoaded;
    public static String mainListMenuOptionPickedName;

    public static ActionBarController actionBar;
    public static DownloadTask connectionHelper;

    public static boolean menuReloadPendingA;
    public static boolean keepSearchOpen;
    public static boolean menuReloadPendingC;

    public String myWebViewLocalUrl;
    public String menuTitle;
    public ListItemAdapter mainMenuAdapter = null;
    public SharedPreferences preferences = null;
    public SharedPreferences dataPrefs = null;
    public int loadCount = 0;
    public boolean isLoading = false;
    public WebView webView = null;
    public String webMenuPageFilename = "webMenuPageFilename_NOT_SET_YET";

    /**
     * Shows the picked option in the web view and returns false only when optionPicked is null.
     * Any current load is stopped and its history cleared first, so Back cannot return to the
     * previous option's page. The web view is shown, the three static flags are set and the title
     * is changed before the null check, so a null option still leaves that state applied.
     */
    public final boolean setWebviewContent2(BarcodeFields optionPicked, String titleText){
        if (webView!=null) {
            webView.stopLoading();
            webView.clearHistory();
        }
        showWebView2(true);

        menuReloadPendingA = true;
        keepSearchOpen = true;
        menuReloadPendingC = true;
        setActionBarTitleCentered();
        setTitleText(titleText);
        if (optionPicked == null) {
            Log.d("MY_DEBUG", "setWebviewContent() OPTION PICKED:  setWebviewContent(): optionPicked is NULL");
            return false;
        }
        Log.d("MY_DEBUG", "OPTION PICKED:  setWebviewContent(): optionPicked=" + optionPicked);
        // "-4" is the id of the HTML web menu page. It is loaded from webMenuPageFilename in
        // dataDirectory; if that file is absent, a generated welcome page holding myDownloadText
        // is loaded instead.
        if("-4".equals(optionPicked.formattedName)){
            Log.d("MY_DEBUG", "OPTION:  setWebviewContent(): WebApp_Menu_id: " + optionPicked.formattedName);
            File infile = new File(dataDirectory, webMenuPageFilename);
            Log.d("MY_DEBUG", "setWebviewContent() infile: filePath=" + dataDirectory + "   webMenuPageFilename=" + webMenuPageFilename);
            if (infile.exists()) {
                Log.d("MY_DEBUG", "setWebviewContent()  WEBVIEW_LOAD:  This is a local WebMenu USING my myWebViewLocalUrl=" + myWebViewLocalUrl + webMenuPageFilename);
                webView.loadUrl(myWebViewLocalUrl + webMenuPageFilename);
            } else {
                Log.d("*MY_ERROR*", "setWebviewContent(): WebApp Menu file not found: " + webMenuPageFilename);
                String loadWebViewTxt =  Activity_Type_Template.replace("<title>TITLE</title>","<title>Download pages</title>") +
                        "<p> &nbsp; </p>" +
                        "<center><b>Welcome to the " + appDisplayName + " app.</b><br> &nbsp; <br>" +
                        myDownloadText + "</center></body>\n" + "</html>";
                Log.d("*MY_ERROR*", "setWebviewContent()  WEBVIEW_LOAD:  This is a String for menu NOT found USING my myWebViewLocalUrl=" + myWebViewLocalUrl);
                // The local base URL is passed so relative links in the generated page resolve
                // against the same location as the downloaded pages.
                webView.loadDataWithBaseURL(myWebViewLocalUrl, loadWebViewTxt, "text/html", "UTF-8", null);
            }
        } else if(!optionPicked.phone.isEmpty() &&
                fileExists(dataDirectory, optionPicked.phone)){
            Log.d("MY_DEBUG", "setWebviewContent()  OPTION:  setWebviewContent(): getLocalfilename=" + optionPicked.phone);
            String localPageUrl = myWebViewLocalUrl + optionPicked.phone;
            webView.loadUrl(localPageUrl);
            // Opening the notifications item marks its notifications as read, whether the page is
            // local or remote.
            if (optionPicked.equals(notificationMenuItem)) {
                clearUnreadNotifications();
            }
        } else if(!optionPicked.email.isEmpty()){
            Log.d("MY_DEBUG", "setWebviewContent()  OPTION:  setWebviewContent(): getWeblink=" + optionPicked.email);
            String webPageUrl = optionPicked.email;
            String loggedUrl = webPageUrl;
            // Only URLs that isOwnServerUrl accepts get the device id and key, so they are never
            // sent to other hosts.
            if (isOwnServerUrl(webPageUrl)) {
                // Our own servers get the device id, key and app details as query parameters
                String deviceId = UserDefaults.getMyDeviceId(dataPrefs);
                String idAndKey;
                String keyParam = "";
                // A null or empty device id leaves idAndKey empty, and the key is then left out as
                // well. The key is appended only after a non-empty id.
                if (deviceId == null) {
                    Log.d("NULL_ERROR", "appendDeviceIdAndKeyAndOsTypeToUrlToUrl(): Data.getMyDeviceId() == null");
                    idAndKey = "";
                } else if (!deviceId.isEmpty()) {
                    idAndKey = "d=" + deviceId;
                    String deviceKey = UserDefaults.getMyDeviceKey(dataPrefs);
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
                // For example, id "abc", key "xyz", prefix "sm", build "12" and version "1.0" give
                // "d=abc&k=xyz&ot=Android&an=nypd&ap=sm&ab=12&av=" followed by the output of
                // formatAppVersion. The "&" joiner is skipped when idAndKey is empty.
                String urlParams = idAndKey + (!idAndKey.isEmpty() ? "&" : "") +
                        "ot=Android&an=nypd&ap=" + appPrefix +
                        "&ab=" + UserDefaults.getAppBuild() +
                        "&av=" + formatAppVersion(appVersion);
                // "&" is used if the link already has a query string, otherwise "?". For example,
                // ".../page?x=1" becomes ".../page?x=1&d=...".
                webPageUrl += (webPageUrl.contains("?") ? "&" : "?") + urlParams;
                // The device key is kept out of the log
                loggedUrl = keyParam.isEmpty() ? webPageUrl : webPageUrl.replace(keyParam, "&k=***");
            }
            Log.d("MY_DEBUG", "URL with id and key if:  setWebviewContent(): optionPicked.getWebLink() url=" + loggedUrl);
            Log.d("MY_DEBUG", "setWebviewContent()  WEBVIEW_LOAD:  This is an optionPicked url=" + loggedUrl + " BUT maybe needs to use myWebViewLocalUrl=" + myWebViewLocalUrl);
            webView.loadUrl(webPageUrl);
            if (optionPicked.equals(notificationMenuItem)) {
                clearUnreadNotifications();
            }
        } else {
            // For example, formattedName "12" loads "p12.html" from myWebViewLocalUrl.
            String localPageFilename = "p" + optionPicked.formattedName + ".html";
            Log.d("MY_DEBUG", "setWebviewContent()  WEBVIEW_LOAD: This is a local page=" + localPageFilename + " USING my myWebViewLocalUrl=" + myWebViewLocalUrl);
            String localPageUrl = myWebViewLocalUrl + localPageFilename;
            Log.d("MY_DEBUG", "setWebviewContent()  OPTION: setWebviewContent(): page url=" + localPageUrl);
            Log.d("MY_DEBUG", "setWebviewContent()  WEBVIEW_LOAD: This is a local page loadUrl() url=" + localPageUrl + " USING my myWebViewLocalUrl=" + myWebViewLocalUrl);
            webView.loadUrl(localPageUrl);
        }

        if (bottomNav != null) {
            String getOptionPickedId = optionPicked.formattedName;
            Log.d("MY_DEBUG", "setWebviewContent()  Setting the bottom nav item to: optionPickedId=" + getOptionPickedId);
            // The web menu maps to item 4, and the ids held in the static fields map to items 2,
            // 3, 6, 8 and 7. Any other id selects item 0.
            if ("-4".equals(getOptionPickedId)) {
                selectBottomNavItem(4);
            }else if (navItem2_id.equals(getOptionPickedId)) {
                selectBottomNavItem(2);
            }else if (aboutId.equals(getOptionPickedId)) {
                selectBottomNavItem(3);
            }else if (searchPageId.equals(getOptionPickedId)) {
                selectBottomNavItem(6);
            }else if (ticketPageId.equals(getOptionPickedId)) {
                selectBottomNavItem(8);
            }else if (planPageId.equals(getOptionPickedId)) {
                selectBottomNavItem(7);
            }else {
                selectBottomNavItem(0);
            }
        }
        return true;
    }

    /**
     * Accepts only URLs whose host is one of the two listed domains or one of their subdomains,
     * plus the emulator host on port 8000. Host matching ignores case.
     */
    private static boolean isOwnServerUrl(String url) {
        Uri uri = Uri.parse(url);
        String authority = uri.getEncodedAuthority();
        String host = uri.getHost();
        // A URL with no authority or no parseable host is rejected. So is any authority containing
        // a backslash, since such a URL can be read as pointing at a different host.
        if (authority == null || host == null || authority.contains("\\")) {
            return false;
        }
        host = host.toLowerCase();
        if ("10.0.2.2".equals(host)) {
            return uri.getPort() == 8000;
        }
        for (String domain : new String[]{"appserver.example", "webapps.example"}) {
            // The leading dot in the suffix check stops a host such as "xappserver.example" from
            // matching "appserver.example".
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Records the real screen size, system bars included, as strings in deviceWidth and
     * deviceHeight. The other values read here are only logged.
     */
    public final void getDisplaySize2() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int densityDpi = displayMetrics.densityDpi;
        // 64 is used at xhdpi density and above, and 48 below it.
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

    /**
     * Makes newList the list behind the menu adapter and refreshes it. Returns false for a null
     * list or when there is no adapter yet. Returns true without a refresh when the same list
     * instance is already shown.
     */
    public final boolean set_menu_data_to_main_or_submenu_list(ArrayList<BarcodeFields> newList){
        if (newList == null) {
            Log.d("*MY_ERROR*", "set_menu_data_to_main_or_submenu_list(): newList == null");
            return false;
        }
        // This compares references, not contents, so an equal but different list is still applied.
        if (mainAndSubmenuListForAdapter == newList) {
            Log.d("*MY_ERROR*", "set_menu_data_to_main_or_submenu_list(): mainAndSubmenuListForAdapter == newList already");
            return true;
        }
        int newListSize = newList.size();
        String newListS = "";
        for (int i = 0; i < newListSize; i++) {
            BarcodeFields item = newList.get(i);
            newListS += item.title + ", ";
        }
        Log.d("MY_DEBUG", "set_menu_data_to_main_or_submenu_list(): " + newListS);
        if (mainMenuAdapter == null) {
            Log.d("*MY_ERROR*", "set_menu_data_to_main_or_submenu_list(): main_menu_list_adapter == null || newList == null");
            return false;
        }
        mainAndSubmenuListForAdapter = newList;
        mainMenuAdapter.items = newList;

        // The adapter may only be refreshed on the UI thread. When called from another thread, the
        // refresh is posted through ActivityUiRunner, and it runs after this method has returned.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            Log.d("*MY_ERROR*", "set_menu_data_to_main_or_submenu_list: NOT in UI Thread, so calling runOnUiThread(....)");
            runOnUiThread(
                    new ActivityUiRunner(this, 0)
            );
        } else {
            mainMenuAdapter.notifyDataSetInvalidated();
        }

        // This compares references. The flag is cleared only when the main menu list itself is
        // being shown.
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
        // These timestamps are read from dataPrefs, while the version-check time is read from
        // preferences.
        lastDownloadStartMillis = UserDefaults.getLong(dataPrefs, "LastDownloadedStartDateTime");
        lastDownloadEndMillis = UserDefaults.getLong(dataPrefs, "LastDownloadedEndDateTime");
        // 0 indicates not set
        lastCheckVersionMillis = preferences.getLong("lastCheckVersionDateTime", 0);
    }

    /**
     * Routes a menu click. HTML menus and HTML rows go straight to setWebviewContent2. The fixed
     * items are matched by equals. Any other option selects subMenusList at position. That entry
     * is either a single page to show or a submenu to display in the list.
     */
    public final boolean showMenuOptionPicked2(
            boolean htmlMenuRow, int position, BarcodeFields menuOptionPicked, String menuOptionPickedName
    ){
        // Under the HTML menu, every pick is shown as a page, whatever its position or item.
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
            // The notification menu row is updated only when unread notifications remain after the
            // page has been opened.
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
            ArrayList<ArrayList<BarcodeFields>> allMainSubMenus2 = subMenusList;
            if (position < 0) {
                Log.d("*MY_ERROR*", "showMenuOptionPicked(): position=" + position + " <0");
            } else if (position >= allMainSubMenus2.size()) {
                Log.d("*MY_ERROR*", "showMenuOptionPicked(): position=" + position + " >= subMenusList.size()=" + allMainSubMenus2.size());
            }
            // The current (sub)menu alternatives
            ArrayList<BarcodeFields> subMenusListAll = allMainSubMenus2.get(position);
            // The first entry of a submenu must be present; a null first entry ends the click with
            // false.
            if (subMenusListAll.get(0) == null) {
                AppLogger.d("NULL", "showMenuOptionPicked(): subMenu.get(0) is NULL in MainActivity A");
                return false;
            }
            // A submenu with exactly one entry and an empty title is a direct page, so it is shown
            // without opening a list level.
            if ((subMenusListAll.size() == 1) && subMenusListAll.get(0).title.isEmpty()) {
                Log.d("MY_DEBUG", "showMenuOptionPicked(): menu_onItemClick: setWebviewContent to subMenu.get(0): " + menuOptionPickedName);
                if (!setWebviewContent2(subMenusListAll.get(0), menuOptionPickedName)) {
                    return false;
                } else {
                    return true;
                }
            } else {
                Log.d("MY_DEBUG", "showMenuOptionPicked(): menu_onItemClick: set_menu_data_to_main_or_submenu_list...");
                if(!set_menu_data_to_main_or_submenu_list(subMenusListAll)){
                    return false;
                }else {
                    // The picked name is stored and used as the title only after the submenu has
                    // been applied. The up arrow is enabled so the user can get back to the main
                    // menu.
                    mainListMenuOptionPickedName = menuOptionPickedName;
                    Log.d("MY_DEBUG", "showMenuOptionPicked(): mainListMenuOptionPickedName set to: " + (menuOptionPickedName != null ? menuOptionPickedName : "NULL"));
                    setTitle(menuOptionPickedName);
                    if (actionBar == null) {
                        Log.d("*MY_ERROR*", "showMenuOptionPicked(): setOnItemClickListener() actionBar is NULL");
                    } else {
                        actionBar.refresh();
                        actionBar.setHomeAsUpEnabled(true);
                    }
                }
            }
        }
        return true;
    }
}
