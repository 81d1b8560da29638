/*
 * Starts a WebView download, first asking for storage-write permission where Android needs it at
 * runtime. If the permission is missing, the download details are parked on the activity and the
 * download waits. Otherwise they go straight to the activity's downloadFile.
 */
package app.webview;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.webkit.DownloadListener;

import androidx.core.app.ActivityCompat;
import uk.co.jalverex.jalverex.MainAndWebActivity;

public final class DownloadStartListener implements DownloadListener {
    public final MainAndWebActivity activity;

    public DownloadStartListener( final MainAndWebActivity activity_ ) {
        activity = activity_;
    }

    // Listen download events , Native android create downloader
    @Override
    public void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimeType, final long contentLength) {
        // Cleared on every download so that downloadUrl2 is set again only on the
        // permission-request branch below.
        activity.downloadUrl2 = null;
        // From Marshmallow up to before Android 11, ask for runtime permission
        int sdkVersion = Build.VERSION.SDK_INT;
        // Example: API 28 lies in [23, 30) and needs the runtime check, while API 22 or API 30 and
        // above go straight to the download.
        if ((sdkVersion >= Build.VERSION_CODES.M) && (sdkVersion < Build.VERSION_CODES.R)) {
            // Write permission not granted yet
			if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Log.d("MY_DEBUG", "WRITE_EXTERNAL_STORAGE: API=" + sdkVersion + " is >= 23(M) and < 30(R=Android 11)): Requesting Permission ...");
                // The permission answer arrives later through a separate callback, so the details
                // are kept on the activity; contentLength is not stored.
                activity.downloadUrl2 = url;
                activity.downloadUserAgent = userAgent;
                activity.downloadContentDisposition = contentDisposition;
                activity.downloadMimeType = mimeType;
                // Request the permission
                ActivityCompat.requestPermissions( activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
                // Returning means no download starts in this call; it waits for the permission
                // answer.
                return;
            } else {
                Log.d("MY_DEBUG", "WRITE_EXTERNAL_STORAGE: API=" + sdkVersion + " is >= 23(M) and < 30(R=Android 11)): Already has Permission Okay.");
            }
        } else {
            Log.d("MY_DEBUG", "WRITE_EXTERNAL_STORAGE Permission is NOT needed as API=" + sdkVersion + " is < 23(M) or >= 30(R=Android 11))");
        }
       // Reached when the permission is not needed or is already granted.
       activity.downloadFile(url, userAgent, contentDisposition, mimeType);
    }
}
