package app.support;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.o3_2;
import androidx.appcompat.widget.o4_2;
import androidx.appcompat.widget.u1_2;

import com.google.android.gms.internal.measurement.e9;
import com.google.android.material.button.MaterialButtonToggleGroup;

import analytics.AnalyticsLog;
import analytics.AnalyticsPreferences;
import analytics.AnalyticsRuntime;
import analytics.AnalyticsUtils;
import analytics.JsCancelListener;
import analytics.NetworkCallback;
import analytics.UploadHandler;

import crash.JsDismissListener;

import gmsbase.TelemetryData;

import insets.InsetsCallback;
import insets.WindowInsetsData;

import tasks.AsyncResult;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import report.IdentifierRecord;

public class HandlerAdapter implements u1_2, remote.RemoteCall, net.ResponseListener, NetworkCallback, fontstyle.StyleReader, InsetsCallback, o3_2 {
    public Object delegate;
    public int type;

    /**
     * Type 6 holds a map and type 15 holds nothing. Every other type holds an accessibility node
     * provider chosen by API level, and that provider keeps a back reference to this adapter.
     */
    public HandlerAdapter(int type) {
        this.type = type;
        if (type != 6) {
            if (type == 15) {
                return;
            }
            this.delegate = Build.VERSION.SDK_INT >= 26 ? new accessibility.NodeProviderApi26(this) : new accessibility.NodeProviderLegacy(this);
        } else {
            this.delegate = new HashMap();
        }
    }

    public HandlerAdapter(MaterialButtonToggleGroup materialButtonToggleGroup) {
        this(11, materialButtonToggleGroup);
    }

    public HandlerAdapter(int type, Object obj) {
        this.type = type;
        this.delegate = obj;
    }

    public HandlerAdapter(o4_2 owner) {
        this.type = 13;
        this.delegate = owner;
    }

    @Override
    public final WindowInsetsData a(View view, WindowInsetsData windowInsets) {
        ((downloads.DownloadSession) this.delegate).insetBottom = windowInsets.getBottom();
        ((downloads.DownloadSession) this.delegate).insetLeft = windowInsets.getLeft();
        ((downloads.DownloadSession) this.delegate).insetRight = windowInsets.getRight();
        ((downloads.DownloadSession) this.delegate).applyInsets();
        return windowInsets;
    }

    /**
     * Fails fast when the identifier is null instead of building a record with no identifier.
     */
    public final IdentifierRecord buildEntry() {
        String missing = "";
        if (((String) this.delegate) == null) {
            missing = " identifier";
        }
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:".concat(missing));
        }
        return new IdentifierRecord((String) this.delegate);
    }

    @Override
    public final void onResponse(String url, int status, Throwable error, byte[] body, Map headers) {
        switch (this.type) {
            case 9:
                AnalyticsRuntime analyticsRuntime = (AnalyticsRuntime) this.delegate;
                AnalyticsLog log = analyticsRuntime.log;
                // Only 200, 204 and 304 count as success. Any exception also counts as failure
                // even when the status is a success code.
                if ((status != 200 && status != 204 && status != 304) || error != null) {
                    AnalyticsRuntime.checkLog(log);
                    log.warnLog.logWithTwoArgs(Integer.valueOf(status), error, "Network Request for Deferred Deep Link failed. response, exception");
                    return;
                }
                AnalyticsPreferences preferences = analyticsRuntime.preferences;
                AnalyticsRuntime.checkComponent(preferences);
                // The deep link is marked as fetched once the request succeeds, even if the body
                // turns out to be empty or invalid. This stops the fetch from being retried.
                preferences.deepLinkFetched.set(true);
                if (body == null || body.length == 0) {
                    AnalyticsRuntime.checkLog(log);
                    log.debugLog.log("Deferred Deep Link response empty.");
                    return;
                }
                try {
                    String json = new String(body);
                    JSONObject jsonObject = new JSONObject(json);
                    String deepLink = jsonObject.optString("deeplink", "");
                    String gclid = jsonObject.optString("gclid", "");
                    String gbraid = jsonObject.optString("gbraid", "");
                    double timestamp = jsonObject.optDouble("timestamp", 0.0d);
                    if (TextUtils.isEmpty(deepLink)) {
                        AnalyticsRuntime.checkLog(log);
                        log.debugLog.log("Deferred Deep Link is empty.");
                        return;
                    }
                    Bundle bundle = new Bundle();
                    e9.a();
                    // With the gbraid flag on, gbraid is added only after the link is validated.
                    // In both flag states an invalid link ends the handling before any event is
                    // logged.
                    if (analyticsRuntime.config.isFlagEnabled(null, JsCancelListener.gbraidFlag)) {
                        AnalyticsUtils utils = analyticsRuntime.utils;
                        AnalyticsRuntime.checkComponent(utils);
                        if (utils.isValidDeepLink(deepLink)) {
                            bundle.putString("gbraid", gbraid);
                        } else {
                            AnalyticsRuntime.checkLog(log);
                            log.warnLog.logWithThreeArgs("Deferred Deep Link validation failed. gclid, gbraid, deep link", gclid, gbraid, deepLink);
                            return;
                        }
                    } else {
                        AnalyticsUtils utils = analyticsRuntime.utils;
                        AnalyticsRuntime.checkComponent(utils);
                        if (!utils.isValidDeepLink(deepLink)) {
                            AnalyticsRuntime.checkLog(log);
                            log.warnLog.logWithTwoArgs(gclid, deepLink, "Deferred Deep Link validation failed. gclid, deep link");
                            return;
                        }
                    }
                    bundle.putString("gclid", gclid);
                    bundle.putString("_cis", "ddp");
                    analyticsRuntime.eventLogger.logOriginEvent("auto", "_cmp", bundle);
                    AnalyticsUtils persistUtils = analyticsRuntime.utils;
                    AnalyticsRuntime.checkComponent(persistUtils);
                    if (!TextUtils.isEmpty(deepLink)) {
                        try {
                            // The double timestamp is stored as its raw bit pattern in a long.
                            // Readers must convert it back with Double.longBitsToDouble. The
                            // broadcast is sent only if the commit succeeded.
                            if (!persistUtils.getContext().getSharedPreferences("google.analytics.deferred.deeplink.prefs", 0).edit().putString("deeplink", deepLink).putLong("timestamp", Double.doubleToRawLongBits(timestamp)).commit()) {
                                return;
                            }
                        } catch (RuntimeException e) {
                            persistUtils.getLog().errorLog.logWithArg(e, "Failed to persist Deferred Deep Link. exception");
                            return;
                        }
                        Intent intent = new Intent("android.google.analytics.action.DEEPLINK_ACTION");
                        persistUtils.getContext().sendBroadcast(intent);
                    }
                } catch (JSONException e) {
                    AnalyticsRuntime.checkLog(log);
                    log.errorLog.logWithArg(e, "Failed to parse the Deferred Deep Link response. exception");
                }
                return;
            default:
                ((UploadHandler) this.delegate).handleResponse(url, status, error, body, headers);
                return;
        }
    }

    @Override
    public final void sendRequest(gmsbase.ApiClient client, Object obj) {
        try {
            gmsbase.BaseClient baseClient = (telemetry.TelemetryClient) client;
            tasks.ResultSource resultSource = (tasks.ResultSource) obj;
            binder.BinderProxy proxy = (telemetry.TelemetryServiceProxy) baseClient.getService();
            TelemetryData data = (TelemetryData) this.delegate;
            // The parcel is recycled in finally, so it is returned even when the transaction
            // throws. Flag 1 makes the call one-way with no reply, and the result is set to null
            // right after sending.
            Parcel parcel = Parcel.obtain();
            parcel.writeInterfaceToken(proxy.descriptor);
            binder.ParcelHelper.writeParcelable(parcel, data);
            try {
                // one-way transaction
                proxy.remote.transact(1, parcel, null, 1);
            } finally {
                parcel.recycle();
            }
            resultSource.setResult(null);
        } catch (Throwable th) {
            // Rethrows any failure, checked exceptions included, unchanged through a method that
            // declares none.
            throw sneakyThrow(th);
        }
    }

    public accessibility.NodeInfo findPayload(int id) {
        return null;
    }

    public accessibility.NodeInfo findHandle(int id) {
        return null;
    }

    /**
     * Holds the controller's lock while blocking on the crash task. This serializes concurrent
     * uncaught exceptions so each report is written before the crashing thread continues. A
     * timeout or failure is only logged.
     */
    public final void handleUncaughtException(jobs.WorkerConfig settings, Thread thread, Throwable th) {
        crash.CrashController controller = (crash.CrashController) this.delegate;
        synchronized (controller) {
            String message = "Handling uncaught exception \"" + th + "\" from thread " + thread.getName();
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", message, null);
            }
            long currentTimeMillis = System.currentTimeMillis();
            AsyncResult result = controller.worker.submit(new crash.CrashTask(controller, currentTimeMillis, th, thread, settings));
            try {
                JsDismissListener.await(result);
            } catch (TimeoutException e) {
                Log.e("FirebaseCrashlytics", "Cannot send reports. Timed out while fetching settings.", null);
            } catch (Exception e) {
                Log.e("FirebaseCrashlytics", "Error handling uncaught exception", e);
            }
        }
    }

    public boolean handleCommand(int action, int id, Bundle bundle) {
        return false;
    }

    @Override
    public final int getIndex(Object obj) {
        return ((fontprovider.FontEntry) obj).index;
    }

    @Override
    public final boolean isEnabled(Object obj) {
        return ((fontprovider.FontEntry) obj).enabled;
    }

    // Rethrows checked exceptions without wrapping them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
