// Stand-in for ML Kit's code-scanner completion logger: logs each finished scan with its code (0 success, 201 cancelled, else the error code).
package com.google.mlkit.vision.codescanner.internal;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.common.MlKitException;

public final class ScanCompletionListener implements OnCompleteListener {
    private final GmsBarcodeScannerImpl client;
    private final long elapsedRealtime;
    private final long currentTimeMillis;

    public ScanCompletionListener(GmsBarcodeScannerImpl client, long elapsedRealtime, long currentTimeMillis) {
        this.client = client;
        this.elapsedRealtime = elapsedRealtime;
        this.currentTimeMillis = currentTimeMillis;
    }

    @Override
    public void onComplete(Task task) {
        Exception e = task.getException();
        int code = task.isSuccessful() ? 0 : task.isCanceled() ? 201 : e instanceof MlKitException ? ((MlKitException) e).getErrorCode() : 13;
        client.logScanEvent(code, elapsedRealtime, currentTimeMillis);
    }
}
