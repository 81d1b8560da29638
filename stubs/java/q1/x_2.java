// Stand-in for androidx.webkit's WebViewFeatureInternal: the features the code asks about, for a WebView without renderer or glue features.
package q1;

import android.os.Build;

public final class x_2 {
    // Features that need the WebView's renderer process or its support-library glue: not served here.
    public static final b_2 a = new b_2("START_SAFE_BROWSING", 0);
    public static final b_2 e = new b_2("GET_WEB_VIEW_RENDERER", 0);
    public static final b_2 f = new b_2("WEB_VIEW_RENDERER_CLIENT_BASIC_USAGE", 0);
    public static final b_2 g = new b_2("MULTI_PROCESS", 0);
    // Features answered by the framework objects handed to the WebViewClient.
    public static final b_2 WEB_RESOURCE_ERROR_GET_CODE = new b_2("WEB_RESOURCE_ERROR_GET_CODE", Build.VERSION_CODES.M);
    public static final b_2 WEB_RESOURCE_ERROR_GET_DESCRIPTION = new b_2("WEB_RESOURCE_ERROR_GET_DESCRIPTION", Build.VERSION_CODES.M);
    public static final b_2 SAFE_BROWSING_RESPONSE_SHOW_INTERSTITIAL = new b_2("SAFE_BROWSING_RESPONSE_SHOW_INTERSTITIAL", Build.VERSION_CODES.O_MR1);

    static final b_2[] ALL = {a, e, f, g, WEB_RESOURCE_ERROR_GET_CODE, WEB_RESOURCE_ERROR_GET_DESCRIPTION,
            SAFE_BROWSING_RESPONSE_SHOW_INTERSTITIAL};

    private x_2() {
    }

    public static b_2 find(String name) {
        for (b_2 feature : ALL) {
            if (feature.name.equals(name)) {
                return feature;
            }
        }
        return null;
    }

    // getUnsupportedOperationException()
    public static UnsupportedOperationException a() {
        return new UnsupportedOperationException("This WebView feature is supported neither by the framework nor by the WebView");
    }
}
