// Stand-in for Play services' ModuleInstallResponse: getSessionId() is the session id, 0 when the modules were already installed.
package com.google.android.gms.common.moduleinstall;

public final class ModuleInstallResponse {
    private final int sessionId;

    public ModuleInstallResponse(int sessionId) {
        this.sessionId = sessionId;
    }

    public int getSessionId() {
        return sessionId;
    }
}
