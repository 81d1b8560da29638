// Stand-in for ML Kit's GmsBarcodeScanner implementation; also named k6.d_2 (fields a, b) by the code. pendingScan holds the (TaskCompletionSource, CancellationTokenSource) of the scan the delegate activity completes.
package scanner;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.common.api.OptionalModuleApi;

import java.util.concurrent.atomic.AtomicReference;

public class BarcodeScannerClient implements OptionalModuleApi {
    public static final Object LOCK = new Object();
    public static final AtomicReference pendingScan = new AtomicReference();
    public static boolean moduleRequested;

    public final Context context;
    public final j6.a_2 options;

    public BarcodeScannerClient(Context context, j6.a_2 options) {
        this.context = context;
        this.options = options;
    }

    /** Scan telemetry: the event code and how long since the scan was asked for. */
    public void logScanEvent(int code, long elapsedRealtimeAtStart, long currentTimeMillisAtStart) {
        Log.d("GmsBarcodeScanner", "scan event " + code + " after " + (SystemClock.elapsedRealtime() - elapsedRealtimeAtStart)
                + " ms (asked at " + currentTimeMillisAtStart + ")");
    }
}
