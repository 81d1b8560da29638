// Stand-in for Play services' ModuleInstallClient (also named n2.b_2 in the app's code).
package callbacks;

import com.google.android.gms.tasks.Task;

import n2.InstallStatusListener;

public interface ScanCallback {
    Task unregisterListener(InstallStatusListener listener);
}
