package uk.co.jalverex.jalverex;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import com.google.firebase.messaging.FirebaseMessaging;
import e.o_2;

import h2.f_2;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import app.webview.ListItemAdapter;
import app.webview.TaskHelper;
import app.webview.UserDefaults;
import app.webview.MainActivityReceiver;
import app.webview.DownloadTask;
import app.webview.BarcodeFields;
import app.webview.FetchRunnable;

import app.messaging.TokenCompleteListener;

import app.logging.AppLogger;

import x.g_2;

public class MainAndWebActivity extends o_2 {
    public static final int sdkInt = android.os.Build.VERSION.SDK_INT;
    public static int currentItemIndex = -1;
    public static String appName;
    public static String appVersion = "";
    public static String playServicesVersion = "";
    public static String currentAppAliasName = "";
    public static String newAppAliasName;
    public static String pplanFilename = ("pplan_" + appName + ".html");

    public static final BarcodeFields barcodeFields;
    public static String pendingUrl = null;
    public static String pendingTitle = null;
    public static String pendingFilename = null;
    public static String currentListHeaderImageFilename;
    public static String notificationToken;
    public static String notificationAllowed;
    public static String appBuildWroteFiles;

    public static final String deviceUuid;
    public static String localeIdentifier;
    public static String carrierName;
    public static String downloadedDeviceKey;
    public static String lastServerResponse;
    public static final int infoMessageMode;
    public static final int errorMessageMode;
    public static DownloadTask tokenSendTask;
    public static DownloadTask downloadTask;
    public static boolean pageLoading;
    public static boolean pageLoaded;
    public static boolean pageLoadFailed;
    public String myWebViewLocalUrl;
    public PermissionRequest pendingPermissionRequest;
    public ListItemAdapter listItemAdapter = null;
    public SharedPreferences appPrefs = null;
    public SharedPreferences dataPrefs = null;
    public final MainActivityReceiver primaryReceiver = new MainActivityReceiver(this, 1);
    public final MainActivityReceiver secondaryReceiver = new MainActivityReceiver(this, 2);
    public WebView webView = null;
    public ProgressBar progressBar = null;
    public String webMenuPageFilename = "webMenuPageFilename_NOT_SET_YET";
    public ImageView listHeaderImageView;

    public static void sendTokenToServer(MainAndWebActivity activity) {
        Log.d("MY_DEBUG", "sendTokenToServer()  " + notificationToken + "   allowed=" + notificationAllowed);

        // The server rejects or has not yet issued an id while it is "NEW" or "0". A token is only
        // sent once registration has produced a real id.
        if ("NEW".equals(UserDefaults.getMyDeviceId(activity.dataPrefs))
                || "0".equals(UserDefaults.getMyDeviceId(activity.dataPrefs)))
            return;

        // The send is skipped when both the token and the allowed flag match what was last saved
        // by saveTokenResult. A change to either one causes a resend. An empty token is never
        // sent.
        if (notificationToken.isEmpty()
                || (notificationToken.equals(activity.appPrefs.getString("NotificationToken", ""))
                && notificationAllowed.equals(activity.appPrefs.getString("NotificationAllowed", "")))) {
            Log.d("MY_DEBUG",
                    "sendTokenToServer():  NOT sending token as is empty or unchanged: " + notificationToken);
            return;
        }

        if (activity.isNetworkUnavailable()) {
            showSnackbarForMessage(errorMessageMode, activity,
                    "Please check your Wifi or mobile broadband connect is enabled, then restart this app, or continue viewing the already downloaded pages (last sync date/time is on the 'About' page).");
            return;
        }

        String urlStr = "https://app-server.example/" + appName + "/app_token";
        String postStr = getTokenPostData(UserDefaults.getMyDeviceId(activity.dataPrefs));
        String logMsg = "sendTokenToServer() UrlStr: " + urlStr + "   PostStr: " + postStr;
        Log.d("sendToken", logMsg);
        tokenSendTask = new DownloadTask(activity, "sendToken", null);
        // SERIAL_EXECUTOR runs this task after any other task queued on the same executor. This
        // keeps the token post behind earlier requests, such as registration.
        tokenSendTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, urlStr, postStr);
    }

    public static String saveRegistration(InputStream stream, int lengthOfInput, final SharedPreferences sharedPref,
            final SharedPreferences sharedPreferences) {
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
                // Each line adds its UTF-8 byte count plus one for the newline that readLine
                // strips, so a reply of "SUCCESS\t42\n" counts 8 + 2 + 1 = 11 bytes. The total is
                // only compared with lengthOfInput and logged, never used to reject the reply.
                lengthRead += line.getBytes().length + 1;
                if (line.isEmpty()) {
                    continue;
                }
                // The -1 limit keeps trailing empty columns, so "SUCCESS\t42\t\t" splits into four
                // parts rather than two. This keeps the column positions stable for the length
                // checks below.
                String[] lineParts = line.split("\t", -1);
                // Every non-empty line overwrites result, so the last non-empty line of the reply
                // decides what is returned.
                if (!"SUCCESS".equals(lineParts[0])) {
                    result = "ERROR: Register with Server failed: " + line;
                    Log.d("MY_DEBUG", "saveReg: result=" + result);
                } else if (lineParts.length < 2) {
                    result = "ERROR: Register with Server: Expected at least two columns to be "
                            + "returned, but got " + lineParts.length + " in line: " + line;
                    Log.d("*MY_ERROR*", "saveReg result=" + result);
                } else {
                    // The stored id "NEW" marks a device that has not registered yet. Only in that
                    // case is the server's id accepted as the first id, and the device key read
                    // from the fourth column.
                    boolean isNew = "NEW".equals(UserDefaults.getMyDeviceId(sharedPref));
                    result = "SUCCESS";
                    if (isNew) {
                        result = "SUCCESS_UPDATED_ID";
                        Log.d("MY_DEBUG", "DEVICE_ID:  calling:  Data.setMyDeviceId(sharedPref,"
                                + lineParts[1] + ")");

                        UserDefaults.setMyDeviceId(sharedPref, lineParts[1]);
                        final int downloadedColNum = 3;
                        // The key sits at index 3, so the split must give at least four parts. A
                        // three-column reply sets the id but leaves the stored key unchanged.
                        if (lineParts.length > downloadedColNum) {
                            downloadedDeviceKey = lineParts[downloadedColNum];
                            if (!UserDefaults.getMyDeviceKey(sharedPref).isEmpty()) {
                                Log.d("MY_DEBUG", "ERROR:  'registering NEW device "
                                        + "so local device_key should be empty, "
                                        + "but is not'");
                            }
                            // The key is set in memory before it is written to preferences, so
                            // code reading UserDefaults.deviceKey sees it straight away.
                            UserDefaults.deviceKey = downloadedDeviceKey;
                            UserDefaults.saveString(sharedPref, "MyDeviceKey", UserDefaults.deviceKey, true);
                        }
                    } else if (!UserDefaults.getMyDeviceId(sharedPref).equals(lineParts[1])) {
                        result =
                                "ERROR: Register with Server ID Device Id returned '" + lineParts[1]
                                        + "' is different from that stored in user defaults '"
                                        + UserDefaults.getMyDeviceId(sharedPref)
                                        + "' Line: " + line;
                        Log.d("*MY_ERROR*", "saveReg result=" + result);
                        result = "SUCCESS_UPDATED_ID";
                        UserDefaults.setMyDeviceId(sharedPref, lineParts[1]);
                        if (UserDefaults.getMyDeviceId(sharedPref) != null) {
                            AppLogger.log(UserDefaults.getMyDeviceId(sharedPref));
                        }
                    }
                    // Only values that differ from the stored ones are put into the editor, so an
                    // unchanged reply leaves the preferences as they are. apply() writes
                    // asynchronously.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // These equals calls are made on the static fields, which must be non-null
                    // before a SUCCESS line is parsed.
                    if (!deviceUuid.equals(sharedPreferences.getString("DeviceUuid", ""))) {
                        editor.putString("DeviceUuid", deviceUuid);
                    }
                    if (!carrierName.equals(sharedPreferences.getString("CarrierName", ""))) {
                        editor.putString("CarrierName", carrierName);
                    }
                    if (!UserDefaults.getOsVersion().equals(sharedPreferences.getString("OsVersion", ""))) {
                        editor.putString("OsVersion", UserDefaults.getOsVersion());
                    }
                    if (!UserDefaults.getAppBuildVersion().equals(sharedPreferences.getString("AppBuildVersion", ""))) {
                        editor.putString("AppBuildVersion", UserDefaults.getAppBuildVersion());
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
                break;
            }
        }
        if (lengthRead != lengthOfInput) {
            Log.d("MY_DEBUG",
                    "saveReg()  lengthRead=" + lengthRead + " != lengthOfInput=" + lengthOfInput);
        }
        return result;
    }

    public static String saveTokenResult(InputStream stream, int lengthOfInput, SharedPreferences sharedPref,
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
                } else if (!UserDefaults.getMyDeviceId(sharedPref).equals(lineParts[1])) {
                    result =
                            "ERROR: Send Token to Server returned DeviceId='" + lineParts[1]
                                    + "' is different from that stored in user defaults '"
                                    + UserDefaults.getMyDeviceId(sharedPref)
                                    + "' Line: " + line;
                    Log.d("MY_DEBUG", "sendToken result=" + result);
                    return result;
                } else {
                    result = "SUCCESS";
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // Saving these values is what lets sendTokenToServer detect that nothing has
                    // changed and skip the next send.
                    if (!notificationAllowed.equals(sharedPreferences.getString("NotificationAllowed", ""))) {
                        editor.putString("NotificationAllowed", notificationAllowed);
                    }
                    if (!notificationToken.equals(sharedPreferences.getString("NotificationToken", ""))) {
                        editor.putString("NotificationToken", notificationToken);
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

    public final void queueFetchSafely(String webViewDownloadFileMethod, boolean isPDF,
            String downloadFileWebUrl, String webViewDownloadFileUserAgent,
            String webViewDownloadFileContentDisposition, String webViewDownloadFileMimetype,
            String webViewDownloadFileCookies, String webViewDownloadFileReferer, String myUrl,
            String webViewDownloadFileFilename) {
        // queueFetch must run on the main thread, so calls from other threads are posted through
        // runOnUiThread with the same arguments.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            runOnUiThread(new FetchRunnable(this, webViewDownloadFileMethod, isPDF,
                    downloadFileWebUrl, webViewDownloadFileUserAgent,
                    webViewDownloadFileContentDisposition, webViewDownloadFileMimetype,
                    webViewDownloadFileCookies, webViewDownloadFileReferer, myUrl,
                    webViewDownloadFileFilename));
        } else {
            queueFetch(webViewDownloadFileMethod, isPDF, downloadFileWebUrl,
                    webViewDownloadFileUserAgent, webViewDownloadFileContentDisposition,
                    webViewDownloadFileMimetype, webViewDownloadFileCookies,
                    webViewDownloadFileReferer, myUrl, webViewDownloadFileFilename);
        }
    }

    public final void setAppAlias() {
        if (MainAndWebActivity.newAppAliasName == null) {
            Log.d("*MY_ERROR*", "setAppAlias() newAppAliasName is NULL");
            return;
        }
        if (MainAndWebActivity.newAppAliasName.equals(MainAndWebActivity.currentAppAliasName)) {
            return;
        }

        // Any alias name other than "pci" maps to the default activity class. Switching between
        // two non-"pci" names therefore changes nothing, and the check below returns early.
        String currentAppAliasClassName =
                (MainAndWebActivity.currentAppAliasName.equals("pci"))
                        ? ".PciAlias"
                        : ".MainAndWebActivity";
        String newAppAliasClassName =
                (MainAndWebActivity.newAppAliasName.equals("pci"))
                        ? ".PciAlias"
                        : ".MainAndWebActivity";

        if (newAppAliasClassName.equals(currentAppAliasClassName)) {
            return;
        }

        Log.d("MY_DEBUG", "setAppAlias():  currentAppAlias=" + MainAndWebActivity.currentAppAliasName + " : "
                + currentAppAliasClassName + ",    newAppAlias=" + MainAndWebActivity.newAppAliasName + " : "
                + newAppAliasClassName);

        String msg = "setAppAlias():  currentAppAlias=" + MainAndWebActivity.currentAppAliasName + " : "
                + currentAppAliasClassName + ",    newAppAlias=" + MainAndWebActivity.newAppAliasName + " : "
                + newAppAliasClassName;
        // Status -2 and error mode are only used when the message text contains "ERROR", compared
        // without regard to case.
        int status = msg.toUpperCase().contains("ERROR") ? -2 : 0;
        int mode = msg.toUpperCase().contains("ERROR") ? errorMessageMode : infoMessageMode;
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            runOnUiThread(() -> showSnackbarWithStatus(mode, status, this, msg));
        } else {
            showSnackbarWithStatus(mode, status, this, msg);
        }

        // The old alias is disabled before the new one is enabled. DONT_KILL_APP keeps the running
        // process alive while the launcher entry changes.
        PackageManager pm = getApplicationContext().getPackageManager();

        String disablePackage = "uk.co.newmillsnypd.nypd";
        String disableClass = "uk.co.jalverex.jalverex" + currentAppAliasClassName;
        ComponentName componentToDisable = new ComponentName(disablePackage, disableClass);
        pm.setComponentEnabledSetting(componentToDisable,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

        String enablePackage = "uk.co.newmillsnypd.nypd";
        String enableClass = "uk.co.jalverex.jalverex" + newAppAliasClassName;
        ComponentName componentToEnable = new ComponentName(enablePackage, enableClass);
        pm.setComponentEnabledSetting(componentToEnable,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

        // The new name is saved only after both component changes succeed. If either call throws,
        // the stored alias stays the same.
        MainAndWebActivity.currentAppAliasName = MainAndWebActivity.newAppAliasName;
        UserDefaults.saveString(dataPrefs, "AppAliasName", MainAndWebActivity.currentAppAliasName, false);
    }

    public final void setAppInfoVariables() {
        try {
            appVersion = "1.180";
            int buildVersion_from_package_info = getVersionCode();
            // These mismatches are only logged. appVersion and the other fields are set whatever
            // the result.
            if (buildVersion_from_package_info != 20180) {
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
            // The value is looked up in appPrefs first. dataPrefs is only used when appPrefs has
            // no value or holds the default "0".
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
                    + UserDefaults.getAppBuildVersion());
        } catch (Exception e) {
            String msg = "Exception: setAppInfoVariables()  Failed to get appInfo: "
                    + e.getLocalizedMessage();
            Log.e("MY_DEBUG", msg, e);
            showSnackbarForMessage(errorMessageMode, this, msg);
            e.printStackTrace();
        }
    }

    public final boolean addEventToCalendar(
            long beginMillis,
            long endMillis,
            boolean allDay,
            String title,
            String description,
            String eventLocation,
            String rrule,
            String color
    ) {
        if (title == null || title.isEmpty()) {
            Log.d("*MY_ERROR*", "addEventToCalendar(): title is NULL or EMPTY");
            return false;
        }
        // A zero begin or end time is treated as unset. No event is created without both times and
        // a title.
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

        // The color must be a decimal integer string such as "3", and it is passed as an index. A
        // value that does not parse fails the whole call, and no activity is started.
        if (color != null && !color.isEmpty()) {
            try {
                int colorInt = Integer.parseInt(color);
                intent.putExtra("eventColor_index", colorInt);
            } catch (Exception e) {
                Log.d("*MY_ERROR*",
                        "addEventToCalendar(): Invalid color. Must be a number: " + color);
                return false;
            }
        }

        // When no activity resolves, the intent is still started, and an ActivityNotFoundException
        // becomes a snackbar and a false result.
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

        if (listHeaderImageFilename == null || listHeaderImageFilename.isEmpty()) {
            Log.d("MY_DEBUG",
                    "addHeaderToListView() List Header Bitmap is NOT changed: listHeaderImageFilename="
                            + listHeaderImg);
            return;
        }

        // The header is rebuilt only when the file name changes or the list has no header yet.
        // Repeating a call with the same file does nothing.
        if (listView.getHeaderViewsCount() >= 1 && listHeaderImageFilename.equals(currentListHeaderImageFilename)) {
            Log.d("MY_DEBUG", "addHeaderToListView() List Header Bitmap is NOT changed: listHeaderImageFilename="
                    + listHeaderImg);
            return;
        }

        Log.d("MY_DEBUG", "addHeaderToListView()  NEW List Header Bitmap:" + myWebViewLocalPath
                + listHeaderImageFilename);

        File imgFile = new File(myWebViewLocalPath, listHeaderImageFilename);
        // If the image file is missing, the current header and currentListHeaderImageFilename are
        // kept as they are.
        if (!imgFile.exists()) {
            return;
        }

        try {
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            // When exactly one header exists, its image view is reused, so no second header is
            // stacked on the list.
            if (listView.getHeaderViewsCount() == 1 && listHeaderImageView != null) {
                listHeaderImageView.setImageBitmap(myBitmap);
            } else {
                View header = getLayoutInflater().inflate(
                        uk.co.newmillsnypd.nypd.R.layout.activity_listview_header, listView, false);
                listHeaderImageView = header.findViewById(uk.co.newmillsnypd.nypd.R.id.imageView);
                listHeaderImageView.setImageBitmap(myBitmap);
                listView.addHeaderView(header, null, false);
            }
            // The file name is recorded only after the image has been set, so a failed decode is
            // retried on the next call.
            currentListHeaderImageFilename = listHeaderImageFilename;
        } catch (Exception e) {
            Log.d("*MY_ERROR*", "List header Bitmap: Exception: " + e);
            e.printStackTrace();
        }
    }

    public final void setBottomNavSelectedItemRunOnUiThread(int selectedId) {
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
        // Spaces are added at the front until the title is 15 characters long. "Home" gets 11
        // spaces, and titles of 15 or more characters are left unchanged. A null title throws.
        for (int c = theTitle.length(); c < 15; c++) {
            s = TaskHelper.concatTwo(" ", s);
        }
        setTitle(s);
    }

    public final void askForPermission(Context context, PermissionRequest request, String resource,
            String permission, int permissionRequestID) {
        Log.d("WebView", "inside askForPermission for: " + resource + "with: "
                + permission);
        // A permission that is already granted grants the WebView request at once. Otherwise the
        // request is kept so the permission result can grant or deny it later.
        if (g_2.a(context, permission) == PackageManager.PERMISSION_GRANTED) {
            request.grant(request.getResources());
        } else {
            pendingPermissionRequest = request;
            w.d_2.d(
                    this,
                    new String[]{permission},
                    permissionRequestID
            );
        }
    }

    public final void setFirebaseToken() {
        Log.d("MY_DEBUG", "setFirebaseToken() Starting to set token.");
        int googlePlayServicesAvailable = h2.e_2.d.c(getApplicationContext(), f_2.a);
        // A non-zero status from the Play services check only produces a snackbar. The token
        // request still goes ahead.
        if (googlePlayServicesAvailable != 0) {
            String errorString = h2.b_2.b(googlePlayServicesAvailable);
            showSnackbarForMessage(errorMessageMode, this, errorString);
        }
        FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
        firebaseMessaging.getToken().addOnCompleteListener(new TokenCompleteListener(1, this));
    }

    public final void loadBlankPage() {
        // All three load flags are cleared, so no earlier load state carries over to the blank
        // page.
        pageLoading = pageLoaded = pageLoadFailed = false;
        progressBar.setVisibility(ProgressBar.GONE);
        Log.d("WEBVIEW_LOAD",
                "This is about:blank BUT maybe needs changed to my "
                        + "myWebViewLocalUrl=" + this.myWebViewLocalUrl);
        if (webView != null) {
            webView.loadUrl("about:blank");
        } else {
            showSnackbarForMessage(errorMessageMode, this,
                    "ERROR: webView is null");
        }
    }
}
