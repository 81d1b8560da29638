package app.fonts;

import analytics.AnalyticsLogger;
import analytics.AnalyticsService;
import analytics.EventDispatcher;
import analytics.EventLogger;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Build;
import android.os.Bundle;
import android.os.NetworkOnMainThreadException;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.s2_2;

import app.ConfigBuilder;
import app.WindowDelegate;

import client.ConnectionHandler;

import clock.Clock;

import collection.CompactMap;

import com.google.android.gms.internal.measurement.d1_2;
import com.google.android.gms.internal.measurement.f1_2;
import com.google.android.gms.internal.measurement.h1_2;
import com.google.android.gms.internal.measurement.j4_2;
import com.google.mlkit.vision.codescanner.internal.GmsBarcodeScanningDelegateActivity;

import connection.ConnectionListener;

import continuation.ResultContinuation;

import errors.ScannerException;

import events.EventListener;

import fonts.FontEntry;

import inject.ValueProvider;

import inputcontent.PlatformInputContent;

import install.ModuleInstaller;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import json.EncoderConfig;
import json.JsonWriterContext;

import menu.CascadingPopup;
import menu.DeferredRunnable;
import menu.MenuCallback;
import menu.MenuInfo;
import menu.MenuItemModel;
import menu.MenuModel;

import modules.ModuleAvailability;

import payload.ContentPayload;

import priority.Priority;

import provide.InstanceProvider;

import scanner.BarcodeScannerClient;
import scanner.ScanCompletionListener;

import scheduling.SchedulerConfig;
import scheduling.SchedulingFlag;

import style.EntryInspector;

import tasks.CancellationSource;
import tasks.PendingTask;
import tasks.TaskCallback;
import tasks.TaskSource;
import tasks.Token;

import taskutil.TaskResults;

import widget.StateCallback;

/**
 * Shared adapter: {@link #kind} selects which behaviour of the wrapped {@link #delegate} is used.
 */
public class ResultWrapper implements MenuCallback, s2_2, EntryInspector, ContentPayload, ValueProvider, ConnectionListener, EventLogger, TaskCallback, ResultContinuation {
    /**
     * Selects which behaviour applies; each method casts delegate to the type that kind expects,
     * so a mismatched pair throws ClassCastException.
     */
    public final int kind;
    public final Object delegate;

    public ResultWrapper(int i, Object obj) {
        this.kind = i;
        this.delegate = obj;
    }

    @Override
    public final PendingTask processResult(Object obj) throws InterruptedException {
        switch (kind) {
            case 18:
                // Kind 18 ignores its input and always reports success with TRUE.
                Void ignored = (Void) obj;
                return TaskResults.succeeded(Boolean.TRUE);
            default:
                BarcodeScannerClient client = (BarcodeScannerClient) this.delegate;
                ModuleAvailability availability = (ModuleAvailability) obj;
                client.getClass();
                boolean scannerAvailable = false;
                // The scanner counts as available only if the module reports available and the GMS
                // barcode scan action resolves to an activity.
                if (availability.available) {
                    PackageManager packageManager = client.context.getApplicationContext().getPackageManager();
                    if (new Intent().setPackage("com.google.android.gms").setAction("com.google.android.gms.mlkit.ACTION_SCAN_BARCODE").resolveActivity(packageManager) != null) {
                        scannerAvailable = true;
                    }
                }
                // The class-wide lock serializes the module request and the swap of the pending
                // scan across all clients.
                Object lock = BarcodeScannerClient.LOCK;
                synchronized (lock) {
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    long currentTimeMillis = System.currentTimeMillis();
                    if (!scannerAvailable) {
                        // The install is requested once per process; later calls only log and fail
                        // until the module is present.
                        if (!BarcodeScannerClient.moduleRequested) {
                            ModuleInstaller.requestInstall(client.context);
                            BarcodeScannerClient.moduleRequested = true;
                        }
                        // Code 200 is logged and carried in the exception so callers can tell a
                        // pending download apart from other failures.
                        client.logScanEvent(200, elapsedRealtime, currentTimeMillis);
                        return TaskResults.failed(new ScannerException("Waiting for the Barcode UI module to be downloaded.", 200));
                    }
                    // Only one scan may be pending; release the previous one first.
                    AtomicReference pendingScan = BarcodeScannerClient.pendingScan;
                    // getAndSet clears the slot atomically, so a superseded scan is released once
                    // even if completed concurrently.
                    Pair previous = (Pair) pendingScan.getAndSet(null);
                    if (previous != null) {
                        Token token = ((CancellationSource) previous.second).token;
                        switch (token.kind) {
                            case 1:
                                ((CountDownLatch) token.target).await();
                                break;
                            default:
                                ((PendingTask) token.target).complete(null);
                                break;
                        }
                    }
                    CancellationSource cancellationSource = new CancellationSource();
                    TaskSource taskSource = new TaskSource(cancellationSource.token);
                    // The new scan is published before the activity starts, so the delegate
                    // activity can find its task source.
                    pendingScan.set(new Pair(taskSource, cancellationSource));
                    Intent intent = new Intent(client.context, GmsBarcodeScanningDelegateActivity.class);
                    intent.putExtra("extra_supported_formats", client.options.formats);
                    intent.putExtra("extra_allow_manual_input", client.options.allowManualInput);
                    intent.putExtra("extra_enable_auto_zoom", client.options.enableAutoZoom);
                    // This is FLAG_ACTIVITY_NEW_TASK, needed because client.context may not be an
                    // activity.
                    intent.setFlags(268435456);
                    client.context.startActivity(intent);
                    PendingTask task = taskSource.task;
                    // The listener receives both start times, so logged durations span from the
                    // request until completion.
                    task.addListener(new ScanCompletionListener(client, elapsedRealtime, currentTimeMillis));
                    return task;
                }
        }
    }

    /**
     * Any non-empty set throws before the constructor finishes, so only an empty set yields a
     * usable instance.
     */
    public ResultWrapper(Set set) {
        this.kind = 0;
        this.delegate = new HashMap();
        new HashMap();
        Iterator it = set.iterator();
        if (it.hasNext()) {
            androidx.activity.result.c_2.B(it.next());
            throw null;
        }
    }

    public ResultWrapper(ContentInfo contentInfo) {
        this.kind = 4;
        contentInfo.getClass();
        this.delegate = (ContentInfo) contentInfo;
    }

    @Override
    public final void onMenuPanelChanged(MenuModel menu, boolean z) {
        ((WindowDelegate) this.delegate).checkCloseMenu(menu);
    }

    @Override
    public final void k(MenuModel menu, MenuItem menuItem) {
        ((CascadingPopup) this.delegate).handler.removeCallbacksAndMessages(menu);
    }

    @Override
    public final boolean onMenuOpened(MenuModel menu) {
        Window.Callback callback = ((WindowDelegate) this.delegate).window.getCallback();
        if (callback == null) {
            // Returning true even without a window callback lets the menu open regardless.
            return true;
        }
        // 108 is Window.FEATURE_ACTION_BAR, the feature id passed on for action bar menus.
        callback.onMenuOpened(108, menu);
        return true;
    }

    @Override
    public final void f(MenuModel menu, MenuItemModel item) {
        MenuInfo nextInfo;
        CascadingPopup popup = (CascadingPopup) this.delegate;
        // Pending hover actions for every menu are dropped before a new one is scheduled.
        popup.handler.removeCallbacksAndMessages(null);
        int size = popup.menuInfos.size();
        int i = 0;
        while (true) {
            if (i >= size) {
                // -1 marks a menu that is not in the cascade; nothing is scheduled then.
                i = -1;
                break;
            } else if (menu == ((MenuInfo) popup.menuInfos.get(i)).menu) {
                break;
            } else {
                i++;
            }
        }
        if (i == -1) {
            return;
        }
        int next = i + 1;
        if (next < popup.menuInfos.size()) {
            nextInfo = (MenuInfo) popup.menuInfos.get(next);
        } else {
            nextInfo = null;
        }
        DeferredRunnable runnable = new DeferredRunnable(this, nextInfo, item, menu, 0);
        long uptimeMillis = SystemClock.uptimeMillis() + 200;
        // The menu is the token, so removeCallbacksAndMessages(menu) can cancel this delayed
        // action; it runs about 200 ms later.
        popup.handler.postAtTime(runnable, menu, uptimeMillis);
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 4:
                return "ContentInfoCompat{" + ((ContentInfo) this.delegate) + "}";
            default:
                return super.toString();
        }
    }

    // Builds the scheduling configuration for every priority.
    @Override
    public final Object get() {
        Clock clock = (Clock) ((InstanceProvider) this.delegate).get();
        HashMap hashMap = new HashMap();
        Priority defaultPriority = Priority.DEFAULT;
        ConfigBuilder defaultConfig = new ConfigBuilder(9);
        Set emptySet = Collections.emptySet();
        // Collections.emptySet never returns null, so the NullPointerException branches below are
        // unreachable as written.
        if (emptySet != null) {
            defaultConfig.flags = emptySet;
            // Default priority: 30 s delay, capped at 86,400,000 ms, which is one day.
            defaultConfig.delay = 30000L;
            defaultConfig.maxDelay = 86400000L;
            hashMap.put(defaultPriority, defaultConfig.build());
            Priority highestPriority = Priority.HIGHEST;
            ConfigBuilder highestConfig = new ConfigBuilder(9);
            Set emptySet2 = Collections.emptySet();
            if (emptySet2 != null) {
                highestConfig.flags = emptySet2;
                highestConfig.delay = 1000L;
                highestConfig.maxDelay = 86400000L;
                hashMap.put(highestPriority, highestConfig.build());
                Priority veryLowPriority = Priority.VERY_LOW;
                ConfigBuilder veryLowConfig = new ConfigBuilder(9);
                Set emptySet3 = Collections.emptySet();
                if (emptySet3 != null) {
                    veryLowConfig.flags = emptySet3;
                    // Very low priority waits a full day and additionally requires the device to
                    // be idle.
                    veryLowConfig.delay = 86400000L;
                    veryLowConfig.maxDelay = 86400000L;
                    SchedulingFlag[] idleFlags = {SchedulingFlag.DEVICE_IDLE};
                    Set unmodifiableSet = Collections.unmodifiableSet(new HashSet(Arrays.asList(idleFlags)));
                    if (unmodifiableSet != null) {
                        veryLowConfig.flags = unmodifiableSet;
                        hashMap.put(veryLowPriority, veryLowConfig.build());
                        if (clock != null) {
                            // The build fails unless every Priority value has an entry; adding a
                            // new Priority constant requires a config here.
                            if (hashMap.keySet().size() >= Priority.values().length) {
                                new HashMap();
                                return new SchedulerConfig(clock, hashMap);
                            }
                            throw new IllegalStateException("Not all priorities have been configured");
                        }
                        throw new NullPointerException("missing required property: clock");
                    }
                    throw new NullPointerException("Null flags");
                }
                throw new NullPointerException("Null flags");
            }
            throw new NullPointerException("Null flags");
        }
        throw new NullPointerException("Null flags");
    }

    @Override
    public final void onDisconnected(int i) {
        ((ConnectionHandler) this.delegate).onSuspended(i);
    }

    @Override
    public final ClipData getClip2() {
        return ((ContentInfo) this.delegate).getClip();
    }

    @Override
    public final int getFlags2() {
        return ((ContentInfo) this.delegate).getFlags();
    }

    @Override
    public final void dismiss() {
        ((ConnectionHandler) this.delegate).onDismissed();
    }

    @Override
    public final ContentInfo getContentInfo() {
        return (ContentInfo) this.delegate;
    }

    @Override
    public final int getSource2() {
        return ((ContentInfo) this.delegate).getSource();
    }

    public final boolean isEnabledForOwner() {
        // True only when no identifier is set and the logger accepts level 3, which is Log.DEBUG.
        if (TextUtils.isEmpty(((AnalyticsService) this.delegate).identifier)) {
            AnalyticsLogger logger = ((AnalyticsService) this.delegate).logger;
            AnalyticsService.ensureInitialized(logger);
            if (logger.isLoggable(3)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void logEvent(String appId, String eventName, Bundle bundle) {
        // Events without an app id are dropped, with an error logged when a service exists.
        if (TextUtils.isEmpty(appId)) {
            AnalyticsService service = ((EventDispatcher) this.delegate).service;
            if (service != null) {
                AnalyticsLogger logger = service.logger;
                AnalyticsService.ensureInitialized(logger);
                logger.errorLog.log(eventName, "AppId not known when logging event");
                return;
            }
            return;
        }
        ((EventDispatcher) this.delegate).scheduler().enqueue(new DeferredRunnable(this, appId, eventName, bundle, 7));
    }

    public ResultWrapper(AnalyticsService service) {
        this.kind = 13;
        this.delegate = service;
    }

    @Override
    public final boolean isFlagged(Object obj) {
        return ((FontEntry) obj).flagged;
    }

    @Override
    public final int getValueCount(Object obj) {
        return ((FontEntry) obj).valueCount;
    }

    /**
     * IOException is swallowed, so a failure returns whatever was written before it.
     */
    public final String serializeToString(Object obj) {
        StringWriter stringWriter = new StringWriter();
        try {
            serialize(obj, stringWriter);
        } catch (IOException unused) {
        }
        return stringWriter.toString();
    }

    public final void serialize(Object obj, Writer writer) throws IOException {
        EncoderConfig config = (EncoderConfig) this.delegate;
        JsonWriterContext context = new JsonWriterContext(writer, config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNulls);
        context.write(obj);
        // finish runs before flush so any closing output reaches the writer.
        context.finish();
        context.writer.flush();
    }

    public final void hideView(View view) {
        // Detached views are left as they are, but the state change to 0 is reported either way.
        if (view.getParent() != null) {
            // 8 is View.GONE.
            view.setVisibility(8);
        }
        ((StateCallback) this.delegate).onStateChanged(0);
    }

    public final void addEventListener(EventListener listener) {
        f1_2 registry = (f1_2) this.delegate;
        ArrayList arrayList = registry.e;
        d1_2 wrapper;
        synchronized (arrayList) {
            for (int i = 0; i < registry.e.size(); i++) {
                // Duplicate listeners are rejected by equals on the stored listener, inside the
                // lock on the list.
                if (listener.equals(((Pair) registry.e.get(i)).first)) {
                    Log.w(registry.a, "OnEventListener already registered.");
                    return;
                }
            }
            wrapper = new d1_2(listener);
            registry.e.add(new Pair(listener, wrapper));
        }
        // The listener is registered directly when a service handle exists; on any listed failure,
        // or without a handle, registration is retried on the dynamite thread.
        if (registry.h != null) {
            try {
                registry.h.registerOnMeasurementEventListener(wrapper);
                return;
            } catch (RemoteException | BadParcelableException | IllegalArgumentException | IllegalStateException | NetworkOnMainThreadException | NullPointerException | SecurityException | UnsupportedOperationException unused) {
                Log.w(registry.a, "Failed to register event listener on calling thread. Trying again on the dynamite thread.");
            }
        }
        registry.b(new h1_2(registry, wrapper, 1));
    }

    public final Object readCursorMap() {
        Map map;
        j4_2 reader = (j4_2) this.delegate;
        Cursor query = reader.b.query(reader.c, j4_2.j, null, null, null);
        if (query == null) {
            return Collections.emptyMap();
        }
        try {
            int count = query.getCount();
            if (count == 0) {
                return Collections.emptyMap();
            }
            // Up to 256 rows go into a compact map; larger results use a HashMap sized to count
            // with load factor 1 so it never resizes.
            if (count <= 256) {
                map = new CompactMap(count);
            } else {
                map = new HashMap(count, 1.0f);
            }
            while (query.moveToNext()) {
                // Column 0 is the key and column 1 the value; duplicate keys keep the last row.
                map.put(query.getString(0), query.getString(1));
            }
            return map;
        } finally {
            query.close();
        }
    }

    public ResultWrapper(Uri uri, ClipDescription clipDescription, Uri linkUri) {
        this.kind = 5;
        // SDK 25, Android 7.1, added a platform input content type; older versions use the
        // compatibility holder.
        this.delegate = Build.VERSION.SDK_INT >= 25 ? new PlatformInputContent(uri, clipDescription, linkUri) : new ConfigBuilder(uri, clipDescription, linkUri, 6, 0);
    }
}
