/*
 * Serves as the cancel, failure and install-success listener for the barcode flow, and every
 * reaction ends in reportAndCallback to the page's jsCallback. onCanceled and onSuccess behave the
 * same for every kind. Only onFailure switches on kind: 0 reports a failed availability check, 2
 * plays the failure sound and reports a failed scan, and anything else reports a failed install
 * request.
 */
package app.webview;

import android.content.Context;
import android.webkit.WebView;

import com.google.android.gms.common.moduleinstall.ModuleInstallResponse;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import uk.co.newmillsnypd.nypd.R;
import uk.co.jalverex.jalverex.MainAndWebActivity;

/**
 * One class serves several callback roles; 'kind' picks the failure message in onFailure(), with 0, 2 and
 * any other value each reporting differently.
 */
public final class ScanResultCallback implements OnFailureListener, OnCanceledListener, OnSuccessListener {
    public final int kind;
    public final MainAndWebActivity activity;
    public final Context context;
    public final WebView webView;
    public final String jsCallback;

    public ScanResultCallback(int kind, Context context, WebView webView,
                       String jsCallback, MainAndWebActivity activity) {
        this.kind = kind;
        this.activity = activity;
        this.context = context;
        this.webView = webView;
        this.jsCallback = jsCallback;
    }

    @Override
    public final void onCanceled() {
        MainAndWebActivity mainActivity = this.activity;
        Context ctx = this.context;
        mainActivity.playSound(ctx, R.raw.barcode_cancelled_audio_file);
        mainActivity.reportAndCallback(ctx, "MY_DEBUG", MainAndWebActivity.infoLevel, this.webView, this.jsCallback,
            "Scanning barcode was Cancelled.");
    }

    @Override
    public final void onFailure(Exception e) {
        // Each message joins getMessage and getLocalizedMessage, which may be the same text. For
        // example, the unsupported Play services exception would appear twice.
        switch (this.kind) {
            case 0:
                this.activity.reportAndCallback(
                    this.context, "*MY_ERROR*", MainAndWebActivity.errorLevel, this.webView, this.jsCallback,
                    "scanBarcode() Failed to determine if the barcode-scanning module is installed: " + e.getMessage() + " : " + e.getLocalizedMessage());
                return;
            case 2:
                MainAndWebActivity mainActivity = this.activity;
                Context ctx = this.context;
                mainActivity.playSound(ctx, R.raw.barcode_failed_audio_file);
                mainActivity.reportAndCallback(ctx, "*MY_ERROR*", MainAndWebActivity.errorLevel, this.webView, this.jsCallback,
                    "Scanning barcode FAILED: " + e.getMessage() + " : " + e.getLocalizedMessage());
                return;
            // The default case covers every kind except 0 and 2, including 1, 3 and 4, and reports
            // at info level.
            default:
                this.activity.reportAndCallback(
                    this.context, "MY_DEBUG", MainAndWebActivity.infoLevel, this.webView, this.jsCallback,
                    "Module Install request FAILED: " + e.getMessage() + " : " + e.getLocalizedMessage());
        }
    }

    @Override
    public final void onSuccess(Object result) {
        // The cast requires a ModuleInstallResponse result, so this is only valid on the
        // installModules task, as kind 3 is registered.
        ModuleInstallResponse response = (ModuleInstallResponse) result;
        // Only a session id of 0 (the modules were already installed) is reported; other ids give no message.
        if (response.getSessionId() == 0) {
            this.activity.reportAndCallback(
                this.context, "MY_DEBUG", MainAndWebActivity.infoLevel, this.webView, this.jsCallback,
                "Modules are already installed when the request is sent.");
        }
    }
}
