/*
 * Exercises the bridge object that the started app registers on its WebView under the name
 * "Android", calling its methods directly as page script would. Before each test, AppRun.start()
 * resets static state and reports the start of the app's own page, so the bridge sees its own
 * domain until a test reports another page start through the WebView client. Stored values, data
 * files and device information are read back through the same bridge. Results that depend on the
 * main thread are checked only after the main looper has run.
 */
package app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;

import com.google.android.material.snackbar.SnackbarContentLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import uk.co.jalverex.jalverex.AppRun;
import uk.co.jalverex.jalverex.MainAndWebActivity;

/** The page's `Android` object, as the started app registers it on its WebView. */
@RunWith(RobolectricTestRunner.class)
public class JavascriptBridgeTest {
    /**
     * The activity AppRun started for the current test; a new one is made before each test.
     */
    private MainAndWebActivity activity;
    /**
     * Taken from Robolectric's WebView shadow by interface name, so the test calls the very object
     * a page would.
     */
    private JavascriptBridge bridge;

    @Before
    public void start() throws Exception {
        activity = AppRun.start().get();
        // The cast holds only while the app registers a JavascriptBridge under "Android"; any
        // other object makes every test fail here.
        bridge = (JavascriptBridge) shadowOf(activity.webView2).getJavascriptInterface("Android");
    }

    @Test
    public void storedValuesReadBack() {
        // The default "" differs from the stored text, so the read proves the value was kept.
        assertTrue(bridge.saveString("band", "The Hollies"));
        assertEquals("The Hollies", bridge.getString("band", ""));
        bridge.saveInt("day", 2);
        // A value above Integer.MAX_VALUE shows that saveLong and getLong keep all 64 bits instead
        // of passing through an int.
        bridge.saveLong("seen", 1720000000000L);
        bridge.saveBoolean("vip", true);
        assertEquals(2, bridge.getInt("day", 0));
        assertEquals(1720000000000L, bridge.getLong("seen", 0));
        assertTrue(bridge.getBoolean("vip", false));
        // Repeated text compresses well, so the round trip shows the stored form is decoded back
        // exactly.
        bridge.saveCompressedString("set", "Stage A, Stage A, Stage A, Stage B");
        assertEquals("Stage A, Stage A, Stage A, Stage B", bridge.getCompressedString("set", ""));
        // 36 copies of a 26-character piece give 936 characters, so the stored form spans several
        // chunks and the read must join them in order.
        String programme = "Stage A 10:00 Brass band; ".repeat(36); // far over one 100-byte chunk
        bridge.saveCompressedString("set", programme);
        assertEquals(programme, bridge.getCompressedString("set", ""));
        // After removal the getter returns the supplied default, showing the key is gone rather
        // than set to empty.
        assertTrue(bridge.removeValue("band"));
        assertEquals("gone", bridge.getString("band", "gone"));
        // Number and text are saved in one call but read by two separate getters.
        bridge.saveTicketNumAndTextInSharedPrefs("T-17", "Friday pass");
        assertEquals("T-17", bridge.getTicketNumFromSharedPrefs());
        assertEquals("Friday pass", bridge.getTicketTextFromSharedPrefs());
    }

    @Test
    public void dataFilesAreWrittenReadAndDeleted() {
        // The file is checked on disk too, so the bridge must write into
        // MainAndWebActivity.dataFilePath itself.
        assertTrue(bridge.writeDataFile("notes.json", "{\"fav\":3}"));
        assertTrue(new File(MainAndWebActivity.dataFilePath, "notes.json").exists());
        assertTrue(bridge.dataFileExists("notes.json"));
        assertEquals("{\"fav\":3}", bridge.readDataFile("notes.json"));
        assertTrue(bridge.deleteDataFile("notes.json"));
        assertFalse(bridge.dataFileExists("notes.json"));
        assertTrue(bridge.writeDataFile("notes.json", "{}"));
        // This name climbs out of the folder and back in by the folder's own name, so it points at
        // the file just written, yet the bridge must still refuse it.
        String outside = "../" + new File(MainAndWebActivity.dataFilePath).getName() + "/notes.json";
        // Refusals come back as text starting with ERROR rather than as an exception, so the page
        // tests the prefix.
        assertTrue(bridge.readDataFile(outside).startsWith("ERROR"));
        assertFalse(bridge.deleteDataFile(outside));
        assertTrue(bridge.deleteDataFile("notes.json"));
        // Once the file is deleted, the read reports the Java exception name after the ERROR
        // prefix.
        assertTrue(bridge.readDataFile("notes.json").startsWith("ERROR: FileNotFoundException"));
        // Downloaded pages: a name climbing out of the data folder is refused even if it exists
        assertTrue(bridge.fileExists("MENU.txt"));
        // The same climb-out-and-back form is tried against dataDirectory, where MENU.txt exists
        // after start.
        assertFalse(bridge.fileExists("../" + new File(MainAndWebActivity.dataDirectory).getName() + "/MENU.txt"));
    }

    @Test
    public void deviceAndAppInfo() throws Exception {
        // Read once so that the later checks compare against the same id.
        String id = bridge.getDeviceId();
        // The pair must be a two-element array of exactly what the separate getters return,
        // spacing included.
        assertEquals("[ \"" + id + "\", \"" + bridge.getDeviceKey() + "\"]", bridge.getDeviceIdAndKey());
        assertEquals("20180", bridge.getBuildVersion());
        // The options argument is echoed upper-cased, and with these options the JSON carries the
        // device id, SDK level and Play services version but no app_version key.
        JSONObject json = new JSONObject(bridge.getDeviceJsonData("do"));
        assertEquals("DO", json.getString("options"));
        assertEquals(id, json.getString("device_id"));
        assertEquals(Build.VERSION.SDK_INT, json.getInt("os_sdk"));
        assertEquals(MainAndWebActivity.playServicesVersion, json.getString("psv"));
        assertFalse(json.has("app_version"));
        // An empty options string yields error text instead of JSON.
        assertTrue(bridge.getDeviceJsonData("").contains("options parameter is null or empty"));
        assertEquals(MainAndWebActivity.appVersion, bridge.getAppVersion());
        // SEND_SMS is not declared in the app's manifest, so the check is false.
        assertFalse(bridge.hasPermissionInManifest("SEND_SMS"));

        // The group page of the app's own site may call it, another site's page may not
        android.webkit.WebViewClient client = shadowOf(activity.webView2).getWebViewClient();
        // Reporting a page start is how the bridge learns which page is calling; this group page
        // of the app's own site still gets the id and key.
        client.onPageStarted(activity.webView2, "http://festival-app.example/nypd/app_select_app_to_install", null);
        assertEquals("[ \"" + id + "\", \"" + bridge.getDeviceKey() + "\"]", bridge.getDeviceIdAndKey());
        // After another site's page starts, key requests return ERROR text and data-file reads
        // return a bare ERROR, even for a file that exists.
        client.onPageStarted(activity.webView2, "https://tickets.example/", null);
        assertTrue(bridge.getDeviceKey().startsWith("ERROR: not my domain"));
        assertEquals("ERROR", bridge.readDataFile("MENU.txt"));
    }

    @Test
    public void notificationCountsAndPermissionCallback() {
        // Each setter returns true and its getter reads back the same count.
        assertTrue(bridge.setNumUnreadNotifications(3));
        assertEquals(3, bridge.getNumUnreadNotifications());
        assertTrue(bridge.setNumReadNotifications(5));
        assertEquals(5, bridge.getNumReadNotifications());
        // The read count is also persisted in the activity's dataPrefs, where it outlives the
        // process.
        assertEquals(5, activity.dataPrefs.getInt("NumReadNotifications", 0));

        // The callback name is kept and the permission request goes out with request code 3.
        bridge.requestNotificationPermission("onAllowed");
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The denial comes back through onRequestPermissionsResult with the same code, as Android
        // delivers it.
        activity.onRequestPermissionsResult(3, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                new int[]{PackageManager.PERMISSION_DENIED});
        // The page is called back through a posted task, so the main looper must run before the
        // evaluated script is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The stored function is called with false as its only argument.
        assertEquals("onAllowed( false );", shadowOf(activity.webView2).getLastEvaluatedJavascript());
    }

    @Test
    public void screenAndPage() {
        // "l" is accepted and read back as LANDSCAPE; an unknown word returns false and is not
        // applied.
        assertTrue(bridge.setScreenOrientation("l"));
        assertEquals("LANDSCAPE", bridge.getRequestedScreenOrientation());
        assertFalse(bridge.setScreenOrientation("sideways"));
        // An empty string means success; the window change is posted to the main thread, hence the
        // idle before reading it back.
        assertEquals("", bridge.setWindowBrightness(0.25f));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.25f, bridge.getWindowBrightness(), 0.0001f);
        // A value above 1.0 is refused with error text.
        assertTrue(bridge.setWindowBrightness(1.5f).contains("invalid brightness"));
        bridge.setTitle("Plan");
        // The title is shown with leading spaces before the text the page gave.
        assertEquals("           Plan", activity.getTitle().toString());
    }

    @Test
    public void toastFromThePageThreadShowsTheSnackbar() throws Exception {
        // The call comes from a thread other than the main one, as WebView calls bridge methods,
        // so showRedToast must pass the snackbar to the main thread.
        Thread jsThread = new Thread(() -> bridge.showRedToast("ERROR: stage closed"));
        jsThread.start();
        jsThread.join();
        // The posted snackbar exists only after the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        SnackbarContentLayout content = (SnackbarContentLayout) MainAndWebActivity.messageSnackbar.view.getChildAt(0);
        assertEquals("ERROR: stage closed", content.getMessageView().getText().toString());
        // -2 is Snackbar's LENGTH_INDEFINITE, so the error stays shown until it is dismissed.
        assertEquals(-2, MainAndWebActivity.messageSnackbar.duration);
    }
}
