// Stand-in for androidx.webkit's ApiHelperForOMR1: starts Safe Browsing through the framework WebView.
package q1;

import android.content.Context;
import android.webkit.ValueCallback;
import android.webkit.WebView;

public final class l_2 {
    private l_2() {
    }

    public static void f(Context context, ValueCallback<Boolean> callback) {
        WebView.startSafeBrowsing(context, callback);
    }
}
