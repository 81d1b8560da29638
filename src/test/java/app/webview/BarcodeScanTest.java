/*
 * Drives the page's barcode scan from end to end under Robolectric. Each test calls the JavaScript
 * bridge's scanBarcode and lets the main looper run, then checks that the scan delegate activity
 * was started. It builds that activity from the started intent and reads back the last JavaScript
 * the WebView evaluated. Generated QR images reach the delegate as a file path in a system
 * property, and a second property makes the scanner module report installed or missing. Both
 * properties are process-wide, so setup and teardown clear them around every test.
 */
package app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;

import com.google.android.gms.common.moduleinstall.internal.ModuleInstallClientImpl;
import com.google.mlkit.vision.codescanner.internal.GmsBarcodeScanningDelegateActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;

import uk.co.jalverex.jalverex.AppRun;
import uk.co.jalverex.jalverex.MainAndWebActivity;

/** A page's Android.scanBarcode(formats, callback), with the scanner's "camera" pointed at generated QR images. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarcodeScanTest {
    private MainAndWebActivity activity;
    private JavascriptBridge bridge;

    @Before
    public void startAppWithPlayServicesScanner() throws Exception {
        System.clearProperty(GmsBarcodeScanningDelegateActivity.IMAGE_PROPERTY);
        System.setProperty(ModuleInstallClientImpl.MODULE_PROPERTY, "installed");
        // The device's Play services, which offer the barcode UI; the scan sounds can play.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.versionName = "24.39.30";
        packages.installPackage(gms);
        // Registering an activity for the scan action lets that intent resolve, the condition
        // checked alongside module availability before a scan starts.
        ComponentName gmsScanner = new ComponentName(gms.packageName, "com.google.android.gms.mlkit.ScanBarcodeActivity");
        IntentFilter filter = new IntentFilter("com.google.android.gms.mlkit.ACTION_SCAN_BARCODE");
        // Intent.resolveActivity matches only filters with CATEGORY_DEFAULT, so without this
        // category the scanner would count as unavailable.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addActivityIfNotPresent(gmsScanner);
        packages.addIntentFilterForActivity(gmsScanner, filter);
        // MediaInfo(100, 0) gives every media source a 100 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        activity = AppRun.start().get();
        // The bridge is the object a page reaches as "Android", so calling it here is the same
        // call page script makes.
        bridge = (JavascriptBridge) shadowOf(activity.webView2).getJavascriptInterface("Android");
    }

    @After
    public void clearSettings() {
        System.clearProperty(GmsBarcodeScanningDelegateActivity.IMAGE_PROPERTY);
        System.clearProperty(ModuleInstallClientImpl.MODULE_PROPERTY);
    }

    @Test
    public void urlQrCodeReachesTheCallbackAsALink() throws Exception {
        // A callback with no {VALUE} placeholder is called as onScan( '...' ); with slashes
        // escaped as \/. Only the prefix and suffix are checked, so the link's attributes between
        // them are left free.
        String js = scan(qr("https://festival.example/map"), "QR", "onScan");
        assertTrue(js, js.startsWith("onScan( 'Type=QR : Url: <br>Raw-Value=https:\\/\\/festival.example\\/map<br>Display-Value=<a href="));
        assertTrue(js, js.endsWith(">https:\\/\\/festival.example\\/map<\\/a>' );"));
    }

    @Test
    public void textQrCodeFillsTheValuePlaceholder() throws Exception {
        // With a {VALUE} placeholder, the callback text is kept as written and only the
        // placeholder is replaced, with no added spaces or semicolon.
        assertEquals("showCode('Type=QR : Text: <br>Value=Gate 4 opens at noon')",
                scan(qr("Gate 4 opens at noon"), "ALL", "showCode('{VALUE}')"));
    }

    @Test
    public void emailQrCodeWithoutSubjectOrBodyGivesAMailtoLink() throws Exception {
        String js = scan(qr("mailto:info@festival.example"), "QR", "onScan");
        assertTrue(js, js.startsWith("onScan( 'Type=QR : Email: <br>Raw-Value=mailto:info@festival.example<br>Display-Value=info@festival.example"));
        assertTrue(js, js.contains("mailto:info@festival.example\\\" title=\\\"Email\\\">info@festival.example<\\/a>"));
    }

    @Test
    public void noImageIsReportedAsCancelled() throws Exception {
        // A null image leaves the property that setup cleared unset, and the scan ends up reported
        // as cancelled.
        assertEquals("onScan('Scanning barcode was Cancelled.')", scan(null, "QR", "onScan('{VALUE}')"));
    }

    @Test
    public void formatFilterGoesToTheScannerWhichFindsNoOtherFormat() throws Exception {
        bridge.scanBarcode("EAN13", "onScan('{VALUE}')");
        Intent started = startedScan();
        // The format name is sent as an int extra, and "EAN13" must arrive as 32.
        assertEquals(32, started.getIntExtra("extra_supported_formats", -1));
        // The image is set only after the intent is checked but before finishScan creates the
        // delegate. It holds a QR code, not an EAN13 one, so nothing of the requested format is
        // found.
        System.setProperty(GmsBarcodeScanningDelegateActivity.IMAGE_PROPERTY, qr("5012345678900").getPath());
        String js = finishScan(started);
        assertTrue(js, js.startsWith("onScan('Scanning barcode FAILED: No barcode of the requested formats found"));
    }

    @Test
    public void missingModuleIsInstalledAndThePageAskedToScanAgain() throws Exception {
        // With the module reported missing, no delegate activity starts, and the install
        // listener's completion text fills the callback's placeholder.
        System.setProperty(ModuleInstallClientImpl.MODULE_PROPERTY, "missing");
        bridge.scanBarcode("QR", "onScan('{VALUE}')");
        idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("onScan('The barcode-scanning module is now installed, please scan again.')",
                shadowOf(activity.webView2).getLastEvaluatedJavascript());
    }

    /**
     * The shared path of most tests: an optional image, the bridge call, the check of the started
     * intent, and then the result as evaluated JavaScript.
     */
    private String scan(File image, String formats, String callback) throws Exception {
        if (image != null) System.setProperty(GmsBarcodeScanningDelegateActivity.IMAGE_PROPERTY, image.getPath());
        bridge.scanBarcode(formats, callback);
        return finishScan(startedScan());
    }

    private Intent startedScan() {
        idle();
        // getNextStartedActivity removes the start it returns, so each started scan is read only
        // once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GmsBarcodeScanningDelegateActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private String finishScan(Intent intent) {
        // Creating the delegate from the app's own intent gives it the format and option extras
        // the app set.
        Robolectric.buildActivity(GmsBarcodeScanningDelegateActivity.class, intent).create();
        idle();
        return shadowOf(activity.webView2).getLastEvaluatedJavascript();
    }

    private static void idle() {
        // Several passes let work posted by earlier steps of the scan chain run before a test
        // reads the started activity or the evaluated JavaScript.
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idle();
    }

    private static File qr(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        // The 240 by 240 bitmap matches the matrix size asked for, so each pixel takes one matrix
        // cell: opaque black where the cell is set, opaque white elsewhere.
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
        }
        // Each call writes a new temp file, and the caller puts its path in the image property.
        File file = File.createTempFile("barcode", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value, so the cells are written exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
