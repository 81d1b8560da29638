/*
 * Turns a module availability answer into a barcode scan task for a GmsBarcodeScannerImpl client.
 * When the scanner is usable, it releases any scan left in the shared pendingScan slot, stores a
 * new completion source there, launches the delegate activity with the client's options, and
 * returns that source's task with a ScanCompletionListener attached. Otherwise it may request the
 * module download and returns a failed task. The download flag and the pending slot are static
 * fields of GmsBarcodeScannerImpl, and this code reads and writes them under its LOCK.
 */
package app.fonts;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.util.Pair;

import com.google.android.gms.common.moduleinstall.ModuleAvailabilityResponse;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.common.sdkinternal.OptionalModuleUtils;
import com.google.mlkit.vision.codescanner.internal.GmsBarcodeScannerImpl;
import com.google.mlkit.vision.codescanner.internal.GmsBarcodeScanningDelegateActivity;
import com.google.mlkit.vision.codescanner.internal.ScanCompletionListener;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs when the scanner module's availability is known: starts the barcode scan of the scanner in
 * {@link #delegate} (or asks for the module), and gives the scan's task. {@link #kind} selects
 * the behaviour; there is one.
 */
public class ScanStartContinuation implements SuccessContinuation {
    public final int kind;
    public final Object delegate;

    public ScanStartContinuation(int kind, Object delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public final Task then(Object result) throws InterruptedException {
        // The switch has only a default branch, so every kind value takes the same path.
        switch (kind) {
            default:
                GmsBarcodeScannerImpl client = (GmsBarcodeScannerImpl) this.delegate;
                ModuleAvailabilityResponse availability = (ModuleAvailabilityResponse) result;
                boolean scannerAvailable = false;
                // The scanner counts as available only when the modules report available and the
                // scan action resolves to an activity in the Play services package; if either
                // check fails, the download path runs.
                if (availability.areModulesAvailable()) {
                    PackageManager packageManager = client.context.getApplicationContext().getPackageManager();
                    if (new Intent().setPackage("com.google.android.gms").setAction("com.google.android.gms.mlkit.ACTION_SCAN_BARCODE").resolveActivity(packageManager) != null) {
                        scannerAvailable = true;
                    }
                }
                Object lock = GmsBarcodeScannerImpl.LOCK;
                synchronized (lock) {
                    // Both clocks are read once under the lock and passed to the logger or the
                    // completion listener, so each outcome is reported with the same start times.
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    long currentTimeMillis = System.currentTimeMillis();
                    if (!scannerAvailable) {
                        // The static flag stops repeated calls from requesting the download again
                        // while it stays set, but the task still fails on every call.
                        if (!GmsBarcodeScannerImpl.moduleRequested) {
                            OptionalModuleUtils.requestDownload(client.context);
                            GmsBarcodeScannerImpl.moduleRequested = true;
                        }
                        client.logScanEvent(200, elapsedRealtime, currentTimeMillis);
                        return Tasks.forException(new MlKitException("Waiting for the Barcode UI module to be downloaded.", 200));
                    }
                    // Only one scan may be pending; release the previous one first.
                    AtomicReference pendingScan = GmsBarcodeScannerImpl.pendingScan;
                    // getAndSet empties the slot in one step, so only this call handles the
                    // previous entry.
                    Pair previous = (Pair) pendingScan.getAndSet(null);
                    if (previous != null) {
                        CancellationToken token = ((CancellationTokenSource) previous.second).getToken();
                        // With token kind 1 this waits on the latch in target while still holding
                        // the lock, which is why then declares InterruptedException; any other
                        // kind completes the task in target with a null result.
                        switch (token.kind) {
                            case 1:
                                ((CountDownLatch) token.target).await();
                                break;
                            default:
                                ((Task) token.target).trySetResult(null);
                                break;
                        }
                    }
                    CancellationTokenSource cancellationSource = new CancellationTokenSource();
                    // The completion source is bound to the new token, so cancelling the stored
                    // cancellation source cancels this scan's task.
                    TaskCompletionSource taskSource = new TaskCompletionSource(cancellationSource.getToken());
                    // The pair is stored before startActivity, so a later call finds it in the
                    // slot and releases it.
                    pendingScan.set(new Pair(taskSource, cancellationSource));
                    Intent intent = new Intent(client.context, GmsBarcodeScanningDelegateActivity.class);
                    intent.putExtra("extra_supported_formats", client.options.formats);
                    intent.putExtra("extra_allow_manual_input", client.options.allowManualInput);
                    intent.putExtra("extra_enable_auto_zoom", client.options.enableAutoZoom);
                    // A new task, because client.context may not be an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    client.context.startActivity(intent);
                    Task task = taskSource.getTask();
                    // The listener receives the start timestamps taken above under the lock.
                    task.addOnCompleteListener(new ScanCompletionListener(client, elapsedRealtime, currentTimeMillis));
                    return task;
                }
        }
    }
}
