// Stand-in for Play services' ModuleInstallClient (R8 name n2.b_2).
package n2;

import tasks.PendingTask;

public interface b_2 {
    PendingTask unregisterListener(InstallStatusListener listener);
}
