// Stand-in for Play services' ModuleInstallClient.
package com.google.android.gms.common.moduleinstall;

import com.google.android.gms.common.api.OptionalModuleApi;
import com.google.android.gms.tasks.Task;

public interface ModuleInstallClient {
    Task areModulesAvailable(OptionalModuleApi... apis);

    Task installModules(ModuleInstallRequest request);

    Task unregisterListener(InstallStatusListener listener);
}
