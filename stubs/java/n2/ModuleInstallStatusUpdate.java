// Stand-in for Play services' ModuleInstallStatusUpdate: one step of a module install session.
package n2;

public final class ModuleInstallStatusUpdate {
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_CANCELED = 3;
    public static final int STATE_COMPLETED = 4;
    public static final int STATE_FAILED = 5;

    public final int sessionId;
    public final int installState;

    public ModuleInstallStatusUpdate(int sessionId, int installState) {
        this.sessionId = sessionId;
        this.installState = installState;
    }
}
