package app.support;

import android.app.ActivityManager;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.f2_2;
import androidx.appcompat.widget.p3_2;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.measurement.m4_2;
import com.google.android.gms.internal.measurement.oa;
import com.google.android.gms.internal.measurement.q8;
import com.google.android.gms.internal.measurement.r8;

import analytics.AnalyticsLog;
import analytics.AnalyticsPreferences;
import analytics.AnalyticsRuntime;
import analytics.ComponentBase;
import analytics.JsCancelListener;
import analytics.LogLevelMapping;
import analytics.LogWriter;
import analytics.SessionComponent;

import fontprovider.ProviderClient;

import insets.InsetsBuilderApi29;
import insets.InsetsBuilderApi30;
import insets.InsetsBuilderBase;
import insets.ViewHelper;
import insets.WindowInsetsData;

import layout.RelativePadding;

import tasks.AsyncResult;
import tasks.ResultContinuation;
import tasks.SuccessHandler;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicReference;

import ui.UiVisibilityListener;

/**
 * One class serves several roles, and the meaning of target depends on which constructor built it:
 * context, preferences, content provider client, analytics component, atomic reference or insets
 * builder. Each method casts target to its own expected type, so calling a method for a role this
 * instance wasn't built for throws ClassCastException.
 */
public final class SessionManager implements f2_2, ProviderClient, ResultContinuation, UiVisibilityListener, SuccessHandler, p3_2 {
    public Object target;

    public SessionManager(Object obj) {
        this.target = obj;
    }

    public SessionManager() {
    }

    /**
     * Types 9 and 19 leave target null. Every other type picks the newest insets builder the
     * running API level supports.
     */
    public SessionManager(int type) {
        // Types 9 and 19 leave the target unset; the others hold an insets builder for the running API level.
        if (type != 9 && type != 19) {
            int sdk = Build.VERSION.SDK_INT;
            this.target = sdk >= 30 ? new InsetsBuilderApi30() : sdk >= 29 ? new InsetsBuilderApi29() : new InsetsBuilderBase();
        }
    }

    /**
     * Uses the marker file's existence to tell a fresh install from a backup restore. The file
     * lives in the no-backup directory, so it is missing after a restore while the preferences
     * come back. Creating it and finding non-empty preferences means restored state, which is
     * wiped.
     */
    public SessionManager(Context context) {
        this.target = context.getSharedPreferences("com.google.android.gms.appid", 0);
        Object lock = compat.ContextLock.lock;
        File noBackupDir = compat.ContextDirs.getNoBackupDir(context);
        File file = new File(noBackupDir, "com.google.android.gms.appid-no-backup");
        if (!file.exists()) {
            try {
                // The preferences are cleared only when this call actually created the file. If
                // the file already exists or creation fails, the stored state is left alone.
                if (file.createNewFile() && !isPreferencesEmpty()) {
                    Log.i("FirebaseMessaging", "App restored, clearing state");
                    clearPreferences();
                }
            } catch (IOException e) {
                if (Log.isLoggable("FirebaseMessaging", 3)) {
                    Log.d("FirebaseMessaging", "Error creating file in no backup dir: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Adds the system bar insets to the padding the view started with. In right-to-left layout the
     * start edge is the right edge, so the left and right insets are swapped. For example, with
     * right-to-left layout, start padding 8 and a right inset 24, the start padding becomes 32.
     */
    @Override
    public final WindowInsetsData a(View view, WindowInsetsData windowInsets, RelativePadding padding) {
        int bottom = padding.bottom;
        int insetBottom = windowInsets.getBottom();
        padding.bottom = insetBottom + bottom;
        WeakHashMap viewMap = ViewHelper.viewMap;
        boolean rtl = view.getLayoutDirection() == 1;
        int left = windowInsets.getLeft();
        int right = windowInsets.getRight();
        int start = padding.start + (rtl ? right : left);
        padding.start = start;
        int end = padding.end + (rtl ? left : right);
        padding.end = end;
        view.setPaddingRelative(start, padding.top, end, padding.bottom);
        return windowInsets;
    }

    /**
     * Wires the runtime component graph. The order matters because later factories read providers
     * stored on the component in earlier steps, such as contextFactory, schemaFactory and
     * storeProvider. Throws IllegalStateException when no context is set.
     */
    public final runtime.RuntimeComponent buildComponents() {
        Context context = (Context) this.target;
        if (context == null) {
            throw new IllegalStateException(Context.class.getCanonicalName().concat(" must be set"));
        }
        runtime.RuntimeComponent component = new runtime.RuntimeComponent();
        component.executorProvider = inject.CachedProvider.of(runtime.ExecutorFactory.instance);
        if (context == null) {
            throw new NullPointerException("instance cannot be null");
        }
        androidx.appcompat.widget.m_2 contextFactory = new androidx.appcompat.widget.m_2(context);
        component.contextFactory = contextFactory;
        timing.TimeSource eventClock = clocks.ClockModule.eventClock;
        common.ClockSource uptimeClock = clocks.ClockModule.uptimeClock;
        factories.IndexedFactory creationFactory = new factories.IndexedFactory(contextFactory, eventClock, uptimeClock, 0);
        // Creation, schema and store providers are wrapped in CachedProvider, so each is built
        // once per component.
        component.registryProvider = inject.CachedProvider.of(new m4_2(contextFactory, 9, creationFactory));
        androidx.appcompat.widget.m_2 componentContext = component.contextFactory;
        common.ClockSource storeClock = store.StoreModule.clock;
        config.StoreConfig storeConfig = store.StoreModule.config;
        factories.IndexedFactory schemaFactory = new factories.IndexedFactory(componentContext, storeClock, storeConfig, 1);
        component.schemaFactory = schemaFactory;
        provide.ValueProvider packageProvider = inject.CachedProvider.of(new lazy.SwitchSupplier(10, componentContext));
        schema.SchemaSource schemaSource = store.StoreModule.schemaSource;
        factories.IndexedFactory componentSchemaFactory = component.schemaFactory;
        provide.ValueProvider storeProvider = inject.CachedProvider.of(new runtime.ComponentFactory(eventClock, uptimeClock, schemaSource, componentSchemaFactory, packageProvider, 2));
        component.storeProvider = storeProvider;
        androidx.appcompat.widget.m_2 workerContext = component.contextFactory;
        scheduling.SchedulerFactory schedulerFactory = new scheduling.SchedulerFactory(workerContext, storeProvider, new guards.GuardProvider(9, eventClock), uptimeClock, 0);
        provide.ValueProvider executorProvider = component.executorProvider;
        provide.ValueProvider registryProvider = component.registryProvider;
        runtime.ComponentFactory uploaderFactory = new runtime.ComponentFactory(executorProvider, registryProvider, schedulerFactory, storeProvider, storeProvider, 1);
        jobs.WorkerConfig workerConfig = new jobs.WorkerConfig();
        workerConfig.contextFactory = workerContext;
        workerConfig.registryProvider = registryProvider;
        workerConfig.storeProvider = storeProvider;
        workerConfig.schedulerFactory = schedulerFactory;
        workerConfig.executorProvider = executorProvider;
        workerConfig.guardProvider = storeProvider;
        workerConfig.eventClock = eventClock;
        workerConfig.uptimeClock = uptimeClock;
        workerConfig.reportProvider = storeProvider;
        component.runtimeProvider = inject.CachedProvider.of(new runtime.ComponentFactory(eventClock, uptimeClock, uploaderFactory, workerConfig, new scheduling.SchedulerFactory(executorProvider, storeProvider, schedulerFactory, storeProvider, 1), 0));
        return component;
    }

    @Override
    public final Object getTokenResult(tasks.PendingResult pendingResult) {
        return null;
    }

    @Override
    public final void close() {
        ContentProviderClient contentProviderClient = (ContentProviderClient) this.target;
        if (contentProviderClient != null) {
            contentProviderClient.release();
        }
    }

    @Override
    public final Cursor queryProvider(Uri uri, String[] projection, String[] selectionArgs) {
        ContentProviderClient contentProviderClient = (ContentProviderClient) this.target;
        if (contentProviderClient == null) {
            return null;
        }
        try {
            return contentProviderClient.query(uri, projection, "query = ?", selectionArgs, null, null);
        } catch (RemoteException e) {
            Log.w("FontsProvider", "Unable to query the content provider", e);
            return null;
        }
    }

    /**
     * Both preference methods synchronize on this instance so that a clear and an emptiness check
     * can't interleave.
     */
    public final synchronized void clearPreferences() {
        ((SharedPreferences) this.target).edit().clear().commit();
    }

    public final synchronized boolean isPreferencesEmpty() {
        return ((SharedPreferences) this.target).getAll().isEmpty();
    }

    /**
     * Level must be a nonzero ordinal, because the mapping table is indexed with level - 1. Errors
     * and warnings go to the monitor log when monitor is set, otherwise to the client log when
     * service is false, otherwise to the service log.
     */
    public final void logEvent(int level, String message, List args, boolean monitor, boolean service) {
        int[] ordinals = LogLevelMapping.ordinals;
        if (level == 0) {
            throw new NullPointerException();
        }
        LogWriter writer;
        switch (ordinals[level - 1]) {
            case 1:
                writer = ((ComponentBase) this.target).getLog().debugLog;
                break;
            case 2: {
                AnalyticsLog log = ((ComponentBase) this.target).getLog();
                if (monitor) {
                    writer = log.errorMonitorLog;
                } else if (!service) {
                    writer = log.errorClientLog;
                } else {
                    writer = log.errorLog;
                }
                break;
            }
            case 3: {
                AnalyticsLog log = ((ComponentBase) this.target).getLog();
                if (monitor) {
                    writer = log.warnMonitorLog;
                } else if (!service) {
                    writer = log.warnClientLog;
                } else {
                    writer = log.warnLog;
                }
                break;
            }
            case 4:
                writer = ((ComponentBase) this.target).getLog().verboseLog;
                break;
            default:
                writer = ((ComponentBase) this.target).getLog().infoLog;
                break;
        }
        // Only one to three args are passed through. Any other count, including zero or more than
        // three, logs the bare message and drops the args.
        int size = args.size();
        if (size == 1) {
            writer.logWithArg(args.get(0), message);
        } else if (size == 2) {
            writer.logWithTwoArgs(args.get(0), args.get(1), message);
        } else if (size == 3) {
            // The three-argument overload takes the message first, unlike the one- and
            // two-argument overloads.
            writer.logWithThreeArgs(message, args.get(0), args.get(1), args.get(2));
        } else {
            writer.log(message);
        }
    }

    /**
     * Must run on the worker thread after initialization. An expired session is only flagged here,
     * and lastActivityTime is updated before the pending flag is checked, so startSession then
     * stamps the same time.
     */
    public final void updateSession(boolean inBackground, long timeMillis) {
        ((SessionComponent) this.target).assertOnWorkerThread();
        ((SessionComponent) this.target).assertInitialized();
        if (((SessionComponent) this.target).getPreferences().isSessionExpired(timeMillis)) {
            ((SessionComponent) this.target).getPreferences().newSessionPending.set(true);
            oa.a();
            if (((SessionComponent) this.target).getConfig().isFlagEnabled(null, JsCancelListener.resetFlag)) {
                ((SessionComponent) this.target).getAppState().resetState();
            }
        }
        ((SessionComponent) this.target).getPreferences().lastActivityTime.set(timeMillis);
        if (((SessionComponent) this.target).getPreferences().newSessionPending.get()) {
            startSession(inBackground, timeMillis);
        }
    }

    /**
     * Reads the wall clock directly instead of the injected clock. Importance 100 is the
     * foreground level, so a session is started right away only while the app is in the
     * foreground. Otherwise it stays pending for the next update.
     */
    public final void checkForeground() {
        ((SessionComponent) this.target).assertOnWorkerThread();
        AnalyticsPreferences preferences = ((SessionComponent) this.target).getPreferences();
        ((clock.DefaultClock) ((SessionComponent) this.target).getClock()).getClass();
        if (preferences.isSessionExpired(System.currentTimeMillis())) {
            ((SessionComponent) this.target).getPreferences().newSessionPending.set(true);
            ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(runningAppProcessInfo);
            // 100 is the foreground importance level
            if (runningAppProcessInfo.importance == 100) {
                ((SessionComponent) this.target).getLog().verboseLog.log("Detected application was in foreground");
                ((clock.DefaultClock) ((SessionComponent) this.target).getClock()).getClass();
                startSession(false, System.currentTimeMillis());
            }
        }
    }

    /**
     * Does nothing while analytics is disabled, and in that case the pending flag stays set. The
     * session id is the start time in whole seconds; for example, 1700000123456 ms becomes
     * 1700000123.
     */
    public final void startSession(boolean inBackground, long timeMillis) {
        ((SessionComponent) this.target).assertOnWorkerThread();
        if (!((AnalyticsRuntime) ((SessionComponent) this.target).runtime).isEnabled()) {
            return;
        }
        ((SessionComponent) this.target).getPreferences().lastActivityTime.set(timeMillis);
        ((clock.DefaultClock) ((SessionComponent) this.target).getClock()).getClass();
        long elapsedRealtime = SystemClock.elapsedRealtime();
        ((SessionComponent) this.target).getLog().verboseLog.logWithArg(Long.valueOf(elapsedRealtime), "Session started, time");
        long sessionId = timeMillis / 1000;
        ((SessionComponent) this.target).getEventLogger().setUserProperty("auto", "_sid", Long.valueOf(sessionId), timeMillis);
        ((SessionComponent) this.target).getPreferences().sessionId.set(sessionId);
        ((SessionComponent) this.target).getPreferences().newSessionPending.set(false);
        Bundle bundle = new Bundle();
        bundle.putLong("_sid", sessionId);
        // _aib is added only when both the flag is on and the session began in the background.
        if (((SessionComponent) this.target).getConfig().isFlagEnabled(null, JsCancelListener.backgroundFlag) && inBackground) {
            bundle.putLong("_aib", 1L);
        }
        ((SessionComponent) this.target).getEventLogger().logEvent(timeMillis, bundle, "auto", "_s");
        ((q8) r8.l.get()).getClass();
        if (((SessionComponent) this.target).getConfig().isFlagEnabled(null, JsCancelListener.referrerFlag)) {
            String referrer = ((SessionComponent) this.target).getPreferences().referrer.get();
            // The _ssr event is logged only when a non-empty referrer is stored.
            if (!TextUtils.isEmpty(referrer)) {
                Bundle referrerBundle = new Bundle();
                referrerBundle.putString("_ffr", referrer);
                ((SessionComponent) this.target).getEventLogger().logEvent(timeMillis, referrerBundle, "auto", "_ssr");
            }
        }
    }

    @Override
    public final AsyncResult getResult(Object obj) {
        AtomicReference atomicReference = (AtomicReference) this.target;
        return atomicReference.get() != null ? common.TaskResults.forResult((results.StoredResult) atomicReference.get()) : common.TaskResults.forError(new errors.StatusError(Status.o));
    }
}
