// Stand-in for Play services' ModuleInstallClient (also named n2.b_2 in the app's code).
package callbacks;

import n2.InstallStatusListener;

import tasks.PendingTask;

public interface ScanCallback {
    PendingTask unregisterListener(InstallStatusListener listener);
}
