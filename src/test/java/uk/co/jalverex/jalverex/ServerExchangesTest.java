/*
 * Checks under Robolectric what MainAndWebActivity sends to and keeps from the FestivalServer that
 * AppRun provides: registration, push token, badge reset, unread counts and error replies. Each
 * test starts the activity with AppRun.start and waits until the static task fields it depends on
 * (registerTask, tokenSendTask, numNotificationsTask, zeroBadgeTask, fetchTask) are back to null.
 * It then compares the server's request log and Device record with the activity's saved prefs, its
 * views and what the JavascriptBridge gives the page. Request counts are always compared before
 * and after a step, so requests already in the log don't matter.
 */
package uk.co.jalverex.jalverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import app.webview.JavascriptBridge;
import app.webview.UserDefaults;
import server.FestivalServer;
import uk.co.newmillsnypd.nypd.R;

/** Registration, push token, badge and counts exchanged with the server stand-in from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ServerExchangesTest {
    /**
     * getChildAt counts from the first visible row, so this index equals the adapter position only
     * while the list is scrolled to the top.
     */
    private static final int NOTIFICATIONS_ROW = 6; // after the header image row

    /**
     * A request is counted if its text contains path anywhere.
     */
    private static long count(String path) throws Exception {
        return AppRun.server().requests().stream().filter(r -> r.contains(path)).count();
    }

    /**
     * Reads the record for whichever id dataPrefs holds at the time, so the error test's change of
     * id changes which record is read.
     */
    private static FestivalServer.Device device(MainAndWebActivity activity) {
        return AppRun.server.device(UserDefaults.getDeviceId(activity.dataPrefs));
    }

    /**
     * Text of the notifications row: it carries the count while there are unread notifications and
     * reads plain Notifications at zero.
     */
    private static String rowText(MainAndWebActivity activity) {
        return ((TextView) activity.listView.getChildAt(NOTIFICATIONS_ROW).findViewById(R.id.textView)).getText().toString();
    }

    private static void openNotifications(MainAndWebActivity activity) {
        activity.listView.performItemClick(activity.listView.getChildAt(NOTIFICATIONS_ROW), NOTIFICATIONS_ROW, NOTIFICATIONS_ROW);
    }

    private static JavascriptBridge bridge(MainAndWebActivity activity) {
        return (JavascriptBridge) shadowOf(activity.webView2).getJavascriptInterface("Android");
    }

    private static void broadcast(MainAndWebActivity activity, Intent intent) {
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    @Test
    public void registrationStoresTheServersIdAndKeyIsNotRepeatedWhenNothingChangedAndThePageGetsTheServersCount() throws Exception {
        long registrations = count("/app_reg");
        ActivityController<MainAndWebActivity> first = AppRun.start();
        AppRun.waitFor(() -> MainAndWebActivity.registerTask == null && MainAndWebActivity.tokenSendTask == null
                && MainAndWebActivity.numNotificationsTask == null);
        assertTrue(bridge(first.get()).getNotificationCount() >= 0); // asked once the id came back

        FestivalServer.Device device = device(first.get());
        assertNotNull(device);
        // The key the server issued is the one the activity saved under MyDeviceKey.
        assertEquals(device.key, UserDefaults.getString(first.get().dataPrefs, "MyDeviceKey", ""));
        assertEquals(registrations + 1, count("/app_reg"));
        long tokens = count("/app_token");

        // Set on the record directly, with no request, so the second start can only show 7 by
        // asking the server.
        device.badge = 7; // notifications the server sent meanwhile
        first.pause().stop().destroy();
        // sendBroadcast returns false when no receiver matches, so this shows the destroyed
        // activity unregistered its tokenReceiver.
        assertFalse(LocalBroadcastManager.getInstance(first.get()).sendBroadcast(new Intent("tokenReceiver"))); // let go
        MainAndWebActivity next = AppRun.start().get();
        // With nothing changed, the second start neither registers again nor resends the same
        // token.
        assertEquals(registrations + 1, count("/app_reg"));
        assertEquals(tokens, count("/app_token"));
        // The count is still requested on this start, so wait for it before reading it.
        AppRun.waitFor(() -> MainAndWebActivity.numNotificationsTask == null);
        assertEquals(7, bridge(next).getNotificationCount());
        assertTrue(bridge(next).getDeviceJsonData("N").contains("\"notification_count\":7"));
    }

    @Test
    public void pushTokenAndItsRefreshReachTheServerAndAreStored() throws Exception {
        MainAndWebActivity activity = AppRun.start().get();
        AppRun.waitFor(() -> MainAndWebActivity.tokenSendTask == null);
        String token = MainAndWebActivity.notificationToken2;
        assertTrue(token.endsWith(":" + activity.getPackageName())); // the Firebase Messaging stand-in's
        // The token goes both to the server and into appPrefs under NotificationToken, and the
        // refresh below must replace both.
        assertEquals(token, device(activity).token);
        assertEquals(token, activity.appPrefs.getString("NotificationToken", ""));

        // The messaging service's "tokenReceiver" broadcast of a refreshed token
        broadcast(activity, new Intent("tokenReceiver").putExtra("token", "refreshed-token"));
        AppRun.waitFor(() -> MainAndWebActivity.tokenSendTask == null);
        assertEquals("refreshed-token", device(activity).token);
        assertEquals("refreshed-token", activity.appPrefs.getString("NotificationToken", ""));
    }

    @Test
    public void openingNotificationsClearsTheUnreadCountAndZeroesTheServerBadge() throws Exception {
        MainAndWebActivity activity = AppRun.start().get();
        int unread = UserDefaults.getUnreadNotifications(activity.dataPrefs);
        // The server's starting badge must be above zero for the reset to show, and the local
        // unread count starts equal to it.
        assertTrue(unread > 0);
        assertEquals(device(activity).badge, unread);
        long resets = count("/app_badge_reset");

        openNotifications(activity);
        AppRun.waitFor(() -> MainAndWebActivity.zeroBadgeTask == null);
        // One click gives one reset request, and the count reaches zero on the server, in
        // NumUnreadNotificationsSetOnServer (the default -1 tells unsaved from zero) and locally.
        assertEquals(resets + 1, count("/app_badge_reset"));
        assertEquals(0, device(activity).badge);
        assertEquals(0, UserDefaults.getInt(activity.dataPrefs, "NumUnreadNotificationsSetOnServer", -1));
        assertEquals(0, UserDefaults.getUnreadNotifications(activity.dataPrefs));
        assertEquals("Notifications", rowText(activity));
        assertEquals("Notifications", ((TextView) MainAndWebActivity.bottomNav.findViewById(2)).getText().toString());
    }

    @Test
    public void unreadCountShowsOnTheBottomNavigationTheNotificationsRowAndTheLauncherBadge() throws Exception {
        MainAndWebActivity activity = AppRun.start().get();
        int unread = UserDefaults.getUnreadNotifications(activity.dataPrefs);
        // With 4 unread, for example, the tab reads "Notifications (4)" and the row reads
        // "Notifications (4 unread)".
        assertEquals("Notifications (" + unread + ")", ((TextView) MainAndWebActivity.bottomNav.findViewById(2)).getText().toString());
        assertEquals("Notifications (" + unread + " unread)", rowText(activity));

        // The page's count also goes to the launcher badge, read here as the newest broadcast the
        // application sent.
        bridge(activity).setNumUnreadNotifications(120);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent badge = sent.get(sent.size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        // 120 arrives as 99, so the launcher count is capped.
        assertEquals(99, badge.getIntExtra("badge_count", -1));
        assertEquals(activity.getPackageName(), badge.getStringExtra("badge_count_package_name"));
    }

    @Test
    public void receiversNotificationChannelsAndANotificationTap() throws Exception {
        ActivityController<MainAndWebActivity> controller = AppRun.start();
        MainAndWebActivity activity = controller.get();
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        assertNotNull(notifications.getNotificationChannel("10001"));
        assertNotNull(notifications.getNotificationChannel("fcm_fallback_notification_channel"));

        // A tap soon after a download does not fetch again; the push's forced fetch does
        long checks = count("/app_get_version");
        // A tap arrives as a new intent carrying nid; the start has just downloaded, so no version
        // check is sent.
        controller.newIntent(new Intent().putExtra("nid", "3"));
        AppRun.waitForFetches();
        assertEquals(checks, count("/app_get_version"));
        // forceFetch makes the pushed fetch check the version despite the recent download.
        broadcast(activity, new Intent("fetchMenuPagesNotifReceiver").putExtra("forceFetch", true));
        AppRun.waitFor(() -> MainAndWebActivity.fetchTask == null && MainAndWebActivity.fetchParamQueue.isEmpty());
        assertEquals(checks + 1, count("/app_get_version"));
        // At 0 the last download is no longer recent, so the same tap now sends a check, giving
        // checks + 2 below.
        MainAndWebActivity.lastDownloadStartMillis = 0L; // long ago
        controller.newIntent(new Intent().putExtra("nid", "3"));
        AppRun.waitForFetches();
        assertEquals(checks + 2, count("/app_get_version"));

        // A page on screen is reloaded by the "reloadWebviewReceiver" broadcast
        activity.listView.performItemClick(activity.listView.getChildAt(1), 1, 1);
        broadcast(activity, new Intent("reloadWebviewReceiver"));
        AppRun.waitFor(() -> shadowOf(activity.webView2).getReloadInvocations() == 1);
    }

    @Test
    public void serverErrorRepliesShowInTheMessage() throws Exception {
        MainAndWebActivity activity = AppRun.start().get();
        AppRun.waitFor(() -> MainAndWebActivity.tokenSendTask == null);
        UserDefaults.setMyDeviceId(activity.dataPrefs, "999"); // an id the server doesn't know

        broadcast(activity, new Intent("tokenReceiver").putExtra("token", "another-token"));
        AppRun.waitFor(() -> MainAndWebActivity.tokenSendTask == null);
        // The message joins the failed step and the server's reply, in which a tab separates ERROR
        // from the reason.
        assertEquals("ERROR: Send Token to Server failed: ERROR\tUnknown device id: 999", AppRun.snackbar());

        openNotifications(activity);
        AppRun.waitFor(() -> MainAndWebActivity.zeroBadgeTask == null);
        assertEquals("ERROR: ZeroBadge with Server failed: ERROR\tUnknown device id: 999", AppRun.snackbar());

        UserDefaults.setMyDeviceId(activity.dataPrefs, "");
        // An empty id and a changed locale make registerDeviceWithServer send again, and the
        // server's reply names the missing parameter d.
        activity.appPrefs.edit().remove("LocaleIdentifier").apply(); // something changed
        activity.registerDeviceWithServer();
        AppRun.waitFor(() -> MainAndWebActivity.registerTask == null);
        assertEquals("ERROR: Register with Server failed: ERROR\tMissing parameter: d", AppRun.snackbar());
    }
}
