// Stand-in for Play services' InstallStatusListener (module install progress).
package n2;

public interface InstallStatusListener {
    void onInstallStatusUpdated(ModuleInstallStatusUpdate update);
}
