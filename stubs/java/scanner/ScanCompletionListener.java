// Stand-in for ML Kit's code-scanner completion logger: logs each finished scan with its code (0 success, 201 cancelled, else the error code).
package scanner;

import errors.ScannerException;

import tasks.OnCompleteListener;
import tasks.PendingTask;

public final class ScanCompletionListener implements OnCompleteListener {
    private final BarcodeScannerClient client;
    private final long elapsedRealtime;
    private final long currentTimeMillis;

    public ScanCompletionListener(BarcodeScannerClient client, long elapsedRealtime, long currentTimeMillis) {
        this.client = client;
        this.elapsedRealtime = elapsedRealtime;
        this.currentTimeMillis = currentTimeMillis;
    }

    @Override
    public void onComplete(PendingTask task) {
        Exception e = task.getException();
        int code = task.isSuccessful() ? 0 : task.isCanceled() ? 201 : e instanceof ScannerException ? ((ScannerException) e).errorCode : 13;
        client.logScanEvent(code, elapsedRealtime, currentTimeMillis);
    }
}
