/*
 * Handles the activity's broadcasts, with one behaviour chosen by the action fixed at
 * construction. Action 0 looks at webView2's current URL and then reloads it or swaps the inline
 * welcome page for the menu page. Action 1 stores a changed notification token in the activity's
 * static fields before handing it on. Action 2 reads intent extras in priority order (passcode,
 * then app prefix, otherwise an update check) and ends in queueFetch or saveAppPrefix. Any other
 * action zeroes the badge with the server.
 */
package app.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import uk.co.jalverex.jalverex.MainAndWebActivity;

/**
 * Several BroadcastReceivers of 'MainAndWebActivity' in one class, 'action' selects the 'onReceive' behaviour:
 * 0 reloads the webview, 1 handles a received notification token,
 * 2 handles an entered passcode, an entered app prefix or a request to check for updates,
 * any other value calls 'zeroBadgeWithServer()'.
 */
public final class MainActivityReceiver extends BroadcastReceiver {
    /**
     * Set once at construction, so each registered receiver instance keeps a single behaviour.
     */
    public final int action;
    public final MainAndWebActivity activity;

    public MainActivityReceiver(MainAndWebActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Every numbered case ends in return, so no case falls through into the next one or into
        // default.
        switch (action) {

            case 0:
                Log.d("MY_DEBUG", "WebviewActivity: reloadWebviewReceiver : onReceive()  (probably called from Main activity getPagesTask)");
                // With no webView2, action 0 does nothing at all.
                if ( activity.webView2 != null ) {
                    String url = activity.webView2.getUrl();
                    // A null URL is written as "NULL" here, so this log line is built before the
                    // null check below.
                    StringHelper.appendAndLog( new StringBuilder( "WebviewActivity:  reloadWebviewReceiver:  url='" ).append( url != null ? url : "NULL" )
                        .append( "'  webMenuPageFilename='" ), activity.webMenuPageFilename, "'  (probably called from Main activity getPagesTask)", "MY_DEBUG" );

                    // A null URL only logs an error; nothing is reloaded or loaded.
                    if (url == null) {
                        Log.d("*MY_ERROR*", "reloadWebviewReceiver: url is NULL");
                    } else {
                        Log.d("MY_DEBUG", "reloadWebviewReceiver WEBVIEW_LOAD: This is a reloadWebviewReceiver WebMenu USING my myWebViewLocalUrl=" + activity.localWebUrl);
                        // The current URL picks one of three paths: the menu page is reloaded in
                        // place; the inline data: welcome page is replaced by loading localWebUrl
                        // + webMenuPageFilename; any other page is reloaded.
                        if (url.endsWith( activity.webMenuPageFilename )) {
                            Log.d("MY_DEBUG", "reloadWebviewReceiver WebviewActivity: reloading menu webpage...  (probably called from Main activity getPagesTask)");
                            // stopLoading drops any load still in progress before reload starts a
                            // new one.
                            activity.webView2.stopLoading();
                            activity.webView2.reload();
                        } else if (url.startsWith( "data:text/html" ) && url.contains( "Welcome to the" )) {  // The inline welcome page: load the menu page instead
                            // History is cleared before the menu page is loaded over the welcome
                            // page.
                            activity.webView2.clearHistory();
                            Log.d("MY_DEBUG", "reloadWebviewReceiver WEBVIEW_LOAD:  This is a reloadWebviewReceiver WebMenu USING my myWebViewLocalUrl=" + activity.localWebUrl);
                            activity.webView2.loadUrl( activity.localWebUrl + activity.webMenuPageFilename );
                            Log.d("MY_DEBUG", "reloadWebviewReceiver url=" + url + "   (probably called from Main activity getPagesTask)");
                        } else {
                            Log.d("MY_DEBUG", "reloadWebviewReceiver  Reloading a none menu page!!! " + url + "   (probably called from Main activity getPagesTask)");
                            activity.webView2.stopLoading();
                            activity.webView2.reload();
                        }
                        Log.d("MY_DEBUG", "WebviewActivity: reloadWebviewReceiver : Finished.  (probably called from Main activity getPagesTask)");
                    }
                }
                return;

            case 1:
                // A missing "token" extra only logs an error; handleNotificationToken is not
                // called.
                String notificationToken = intent.getStringExtra("token");
                if (notificationToken == null) {
                    Log.d("*MY_ERROR*", "tokenReceiver: received token is NULL");
                } else {
                    String deviceName = Build.MODEL;
                    // The emulator check only logs; the token is still processed as normal.
                    if (MainAndWebActivity.isEmulator2( deviceName )) {
                        Log.d("*MY_ERROR*", "Emulator shouldn't have a notification token");
                    }

                    Log.d("MY_DEBUG", "tokenReceiver: MainAndWebActivity: token: " + notificationToken + "  WAS: " + MainAndWebActivity.notificationToken2);
                    if (!notificationToken.equals( MainAndWebActivity.notificationToken2 )) {   // Only a new or changed token is stored
                        // Only on a change is the static token replaced and notificationsAllowed
                        // set to "1". An identical token leaves both untouched.
                        MainAndWebActivity.notificationToken2 = notificationToken;
                        MainAndWebActivity.notificationsAllowed = "1";
                    }
                    // Called for every non-null token, whether it changed or not.
                    MainAndWebActivity.handleNotificationToken( activity );
            }
                return;

            case 2:
                // The passcode extra takes precedence. When it is present, the appPrefix and
                // update-check paths are not taken, even if those extras are also set.
                String passcodeForDownload = intent.getStringExtra("passcodeText");
                if (passcodeForDownload != null) {
                    Log.d("MY_DEBUG", "processPasscodeIntent");

                    String userName = intent.getStringExtra("passcodeUserName");
                    String groupName = intent.getStringExtra("passcodeGroup");
                    String email = intent.getStringExtra("passcodeEmail");
                    String phone = intent.getStringExtra("passcodePhone");
                    String yearGroup = intent.getStringExtra("passcodeYourGroup");
                    // forceFetch defaults to true here, unlike the update-check path where it
                    // defaults to false.
                    boolean forceFetch = intent.getBooleanExtra("forceFetch", true);

                    // The flag is true only for a non-empty passcode. An empty passcode "" still
                    // queues the fetch, with passcodeFirstDownload false.
                    MainAndWebActivity.passcodeFirstDownload = passcodeForDownload != null && !passcodeForDownload.isEmpty();
                    Log.d("downloadPasscode", "processPasscodeIntent() passcodeFirstDownload set to: " + MainAndWebActivity.passcodeFirstDownload);
                    Log.d("MY_DEBUG", "MainAndWebActivity.processPasscodeIntent: calling getPages_task: fetchMenuAndPagesAndNotifications forceFetch=true");
                    Log.d("MY_DEBUG", "Oct 2023: processPasscodeIntent() NOW: calling runOnUiThreadFetchMenuAndPagesAndNotifications() ....");
                    // Queued with the reason "passcodeEntered"; the passcode and user details fill
                    // the middle arguments and the first and last optional arguments stay null.
                    activity.queueFetch( "passcodeEntered", forceFetch, null,
                        passcodeForDownload, userName, groupName, email, phone, yearGroup, null );
                } else if ( intent.getStringExtra("appPrefix") != null ) {
                    // The extra is read a second time here, and this second value is the one that
                    // is checked and saved.
                    String newPrefix = intent.getStringExtra("appPrefix");
                    // An empty prefix only logs an error; nothing is saved.
                    if ( newPrefix != null && !newPrefix.isEmpty() ) {
                        String appInstallCodeParam = intent.getStringExtra("appInstallCode");
                        StringHelper.appendAndLog( new StringBuilder( "processAppPrefixEnteredIntent(): appInstallCodeParam ='" ), appInstallCodeParam != null ? appInstallCodeParam : "NULL", "'", "MY_DEBUG" );
                        // The install code may be null and is passed on as is.
                        activity.saveAppPrefix( newPrefix, appInstallCodeParam );
                    } else {
                        Log.d("*MY_ERROR*", "processAppPrefixEnteredIntent(): onActivityResult() NO 'appPrefix' Param");
                    }
                } else {
                    // The notification id is only logged; it is not passed to the fetch.
                    String notificationId = intent.getStringExtra("notification_id");
                    Log.d("MY_DEBUG", "fetchMenuPagesNReceiver: MainAndWebActivity: notificationId: " + (notificationId != null ? notificationId : "NULL"));
                    boolean forceFetch = intent.getBooleanExtra("forceFetch", false);

                    Log.d("MY_DEBUG", "MainAndWebActivity BroadcastReceiver fetchMenuPagesNotifReceiver: calling getPages_task: fetchMenuAndPagesAndNotifications forceFetch=" + forceFetch);
                    // Reached when neither a passcode nor an appPrefix extra is present. It queues
                    // "checkForUpdates" with every detail argument null.
                    activity.queueFetch( "checkForUpdates", forceFetch, null, null, null,
                        null, null, null, null, null );
                }
                return;

            default:
                // Covers any action other than 0, 1 or 2.
                activity.zeroBadgeWithServer();
        }
    }
}
