// Stand-in for androidx.webkit's WebViewFeatureInternal as WebViewClientImpl names it: the interstitial feature of q1.x_2.
package webkitsupport;

import q1.b_2;
import q1.x_2;

public final class SafeBrowsingFeatures {
    public static final SafeBrowsingFeatures flags = new SafeBrowsingFeatures(x_2.SAFE_BROWSING_RESPONSE_SHOW_INTERSTITIAL);

    private final b_2 feature;

    private SafeBrowsingFeatures(b_2 feature) {
        this.feature = feature;
    }

    public boolean isNewFeature() {
        return feature.a();
    }

    public boolean isLegacyFeature() {
        return feature.b();
    }

    public static UnsupportedOperationException unsupported() {
        return x_2.a();
    }
}
