// Stand-in for Play services' ModuleInstallClient implementation (from ModuleInstall.getClient; API is its ModuleInstall API): the device's optional-module state is the system property "codescanner.module" ("installed", the default, or "missing").
package com.google.android.gms.common.moduleinstall.internal;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.OptionalModuleApi;
import com.google.android.gms.common.moduleinstall.InstallStatusListener;
import com.google.android.gms.common.moduleinstall.ModuleAvailabilityResponse;
import com.google.android.gms.common.moduleinstall.ModuleInstallClient;
import com.google.android.gms.common.moduleinstall.ModuleInstallRequest;
import com.google.android.gms.common.moduleinstall.ModuleInstallResponse;
import com.google.android.gms.common.moduleinstall.ModuleInstallStatusUpdate;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public final class ModuleInstallClientImpl implements ModuleInstallClient {
    public static final String MODULE_PROPERTY = "codescanner.module";
    public static final Api API = new Api("ModuleInstall.API");
    private static int lastSessionId;

    public final Context context;
    private final List<InstallStatusListener> listeners = new ArrayList<>();

    /**
     * Ignores the api, options and settings arguments and keeps only the context.
     */
    public ModuleInstallClientImpl(Context context, Api api, Api.ApiOptions.NoOptions options, GoogleApi.Settings settings) {
        this.context = context;
    }

    public static boolean isModuleInstalled() {
        return !"missing".equals(System.getProperty(MODULE_PROPERTY, "installed"));
    }

    /** Play services downloads the module; it is there from now on. */
    public static void installModule() {
        System.setProperty(MODULE_PROPERTY, "installed");
    }

    @Override
    public Task areModulesAvailable(OptionalModuleApi... apis) {
        Task task = new Task();
        // Answers at once from the system property, whichever APIs are asked for, where Play
        // services replies asynchronously.
        task.trySetResult(new ModuleAvailabilityResponse(isModuleInstalled()));
        return task;
    }

    /** Session 0 when already there, else a new session whose steps go to the request's listener. */
    @Override
    public Task installModules(ModuleInstallRequest request) {
        Task task = new Task();
        if (isModuleInstalled()) {
            task.trySetResult(new ModuleInstallResponse(0));
            return task;
        }
        int sessionId;
        synchronized (ModuleInstallClientImpl.class) { sessionId = ++lastSessionId; }
        Log.d("ModuleInstall", "installing " + request.apis.size() + " module API(s), session " + sessionId);
        // The install completes instantly by setting the property, so the task holds the session
        // id before any update runs, and only the downloading and completed states are ever
        // reported.
        installModule();
        task.trySetResult(new ModuleInstallResponse(sessionId));
        if (request.listener != null) {
            synchronized (listeners) { listeners.add(request.listener); }
            Executor executor = request.listenerExecutor != null ? request.listenerExecutor : TaskExecutors.MAIN_THREAD;
            report(executor, request.listener, new ModuleInstallStatusUpdate(sessionId, ModuleInstallStatusUpdate.InstallState.STATE_DOWNLOADING));
            report(executor, request.listener, new ModuleInstallStatusUpdate(sessionId, ModuleInstallStatusUpdate.InstallState.STATE_COMPLETED));
        }
        return task;
    }

    @Override
    public Task unregisterListener(InstallStatusListener listener) {
        boolean removed;
        synchronized (listeners) { removed = listeners.remove(listener); }
        Task task = new Task();
        task.trySetResult(removed);
        return task;
    }

    private void report(Executor executor, InstallStatusListener listener, ModuleInstallStatusUpdate update) {
        executor.execute(() -> {
            boolean registered;
            synchronized (listeners) { registered = listeners.contains(listener); }
            if (registered) listener.onInstallStatusUpdated(update);
        });
    }
}
