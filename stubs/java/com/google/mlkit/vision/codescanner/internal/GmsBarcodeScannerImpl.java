// Stand-in for ML Kit's GmsBarcodeScanner implementation. pendingScan holds the (TaskCompletionSource, CancellationTokenSource) of the scan the delegate activity completes.
package com.google.mlkit.vision.codescanner.internal;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.common.api.OptionalModuleApi;
import com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions;

import java.util.concurrent.atomic.AtomicReference;

public class GmsBarcodeScannerImpl implements OptionalModuleApi {
    public static final Object LOCK = new Object();
    public static final AtomicReference pendingScan = new AtomicReference();
    public static boolean moduleRequested;

    public final Context context;
    public final GmsBarcodeScannerOptions options;

    public GmsBarcodeScannerImpl(Context context, GmsBarcodeScannerOptions options) {
        this.context = context;
        this.options = options;
    }

    /** Scan telemetry: the event code and how long since the scan was asked for. */
    public void logScanEvent(int code, long elapsedRealtimeAtStart, long currentTimeMillisAtStart) {
        Log.d("GmsBarcodeScanner", "scan event " + code + " after " + (SystemClock.elapsedRealtime() - elapsedRealtimeAtStart)
                + " ms (asked at " + currentTimeMillisAtStart + ")");
    }
}
