/*
 * Decides what to do once the device reports whether the barcode-scanning module is present. When
 * it is present, a new scanner is built and checked against the installed Google Play services
 * version. It then either fails straight away or runs a second availability check that leads into
 * a scan-start continuation. When it is absent, the page is told, and an install request for the
 * optional module is sent. In both cases the listeners share the activity, context, WebView and
 * jsCallback so every outcome reaches the same page callback. A single failure listener is
 * attached at the end, on the main thread, for whichever branch ran.
 */
package app.webview;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.webkit.WebView;

import app.fonts.ScanStartContinuation;

import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.OptionalModuleApi;
import com.google.android.gms.common.moduleinstall.ModuleAvailabilityResponse;
import com.google.android.gms.common.moduleinstall.ModuleInstallClient;
import com.google.android.gms.common.moduleinstall.ModuleInstallRequest;
import com.google.android.gms.common.moduleinstall.internal.ModuleInstallClientImpl;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions;
import com.google.mlkit.vision.codescanner.internal.BarcodeUiModuleApi;
import com.google.mlkit.vision.codescanner.internal.GmsBarcodeScannerImpl;

import java.util.ArrayList;
import java.util.concurrent.Executor;

import uk.co.jalverex.jalverex.MainAndWebActivity;

/**
 * Receives whether the barcode-scanning module is available: starts a scan if it is, otherwise requests its install.
 */
public final class BarcodeModuleCallback implements OnSuccessListener {
    public final MainAndWebActivity activity;
    public final Context context;
    public final GmsBarcodeScannerOptions scannerOptions;
    public final int expectedFormat;
    public final WebView webView;
    public final String jsCallback;
    /**
     * Only the not-available branch uses this client, and the constructor only accepts a
     * ModuleInstallClientImpl, so the cast back to that type when installing holds.
     */
    public final ModuleInstallClient moduleClient;
    /**
     * This is the module put in the install request. It is not used for scanning: the available
     * branch builds a fresh scanner from context and scannerOptions.
     */
    public final OptionalModuleApi barcodeScanner;

    public BarcodeModuleCallback(MainAndWebActivity activity, Context context, GmsBarcodeScannerOptions scannerOptions, int expectedFormat,
                          WebView webView, String jsCallback, ModuleInstallClientImpl moduleInstallClient, GmsBarcodeScannerImpl scanner) {
        this.activity = activity;
        this.context = context;
        this.scannerOptions = scannerOptions;
        this.expectedFormat = expectedFormat;
        this.webView = webView;
        this.jsCallback = jsCallback;
        this.moduleClient = moduleInstallClient;
        this.barcodeScanner = scanner;
    }

    @Override
    public final void onSuccess(Object result) {
        // The cast requires this listener to be registered on a task whose result is a
        // ModuleAvailabilityResponse; any other result type throws ClassCastException.
        ModuleAvailabilityResponse availability = (ModuleAvailabilityResponse) result;
        // Both branches assign task, executor and failureListener, so the one addOnFailureListener
        // call after the if/else covers either path.
        Task task;
        Executor executor;
        ScanResultCallback failureListener;
        if (availability.areModulesAvailable()) {
            Log.d("MY_DEBUG", "Barcode scanner module is available on device Okay. Getting scanner client ....");
            GmsBarcodeScannerImpl scanner = new GmsBarcodeScannerImpl(context, scannerOptions);
            Context scannerContext = scanner.context;
            // The code scanner needs a recent enough Google Play services version
            if (GoogleApiAvailabilityLight.getApkVersion(scannerContext) < 221500000) {
                // The same code 207 is logged here with monotonic and wall-clock times, then
                // carried by the exception below.
                scanner.logScanEvent(207, SystemClock.elapsedRealtime(), System.currentTimeMillis());
                // Tasks.forException returns an already-failed task, so the listeners attached
                // below still fire: the kind 2 failure listener receives this MlKitException and
                // plays the failure sound.
                task = Tasks.forException(new MlKitException("Code scanner module is not supported on current Google Play Services version, please upgrade.",
                        207));
            } else {
                Api.ApiOptions.NoOptions options = Api.ApiOptions.NO_OPTIONS;
                GoogleApi.Settings settings = GoogleApi.Settings.DEFAULT_SETTINGS;
                Api api = ModuleInstallClientImpl.API;
                // A new client on the scanner's context checks the scanner UI module. Only when
                // that check succeeds does ScanStartContinuation produce the next task. A failed
                // check skips the continuation and goes straight to the failure listener.
                task = new ModuleInstallClientImpl(scannerContext, api, options, settings).areModulesAvailable(BarcodeUiModuleApi.INSTANCE).onSuccessTask(new ScanStartContinuation(20, scanner));
            }
            // The scan result goes to BarcodeWebPoster together with expectedFormat and the same
            // page callback.
            BarcodeWebPoster successListener = new BarcodeWebPoster(expectedFormat, context, webView, jsCallback, activity);
            // The listeners touch the WebView and play sounds, so they are dispatched on the main
            // thread.
            executor = TaskExecutors.MAIN_THREAD;
            task.addOnSuccessListener(executor, successListener);
            // Kind 1 is given to the cancel listener, whose onCanceled() plays the cancel sound.
            task.addOnCanceledListener(executor, new ScanResultCallback(1, context, webView, jsCallback, activity));
            // Kind 2 makes onFailure() play the failure sound and report the scan as FAILED.
            failureListener = new ScanResultCallback(2, context, webView, jsCallback, activity);
        } else {
            // Reported at info level, not error, because the flow goes on to install the module.
            activity.reportAndCallback(context, "MY_DEBUG", MainAndWebActivity.infoLevel, webView, jsCallback,
                    "scanBarcode() The barcode-scanning module is NOT installed, so will install it now. You need to have an WiFi or Mobile data internet connection and may need to open the 'Play store' app and check it's 'Manage apps' tab if app updates are not set to automatic.");
            ScannerModuleInstallListener installListener = new ScannerModuleInstallListener(activity, context, webView, jsCallback, moduleClient);
            // The request holds just one module, the barcodeScanner given to the constructor.
            ArrayList list = new ArrayList<>();
            list.add(barcodeScanner);
            ModuleInstallRequest request = new ModuleInstallRequest(list, installListener, null);
            task = ((ModuleInstallClientImpl) moduleClient).installModules(request);
            // Kind 3's onSuccess only reports when the install session id is 0.
            ScanResultCallback successListener = new ScanResultCallback(3, context, webView, jsCallback, activity);
            executor = TaskExecutors.MAIN_THREAD;
            task.addOnSuccessListener(executor, successListener);
            // Kind 4 falls to the default case of onFailure, which reports "Module Install request
            // FAILED" at info level.
            failureListener = new ScanResultCallback(4, context, webView, jsCallback, activity);
        }
        task.addOnFailureListener(executor, failureListener);
    }
}
