// Stand-in for androidx.webkit's ApiHelperForOMR1: starts Safe Browsing and shows its interstitial through the framework.
package androidx.webkit.internal;

import android.content.Context;
import android.webkit.SafeBrowsingResponse;
import android.webkit.ValueCallback;
import android.webkit.WebView;

public final class ApiHelperForOMR1 {
    private ApiHelperForOMR1() {
    }

    public static void startSafeBrowsing(Context context, ValueCallback<Boolean> callback) {
        WebView.startSafeBrowsing(context, callback);
    }

    public static void showInterstitial(SafeBrowsingResponse response, boolean allowReporting) {
        response.showInterstitial(allowReporting);
    }
}
