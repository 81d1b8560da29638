// Stand-in for Play services' ModuleInstallRequest: the APIs to install, a status listener and its executor (null: main thread).
package com.google.android.gms.common.moduleinstall;

import java.util.List;
import java.util.concurrent.Executor;

public final class ModuleInstallRequest {
    public final List apis;
    public final InstallStatusListener listener;
    public final Executor listenerExecutor;

    public ModuleInstallRequest(List apis, InstallStatusListener listener, Executor listenerExecutor) {
        this.apis = apis;
        this.listener = listener;
        this.listenerExecutor = listenerExecutor;
    }
}
