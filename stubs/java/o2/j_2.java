// Stand-in for Play services' ModuleInstallClient implementation (R8 name o2.j_2, from ModuleInstall.getClient): the device's optional-module state is the system property "codescanner.module" ("installed", the default, or "missing").
package o2;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import modules.ModuleAvailability;

import n2.InstallStatusListener;
import n2.ModuleInstallStatusUpdate;

public final class j_2 implements callbacks.ScanCallback {
    public static final String MODULE_PROPERTY = "codescanner.module";
    public static final e.c_2 j = new e.c_2("ModuleInstall.API");
    private static int lastSessionId;

    public final Context context;
    private final List<InstallStatusListener> listeners = new ArrayList<>();

    public j_2(Context context, e.c_2 api, i2.a_2 options, i2.e_2 settings) {
        this.context = context;
    }

    public static boolean isModuleInstalled() {
        return !"missing".equals(System.getProperty(MODULE_PROPERTY, "installed"));
    }

    /** Play services downloads the module; it is there from now on. */
    public static void installModule() {
        System.setProperty(MODULE_PROPERTY, "installed");
    }

    /** areModulesAvailable */
    public Task d(i2.j_2... apis) {
        Task task = new Task();
        task.trySetResult(new ModuleAvailability(isModuleInstalled()));
        return task;
    }

    /** installModules: session 0 when already there, else a new session whose steps go to the request's listener. */
    public Task e(n2.d_2 request) {
        Task task = new Task();
        if (isModuleInstalled()) {
            task.trySetResult(new n2.e_2(0));
            return task;
        }
        int sessionId;
        synchronized (j_2.class) { sessionId = ++lastSessionId; }
        Log.d("ModuleInstall", "installing " + request.apis.size() + " module API(s), session " + sessionId);
        installModule();
        task.trySetResult(new n2.e_2(sessionId));
        if (request.listener != null) {
            synchronized (listeners) { listeners.add(request.listener); }
            Executor executor = request.executor != null ? request.executor : TaskExecutors.MAIN_THREAD;
            report(executor, request.listener, new ModuleInstallStatusUpdate(sessionId, ModuleInstallStatusUpdate.STATE_DOWNLOADING));
            report(executor, request.listener, new ModuleInstallStatusUpdate(sessionId, ModuleInstallStatusUpdate.STATE_COMPLETED));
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
