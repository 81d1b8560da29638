/*
 * Tests jobs that hand control to another app or a permission dialog and then resume in
 * MainAndWebActivity: calendar inserts, contact picks, file choosing and photo capture, page
 * permission requests, page downloads and the launcher alias switch. Each test starts the app
 * through AppRun and uses the activity's shadow to read the intents the app started and to deliver
 * results back. Permission answers go through answer(), which replays the framework's reply, so
 * the app's own request-code handling runs. The nested classes play a page's file input, a page's
 * permission request, and a provider that serves a contact row and a finished download file.
 */
package uk.co.jalverex.jalverex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebViewFactory;
import android.webkit.WebViewFactoryProvider;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDownloadManager.ShadowRequest;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import app.webview.JavascriptBridge;
import server.FestivalServer;

/** Jobs that leave the app through an Intent or a permission request and come back to it. */
@RunWith(RobolectricTestRunner.class)
public class IntentJobsTest {
    /**
     * The activity for the current test, replaced in start() before each test.
     */
    private MainAndWebActivity activity;
    /**
     * Robolectric's shadow of the activity: it records started intents and hands results back to
     * the activity.
     */
    private ShadowActivity host;
    /**
     * The "Android" interface the page sees, taken from the WebView shadow.
     */
    private JavascriptBridge bridge;

    @Before
    public void start() throws Exception {
        MainAndWebActivity.onComplete = null; // a receiver of an earlier test's app
        activity = AppRun.start().get();
        host = shadowOf(activity);
        // Intents started during the app's own start are discarded, so the next-started queries
        // return only what the test triggers.
        host.clearNextStartedActivities();
        bridge = (JavascriptBridge) shadowOf(activity.webView2).getJavascriptInterface("Android");
    }

    /** The user's answer in the permission dialog, handed back as Android hands it to the activity. */
    private void answer(int code, String permission, int result) {
        // Robolectric records a permission request as an activity started for a result; this
        // checks the request code and uses up that entry.
        assertEquals(code, host.getNextStartedActivityForResult().requestCode);
        // Granting in the shadow application first makes later permission checks agree with the
        // answer.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(activity.getApplication()).grantPermissions(permission);
        }
        // The reply carries names and results under the extras the framework uses for permission
        // results.
        Intent reply = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{permission})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result});
        // dispatchRequestPermissionsResult is the Activity method the framework calls with that
        // reply; calling it by reflection runs the app's onRequestPermissionsResult as on a
        // device.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, code), ClassParameter.from(Intent.class, reply));
    }

    @Test
    public void calendarInsertIntentFromEachBridgeForm() {
        // The six-argument form (times, title, location, description, time zone) gives a timed
        // event with no recurrence rule.
        assertTrue(bridge.addEventToCalendar(1000L, 2000L, "Gig", "Bandstand", "Bring a chair", "Europe/London"));
        Intent insert = host.getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(Events.CONTENT_URI, insert.getData());
        assertEquals(1000L, insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(2000L, insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        // The default true would pass through if the extra were missing, so false proves it was
        // set.
        assertFalse(insert.getBooleanExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true));
        assertEquals("Gig", insert.getStringExtra(Events.TITLE));
        assertEquals("Bandstand", insert.getStringExtra(Events.EVENT_LOCATION));
        assertEquals("Bring a chair", insert.getStringExtra(Events.DESCRIPTION));
        assertFalse(insert.hasExtra(Events.RRULE));

        // The two eight-argument forms take the all-day flag and the recurrence rule in different
        // orders; both must fill the same extras.
        assertTrue(bridge.addEventToCalendar(1000L, 2000L, "Gig", "Bandstand", "Chairs", "UTC", true, "FREQ=DAILY;COUNT=3"));
        insert = host.getNextStartedActivity();
        assertTrue(insert.getBooleanExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false));
        assertEquals("FREQ=DAILY;COUNT=3", insert.getStringExtra(Events.RRULE));
        assertEquals("Chairs", insert.getStringExtra(Events.DESCRIPTION));
        assertTrue(bridge.addEventToCalendar(1000L, 2000L, true, "Gig", "Bandstand", "Chairs", "FREQ=WEEKLY", "UTC"));
        insert = host.getNextStartedActivity();
        assertEquals("FREQ=WEEKLY", insert.getStringExtra(Events.RRULE));
        assertEquals("Bandstand", insert.getStringExtra(Events.EVENT_LOCATION));

        // An empty title returns false and starts nothing.
        assertFalse(bridge.addEventToCalendar(1000L, 2000L, "", "Bandstand", "Chairs", "UTC")); // no title
        assertNull(host.getNextStartedActivity());
    }

    @Test
    public void contactPickAfterThePermissionCallsThePageBack() {
        // Queries on the contacts authority reach HostProvider, which answers with one fixed row.
        Robolectric.setupContentProvider(HostProvider.class, "com.android.contacts");
        assertTrue(bridge.pickContact("onContact"));
        // Request code 7 serves both the contacts permission and the pick that follows it.
        answer(7, Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_DENIED);
        assertEquals("Pick contact Permission Denied", AppRun.snackbar());
        // After a denial no pick is started.
        assertNull(host.getNextStartedActivityForResult());

        assertTrue(bridge.pickContactPhone("onContact"));
        answer(7, Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
        IntentForResult pick = host.getNextStartedActivityForResult();
        assertEquals(7, pick.requestCode);
        assertEquals(Phone.CONTENT_URI, pick.intent.getData());
        // A cancelled pick calls nothing back and leaves the callback name on the activity.
        host.receiveResult(pick.intent, Activity.RESULT_CANCELED, null); // the page waits on
        assertEquals("onContact", activity.contactCallbackFunction);

        // The permission is now held, so this form starts the pick at once without asking again.
        assertTrue(bridge.pickPhoneContact("onContact"));
        pick = host.getNextStartedActivityForResult();
        // The returned URI is queried through the provider, and the name and number are passed to
        // the stored function as two quoted strings.
        host.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, "1")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onContact( 'Ann Lee', '+44 7700 900123' );", shadowOf(activity.webView2).getLastEvaluatedJavascript());
        // Checks that menu navigation still works after the pick.
        MenuNavigationTest.pick(activity.listView, "Welcome"); // pages still open after the pick
        assertEquals("https://webserver.example/public_data/p0.html", shadowOf(activity.webView2).getLastLoadedUrl());
        activity.onBackPressed();
        MenuNavigationTest.pick(activity.listView, "Live updates");
        assertTrue(shadowOf(activity.webView2).getLastLoadedUrl().startsWith("http://appserver.example/nypd/live?d="));
    }

    @Test
    public void fileInputGetsTheTakenPhotoThePickedFileOrNothing() throws Exception {
        // The file chooser is called as the WebView calls it for a file input; the result reaches
        // the page through the callback passed in, here a list's add.
        WebChromeClient chrome = shadowOf(activity.webView2).getWebChromeClient();
        // A camera is reported but nothing handles ACTION_IMAGE_CAPTURE, so the app falls back to
        // the photo picker.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        chrome.onShowFileChooser(activity.webView2, new ArrayList<Uri[]>()::add, new FileInput(true)); // no camera app
        assertEquals(MediaStore.ACTION_PICK_IMAGES, host.getNextStartedActivityForResult().intent.getAction());
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Take";
        // Registering a handler for ACTION_IMAGE_CAPTURE opens the capture path for the next call.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        List<Uri[]> page = new ArrayList<>();

        chrome.onShowFileChooser(activity.webView2, page::add, new FileInput(true)); // <input type=file capture>
        IntentForResult take = host.getNextStartedActivityForResult();
        // Capture uses request code 6 and gives the camera an output URI to write to.
        assertEquals(6, take.requestCode);
        Uri photo = take.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes the output as the camera would, so the file exists when the result
        // arrives.
        try (OutputStream out = activity.getContentResolver().openOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8}); // the camera writes through the FileProvider
        }
        // A capture result carries no data intent; the page is given the output URI the app
        // created.
        host.receiveResult(take.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{photo}, page.get(0));
        assertEquals("Got photo ...", AppRun.snackbar());

        // Without the capture attribute, the app offers a chooser.
        chrome.onShowFileChooser(activity.webView2, page::add, new FileInput(false));
        IntentForResult choose = host.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, choose.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The WebView package reads the chooser's result (Robolectric has no WebView provider)
        WebViewFactoryProvider.Statics statics = (WebViewFactoryProvider.Statics) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebViewFactoryProvider.Statics.class}, (p, m, a) -> new Uri[]{((Intent) a[1]).getData()});
        // The chooser's result is parsed through the WebView provider's statics, so a proxy
        // provider is installed whose statics return the result intent's data; the finally removes
        // it again for later tests.
        ReflectionHelpers.setStaticField(WebViewFactory.class, "sProviderInstance", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebViewFactoryProvider.class}, (p, m, a) -> statics));
        try {
            host.receiveResult(choose.intent, Activity.RESULT_OK, new Intent().setData(picked));
        } finally {
            ReflectionHelpers.setStaticField(WebViewFactory.class, "sProviderInstance", null);
        }
        assertArrayEquals(new Uri[]{picked}, page.get(1));
        assertEquals("Got picture.", AppRun.snackbar());

        chrome.onShowFileChooser(activity.webView2, page::add, new FileInput(false));
        // A cancelled chooser passes null to the page's callback.
        host.receiveResult(host.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(page.get(2));
        assertEquals("Didn't get a picture.", AppRun.snackbar());

        bridge.choosePhoto(); // its image pick uses request code 1
        IntentForResult pickImage = host.getNextStartedActivityForResult();
        assertEquals(1, pickImage.requestCode);
        assertEquals("image/*", pickImage.intent.getType());
    }

    @Test
    public void pagePermissionsFollowTheAnswer() {
        WebChromeClient chrome = shadowOf(activity.webView2).getWebChromeClient();
        // A microphone request is asked as RECORD_AUDIO under code 4; once granted, the page's
        // request is granted.
        PageRequest microphone = new PageRequest(PermissionRequest.RESOURCE_AUDIO_CAPTURE);
        chrome.onPermissionRequest(microphone);
        answer(4, Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
        assertEquals("granted", microphone.answer);

        PageRequest camera = new PageRequest(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        chrome.onPermissionRequest(camera);
        // A camera denial under code 5 denies the page's request and shows a snackbar.
        answer(5, Manifest.permission.CAMERA, PackageManager.PERMISSION_DENIED);
        assertEquals("denied", camera.answer);
        assertEquals("Camera Permission Denied", AppRun.snackbar());
        PageRequest video = new PageRequest(PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID, PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        chrome.onPermissionRequest(video); // protected media is given, the camera is asked for
        // granted holds only the protected media resource, so the camera part is left out of the
        // immediate grant.
        assertArrayEquals(new String[]{PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID}, video.granted);
        PageRequest midi = new PageRequest(PermissionRequest.RESOURCE_MIDI_SYSEX);
        // A resource the app does not map to a permission is denied outright.
        chrome.onPermissionRequest(midi);
        assertEquals("denied", midi.answer);

        // Once the app holds CAMERA, the page's camera request is granted with no dialog.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PageRequest again = new PageRequest(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        chrome.onPermissionRequest(again); // already allowed: no question
        assertEquals("granted", again.answer);
    }

    @Test
    public void pageDownloadIsCopiedIntoTheDataFolderOrReportsItsFailure() throws Exception {
        // The downloads authority is served by HostProvider, whose openFile gives the app the
        // finished file to copy.
        Robolectric.setupContentProvider(HostProvider.class, "downloads");
        DownloadManager manager = activity.getSystemService(DownloadManager.class);
        // SDK_INT 29 holds only for the download start, so the storage permission is asked first;
        // the finally sets 35 again.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29); // asks for storage first
        try {
            shadowOf(activity.webView2).getDownloadListener().onDownloadStart("https://webserver.example/public_data/lineup.pdf",
                    "Festival", "attachment; filename=lineup.pdf", "application/pdf", 8);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        // Granting storage under code 2 lets the held download go to DownloadManager.
        answer(2, Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        // The static downloadId holds the id of the request the app just enqueued.
        long id = MainAndWebActivity.downloadId;
        ShadowRequest request = shadowOf(shadowOf(manager).getRequest(id));
        assertEquals("lineup.pdf", request.getTitle().toString());
        // The test does the download manager's work: it writes the file at the request's
        // destination, sets the size and marks it successful.
        HostProvider.download = new File(request.getDestination().getPath());
        HostProvider.download.getParentFile().mkdirs();
        Files.writeString(HostProvider.download.toPath(), "%PDF-1.4");
        request.setTotalSize(8);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The completion broadcast makes the app read the status, copy the file into the data
        // directory under its title and report success.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        assertTrue(AppRun.snackbar().startsWith("Download Completed: ID=" + id + " : SUCCESS"));
        assertEquals("%PDF-1.4", Files.readString(Paths.get(MainAndWebActivity.dataDirectory, "lineup.pdf")));

        // No content disposition is given this time.
        shadowOf(activity.webView2).getDownloadListener().onDownloadStart("https://webserver.example/public_data/gone.pdf",
                "Festival", "", "application/pdf", 8);
        id = MainAndWebActivity.downloadId;
        // A failed status with no reason code gives the "Unexpected failed error" text followed by
        // the code.
        shadowOf(shadowOf(manager).getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Robolectric's download manager gives no reason code (0)
        assertEquals("Download Completed: ID=" + id + " : FAILED: ERROR: Unexpected failed error 0", AppRun.snackbar());
    }

    @Test
    public void serverAliasSwitchesTheLauncherEntryWhenTheAppStops() throws Exception {
        // The server data is copied to a temporary folder so that the edit below leaves the shared
        // copy untouched.
        Path data = Files.createTempDirectory("festival");
        Path original = Paths.get("stubs/server-data");
        try (Stream<Path> files = Files.walk(original)) {
            // Files.walk lists each directory before its contents, so copying a directory first
            // creates the empty folder its files go into.
            for (Path f : (Iterable<Path>) files::iterator) {
                Files.copy(f, data.resolve(original.relativize(f).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Path app = data.resolve("nypd/APP.txt"); // a new menu, and '#A:' gains its alias column
        // The menu version is raised so the app fetches the changed APP.txt, whose new column
        // names the alias.
        Files.writeString(app, Files.readString(app).replace("#FFFFFF\n", "#FFFFFF\tpci\n").replace("menuversion\t2", "menuversion\t3"));
        // The shared server is kept and restored afterwards, because other tests use
        // AppRun.server.
        FestivalServer shared = AppRun.server;
        AppRun.server = FestivalServer.start(data).useAsProxy();
        try {
            // Pause and stop run the activity's stop path, where the alias switch is applied.
            activity = AppRun.start().pause().stop().get();
        } finally {
            AppRun.server.stop();
            AppRun.server = shared.useAsProxy();
        }
        PackageManager pm = activity.getPackageManager();
        // The alias component must be enabled and the main activity disabled as launcher entries.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(
                new ComponentName(activity.getPackageName(), "uk.co.jalverex.jalverex.PciAlias")));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(
                new ComponentName(activity.getPackageName(), MainAndWebActivity.class.getName())));
        assertEquals("pci", activity.dataPrefs.getString("AppAliasName", ""));
        MainAndWebActivity.newAppAliasName = MainAndWebActivity.appNameSuffix = null; // other tests' apps keep theirs
    }

    /** A web page's file input: images, with or without the capture attribute. */
    static final class FileInput extends WebChromeClient.FileChooserParams {
        /**
         * Whether the input has the capture attribute, the one setting that changes the app's
         * choice here.
         */
        final boolean capture;

        FileInput(boolean capture) {
            this.capture = capture;
        }

        @Override public int getMode() { return MODE_OPEN; }
        @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
        @Override public boolean isCaptureEnabled() { return capture; }
        @Override public CharSequence getTitle() { return null; }
        @Override public String getFilenameHint() { return null; }
        /**
         * Returning null means the chooser intent the test sees is one the app built itself.
         */
        @Override public Intent createIntent() { return null; }
    }

    /** A page's request for the microphone or camera, recording the app's answer. */
    static final class PageRequest extends PermissionRequest {
        /**
         * The requested resources, kept as given and returned by getResources.
         */
        final String[] resources;
        String answer;
        String[] granted;

        PageRequest(String... resources) {
            this.resources = resources;
        }

        @Override public Uri getOrigin() { return Uri.parse("https://webserver.example/"); }
        @Override public String[] getResources() { return resources; }
        /**
         * The granted subset is recorded so a test can check which resources passed.
         */
        @Override public void grant(String[] resources) { answer = "granted"; granted = resources; }
        @Override public void deny() { answer = "denied"; }
    }

    /** The contacts app's picked row and the download manager's finished file. */
    public static final class HostProvider extends ContentProvider {
        /**
         * Set by the download test before the completion broadcast; openFile opens it read-only.
         */
        static File download;

        @Override public boolean onCreate() { return true; }
        /**
         * Every query returns the same single name-and-number row, whatever its URI or selection.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER});
            cursor.addRow(new Object[]{"Ann Lee", "+44 7700 900123"});
            return cursor;
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(download, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        /**
         * The remaining provider operations are not used by these tests and return null or 0.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }
}
