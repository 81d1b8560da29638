// Stand-in for an R8 outline holder: permission checks, the vibrator service and an API 23 WebView setting.
package android.support.v4.media;

import android.Manifest;
import android.content.Context;
import android.os.Vibrator;
import android.webkit.WebSettings;

public final class c_2 {
    private c_2() {
    }

    public static int c(Context context) {
        return context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static int w(Context context) {
        return context.checkSelfPermission(Manifest.permission.READ_CONTACTS);
    }

    public static Vibrator y(Context context) {
        return (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static void o(WebSettings settings) {
        settings.setOffscreenPreRaster(true);
    }
}
