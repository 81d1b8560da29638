package uk.co.jalverex.jalverex;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.provider.ContactsContract;
import android.util.Log;
import android.webkit.WebView;
import base.BaseActivity;
import download.DownloadSessionHolder;
import java.util.List;

import app.webview.AudioCompletionListener;
import app.webview.FetchParams;
import webview.ListItem;
import app.webview.UserDefaults;

import broadcast.BroadcastHelper;
import tasks.JsRunnable;
import permissions.PermissionRequester;

@SuppressWarnings("JavadocReference")
public class MainAndWebActivity extends BaseActivity {
    public static String appPrefix;
    public static String appVersion = "";
    public static String dataDirectory;
    public static String useHtmlMenu = "";
    public static int currentPageId = -1;
    public static String searchPageId = "-6";
    // Filename for saving the Plan Page
    public static String planFileName = "pplan_" + MainAndWebActivity.appPrefix + ".html";

    public static final ListItem aboutItem;
    public static final List fetchParamQueue;
    public static String menuVersion;
    public static String pagesVersion;
    public static String notificationsVersion;
    public static String downloadedWebappMenuVersion;
    public static String lastDownloadedDateTime;
    public static long lastDownloadStartMillis;
    public static long lastDownloadEndMillis;
    public static long lastNotificationsFetchTime;
    public static String appPasscode;
    public static DownloadSessionHolder downloadHelper;
    public static final int defaultCacheMode;

    public String downloadUserAgent;
    public String downloadUrl2;
    public String downloadContentDisposition;
    public String downloadMimeType;
    public SharedPreferences preferences = null;
    public SharedPreferences dataPrefs = null;
    public MediaPlayer mediaPlayer = null;
    public int audioSessionId = -1;
    public WebView webView = null;
    public String contactCallbackFunction = null;
    public boolean isFetching = false;

    /**
     * Queues a menu/pages/notifications fetch, then starts the first queued entry. If the queue
     * already holds entries and forceFetchParam is false, the request is dropped without being
     * queued.
     */
    public final void queueFetch(String fetchTypeParam, boolean forceFetchParam,
                               String appPrefixParam, String appPasscodeParam,
                               String dataUrlParam, String pagesUrlParam,
                               String menuUrlParam, String versionUrlParam,
                               String notificationsUrlParam, String appInstallCodeParam) {
        Log.d("MY_DEBUG", "Starting new runOnUiThreadFetchMenuAndPagesAndNotifications():" +
                " fetchTypeParam=" + fetchTypeParam + "  forceFetchParam=" + forceFetchParam +
                "  fetchParamQueue.size()=" + fetchParamQueue.size());
        // The non-forced request is discarded here, not deferred, so the caller must retry later
        // if it still needs the fetch.
        if (!fetchParamQueue.isEmpty() && !forceFetchParam) {
            Log.d("MY_DEBUG", "runOnUiThreadFetchMenuAndPagesAndNotifications()"
                    + " !fetchParamQueue.isEmpty && !forceFetchParam: "
                    + "  fetchParamQueue.size()=" + fetchParamQueue.size() + " > 0");
            return;
        }
        Log.d("MY_DEBUG", "fetchParamQueue contains:");
        // This pass only logs. Passwords appear as "****" or "NULL" so the passcode never reaches
        // the log.
        for (int i = 0; i < fetchParamQueue.size(); i++) {
            try {
                FetchParams fetchParam = (FetchParams) fetchParamQueue.get(i);
                Log.d("MY_DEBUG", "fetchParamQueue[" + i + "]: id=" + fetchParam.id +
                        "  type=" + fetchParam.type + " force=" + fetchParam.force + "  passcode=" +
                        ((fetchParam.passcode == null) ? "NULL" : "****")
                        + "  queued=" + fetchParam.queued + "  running=" + fetchParam.running
                        + "  finished=" + fetchParam.finished + "  failed=" + fetchParam.failed);
            } catch (IndexOutOfBoundsException e) {
                Log.e("MY_DEBUG", ": IndexOutOfBoundsException in runOnUiThreadFetchMenuAndPagesAndNotificationWithFirstInQueue() " +
                        "list i=" + i + ":" + e.getLocalizedMessage(), e);
            }
        }
        @SuppressWarnings("TypeMayBeWeakened") FetchParams newFetchParams = new FetchParams();
        // Pre-increment: the new entry takes the counter's value after it is raised. If the
        // counter was 4, this entry gets id 5 and the counter stays at 5.
        newFetchParams.id = ++FetchParams.idCounter;
        newFetchParams.failed = false;
        newFetchParams.finished = false;
        newFetchParams.running = false;
        newFetchParams.queued = false;
        // Each string is trimmed, and null stays null, so later checks can compare against trimmed
        // values such as "checkForUpdates".
        newFetchParams.type = (fetchTypeParam == null) ? null : fetchTypeParam.trim();
        newFetchParams.force = forceFetchParam;
        newFetchParams.appPrefix = (appPrefixParam == null) ? null : appPrefixParam.trim();
        newFetchParams.passcode = (appPasscodeParam == null) ? null : appPasscodeParam.trim();
        newFetchParams.dataUrl = (dataUrlParam == null) ? null : dataUrlParam.trim();
        newFetchParams.pagesUrl = (pagesUrlParam == null) ? null : pagesUrlParam.trim();
        newFetchParams.menuUrl = (menuUrlParam == null) ? null : menuUrlParam.trim();
        newFetchParams.versionUrl = (versionUrlParam == null) ? null : versionUrlParam.trim();
        newFetchParams.notificationsUrl = (notificationsUrlParam == null) ? null : notificationsUrlParam.trim();
        newFetchParams.appInstallCode = (appInstallCodeParam == null) ? null : appInstallCodeParam.trim();
        if ((appPrefixParam != null) && !appPrefixParam.trim().isEmpty()) {
            Log.d("MY_DEBUG", "FetchParams:  sendFetchMenuPagesNotifReceiver(): setting appPrefixParam = " + appPrefixParam);
        }
        if ((appInstallCodeParam != null) && !appInstallCodeParam.trim().isEmpty()) {
            Log.d("MY_DEBUG", "FetchParams:  sendFetchMenuPagesNotifReceiver(): setting appInstallCode = " +
                    "appInstallCodeParam, where: appInstallCode=" + newFetchParams.appInstallCode + "  appInstallCodeParam=" + appInstallCodeParam);
        }
        // A fetch of any other type takes the place of a waiting "checkForUpdates" entry, so an
        // update check does not run ahead of it.
        if (!"checkForUpdates".equals(newFetchParams.type)) {
            boolean newFetchAdded = false;
            for (int i = 0; i < fetchParamQueue.size(); i++) {
                try {
                    FetchParams fetchParam = (FetchParams) fetchParamQueue.get(i);
                    // Only entries not yet marked queued are replaced. Every matching slot
                    // receives the same newFetchParams object.
                    if ("checkForUpdates".equals(fetchParam.type) && !fetchParam.queued) {
                        Log.d("MY_DEBUG", "Replacing fetchParamQueue[" + i + "]: id=" + fetchParam.id +
                                "  type=" + fetchParam.type + " force=" + fetchParam.force + "  passcode=" +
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
            // When a replacement happened, the request is not appended as well, so it exists only
            // in the replaced slots.
            if (newFetchAdded) {
                startFirstQueuedFetch();
                return;
            }
        }
        // The add result is checked because List.add may refuse an element, depending on the
        // list's implementation.
        if (fetchParamQueue.add(newFetchParams)) {
            Log.d("MY_DEBUG", "fetchParamQueue[]: NEW fetchParams added: id=" + newFetchParams.id + "  type=" + newFetchParams.type +
                    "  force=" + newFetchParams.force + "  passcode=" +
                    ((newFetchParams.passcode == null) ? "NULL" : "****"));
        } else {
            Log.d("*MY_ERROR*", "Failed to add newFetchParams to the queue");
        }
        // Starts the first queued fetch whether or not the add succeeded.
        startFirstQueuedFetch();
    }

    /**
     * Uses a contact picker to let the user select a phone contact.
     * Will request permission if that has not yet been granted.
     *
     * @return true if the picker was opened or permission was requested
     */
    public final boolean pickContact(WebView webView2, String contactCallbackFunctionParam) {
        // The WebView and callback name are kept on the activity so the contact result, which
        // arrives later, knows where to report. Both are set before the permission check, so they
        // survive a permission round trip.
        webView = webView2;
        contactCallbackFunction = contactCallbackFunctionParam;
        // Make sure we have permission to open Contacts database
        if (android.support.v4.media.c_2.w(getApplicationContext()) !=
                PackageManager.PERMISSION_GRANTED) {
            // Request code 7 is shared with the picker below. The result handlers tell them apart
            // by callback type, not by code.
            PermissionRequester.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS},
                    7);
            // Returns true even though only the permission prompt was shown. The picker itself has
            // not opened yet.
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
            // Clears the stored target so a later result does not call a callback that never got a
            // picker.
            webView = null;
            contactCallbackFunction = null;
            Log.e("*MY_ERROR*", "contactPicked() Exception:" + e.getLocalizedMessage(), e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Resets the unread count to zero in memory and in preferences, refreshes the menu, and asks
     * the server to register a zero badge.
     */
    public final void clearUnreadNotifications() {
        int numUnreadNotificationsA;
        numUnreadNotificationsA = UserDefaults.getUnreadNotifications(dataPrefs);
        // Returning early when the count is already zero avoids a redundant menu update and server
        // broadcast.
        if (numUnreadNotificationsA == 0) {
            return;
        }
        Log.d("NOTIFICATIONS", "numUnreadNotificationsA: " + numUnreadNotificationsA);
        UserDefaults.numUnreadNotifications = 0;
        // The in-memory field and the stored value are both cleared so they stay in agreement.
        UserDefaults.saveInt(dataPrefs, "NumUnreadNotifications", 0);
        updateNotificationMenu();
        int numUnreadNotificationsB;
        numUnreadNotificationsB = numUnreadNotificationsA;
        Log.d("NOTIFICATIONS", "numUnreadNotificationsB: " + numUnreadNotificationsB);
        // Ask for zero badges to be registered with the server
        final Intent registerZeroBadgeWithServerIntent = new Intent("registerZeroBadgeWithServerReceiver");
        BroadcastHelper.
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
        audioSessionId = audioManager.generateAudioSessionId();
        Log.d("MY_DEBUG", "playAudio() got attributes and audioSessionId=" + audioSessionId);
        // Releases any earlier player before a new one is created, so only one MediaPlayer is ever
        // held by this activity.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (soundResIdParam > -1) {
            try {
                mediaPlayer = MediaPlayer.create(contextParam, soundResIdParam, audioAttributes, audioSessionId);
                // The completion listener is attached before start() so the end of playback is
                // always observed.
                mediaPlayer.setOnCompletionListener(new AudioCompletionListener(this, 0));
                Log.d("MY_DEBUG", "playAudio() created MediaPlayer, and calling start for raw_sound_file_res_id=" + soundResIdParam);
                mediaPlayer.start();
            } catch (Exception e) {
                final String errorMessage = "playAudio() FAILED Exception: " + e;
                Log.d("*MY_ERROR*", errorMessage);
                showSnackbarForMessage(defaultCacheMode, contextParam, errorMessage);
                e.printStackTrace();
                // create() or start() may fail after a player was assigned. Releasing it here
                // keeps the field null after any failure.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        } else {
            Log.d("*MY_ERROR*", "playAudio() audio_file_url is NULL or Empty");
            showSnackbarForMessage(defaultCacheMode, contextParam,
                    "playAudio() audio_file_url is NULL or Empty");
        }
    }

    /**
     * Posts JavaScript to run on the WebView's thread. Nothing is posted when the activity is
     * finishing, or when the script is null or empty.
     */
    public final void postToWebView(final WebView webView, final String jsToRun) {
        if ((webView == null) || isFinishing()) {
            Log.d("*MY_ERROR*", "postToWebView(): webView is NULL or app is finishing.");
            return;
        }
        if ((jsToRun == null) || jsToRun.isEmpty()) {
            Log.d("*MY_ERROR*", "postToWebView(): jsToRun is null or empty.");
            return;
        }
        webView.post(new JsRunnable(MainAndWebActivity.this, jsToRun, null, webView, 9));
    }

    /**
     * Adopts a new app prefix, resets all stored versions and counters, deletes cached data files,
     * and starts a forced fetch. A null or empty prefix only logs and changes nothing.
     */
    public final void saveAppPrefix(String appPrefixParam, String appInstallCodeParam) {
        //use and save new appPrefix entered
        if ((appPrefixParam == null) || appPrefixParam.isEmpty()) {
            Log.d("*MY_ERROR*", "processAppPrefixEnteredIntent(): onActivityResult() NO 'appPrefix' Param");
        } else {
            Log.d("MY_DEBUG", "processAppPrefixEntered(): appPrefixParam ='" + appPrefixParam + "'");
            Log.d("MY_DEBUG", "processAppPrefixEntered(): appInstallCodeParam ='" +
                    ((appInstallCodeParam == null) ? "NULL" : appInstallCodeParam) + "'");
            // A non-empty install code is stored. In that branch, appPrefix and the menu links are
            // not updated here.
            if ((appInstallCodeParam != null) && !appInstallCodeParam.isEmpty()) {
                //Save any (non-null non-empty) new appInstallCode
                setPreference(preferences, "appInstallCode", appInstallCodeParam);
            } else {
                //Remove any old appInstallCode
                final String oldInstallCode = preferences.getString("appInstallCode", null);
                // Writes only when an old code exists, passing the empty or null parameter in its
                // place.
                if (oldInstallCode != null) {
                    setPreference(preferences, "appInstallCode", appInstallCodeParam);
                }
                appPrefix = appPrefixParam;
                setPreference(preferences, "appPrefix", appPrefixParam);
                setWebMenuPageFilename2();
                updateMenuWebLinks();
            }//end of else for appInstallCodeParam is null or empty
            Log.d("MY_DEBUG", "saveAppPrefixAndDownloadPages(): setting all versions to \'0\'" +
                    " to force downloading of all menus/pages/notifications");
            // Setting every version to "0" makes every remote version differ, so menus, pages and
            // notifications are all downloaded again.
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
            lastNotificationsFetchTime = 0;
            //Delete locally stored data files
            Log.d("MY_DEBUG", "onActivityResult():saveAppPrefix: Deleting data files in: " + dataDirectory);
            // Cached files from the previous prefix are removed so they are not shown before the
            // new download finishes.
            deleteFile(dataDirectory, "MENU.txt");
            deleteFile(dataDirectory, "VERSION.txt");
            deleteFile(dataDirectory, "p0.html");
            deleteFile(dataDirectory, "NOTIFICATION.txt");
            Log.d("MY_DEBUG", "MainAndWebActivity.processAppPrefixEntered: " +
                    "calling getPages_task: fetchMenuAndPagesAndNotifications forceFetch=true");
            // Forced, so it bypasses the "queue not empty" early return in queueFetch. The install
            // code is passed on so the fetch can use it.
            fetchMenuAndPagesAndNotifications("appInstalled", true, appPrefixParam,
                    null, null, null, null, null, null, appInstallCodeParam);
        }//end of else appPrefixParam is null or empty
    }
}
