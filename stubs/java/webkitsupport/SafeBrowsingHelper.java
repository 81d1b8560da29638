// Stand-in for androidx.webkit's ApiHelperForOMR1 response call: shows the framework Safe Browsing interstitial.
package webkitsupport;

import android.webkit.SafeBrowsingResponse;

public final class SafeBrowsingHelper {
    private SafeBrowsingHelper() {
    }

    public static void showInterstitial(SafeBrowsingResponse response, boolean allowReporting) {
        response.showInterstitial(allowReporting);
    }
}
