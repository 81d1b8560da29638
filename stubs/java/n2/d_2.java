// Stand-in for Play services' ModuleInstallRequest (R8 name n2.d_2): the APIs to install, a status listener and its executor (null: main thread).
package n2;

import java.util.List;
import java.util.concurrent.Executor;

public final class d_2 {
    public final List apis;
    public final InstallStatusListener listener;
    public final Executor executor;

    public d_2(List apis, InstallStatusListener listener, Executor executor) {
        this.apis = apis;
        this.listener = listener;
        this.executor = executor;
    }
}
