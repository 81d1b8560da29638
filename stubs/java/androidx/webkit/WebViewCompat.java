// Stand-in for androidx.webkit.WebViewCompat's loaded-WebView-package lookup (used by getCurrentWebViewPackage before API 26), by reflection on the framework's WebViewFactory.
package androidx.webkit;

import android.content.pm.PackageInfo;

import java.lang.reflect.InvocationTargetException;

public final class WebViewCompat {
    private WebViewCompat() {
    }

    public static PackageInfo getLoadedWebViewPackageInfo() throws ClassNotFoundException, IllegalAccessException,
            InvocationTargetException, NoSuchMethodException {
        Class<?> factory = Class.forName("android.webkit.WebViewFactory");
        return (PackageInfo) factory.getMethod("getLoadedPackageInfo").invoke(null);
    }
}
