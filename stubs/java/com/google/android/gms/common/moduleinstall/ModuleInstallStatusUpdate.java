// Stand-in for Play services' ModuleInstallStatusUpdate: one step of a module install session.
package com.google.android.gms.common.moduleinstall;

public final class ModuleInstallStatusUpdate {
    public final int sessionId;
    public final int installState;

    public ModuleInstallStatusUpdate(int sessionId, int installState) {
        this.sessionId = sessionId;
        this.installState = installState;
    }

    public @interface InstallState {
        int STATE_DOWNLOADING = 2;
        int STATE_CANCELED = 3;
        int STATE_COMPLETED = 4;
        int STATE_FAILED = 5;
    }
}
