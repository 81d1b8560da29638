// Stand-in for Play services' ModuleInstallResponse (R8 name n2.e_2): k is the session id, 0 when the modules were already installed.
package n2;

public final class e_2 {
    public final int k;

    public e_2(int sessionId) {
        this.k = sessionId;
    }
}
