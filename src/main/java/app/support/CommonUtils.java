package app.support;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public abstract class CommonUtils {
    public static final gmsbase.TaggedLogger logger = new gmsbase.TaggedLogger("CommonUtils");

    public static String getAppVersionCode(Context context) {
        String version = "";
        try {
            version = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            String message = "Exception thrown when trying to get app version ".concat(e.toString());
            gmsbase.TaggedLogger log = CommonUtils.logger;
            // 6 is the error log level
            if (Log.isLoggable(log.tag, 6)) {
                String prefix = log.prefix;
                Log.e("CommonUtils", prefix != null ? prefix.concat(message) : message);
            }
        }
        return version;
    }
}
