// Stand-in for androidx.webkit.WebViewCompat's loaded-WebView-package lookup, by reflection on the framework's WebViewFactory.
package p1;

import android.content.pm.PackageInfo;

import java.lang.reflect.InvocationTargetException;

public final class k_2 {
    private k_2() {
    }

    public static PackageInfo a() throws ClassNotFoundException, IllegalAccessException,
            InvocationTargetException, NoSuchMethodException {
        Class<?> factory = Class.forName("android.webkit.WebViewFactory");
        return (PackageInfo) factory.getMethod("getLoadedPackageInfo").invoke(null);
    }
}
