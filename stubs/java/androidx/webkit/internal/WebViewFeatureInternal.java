// Stand-in for androidx.webkit's WebViewFeatureInternal: the features the code asks about, for a WebView without renderer or glue features.
package androidx.webkit.internal;

import android.os.Build;

public final class WebViewFeatureInternal {
    // Features that need the WebView's renderer process or its support-library glue: not served here.
    public static final ApiFeature START_SAFE_BROWSING = new ApiFeature("START_SAFE_BROWSING", 0);
    public static final ApiFeature GET_WEB_VIEW_RENDERER = new ApiFeature("GET_WEB_VIEW_RENDERER", 0);
    public static final ApiFeature WEB_VIEW_RENDERER_CLIENT_BASIC_USAGE = new ApiFeature("WEB_VIEW_RENDERER_CLIENT_BASIC_USAGE", 0);
    public static final ApiFeature MULTI_PROCESS = new ApiFeature("MULTI_PROCESS", 0);
    // Features answered by the framework objects handed to the WebViewClient.
    public static final ApiFeature WEB_RESOURCE_ERROR_GET_CODE = new ApiFeature("WEB_RESOURCE_ERROR_GET_CODE", Build.VERSION_CODES.M);
    public static final ApiFeature WEB_RESOURCE_ERROR_GET_DESCRIPTION = new ApiFeature("WEB_RESOURCE_ERROR_GET_DESCRIPTION", Build.VERSION_CODES.M);
    public static final ApiFeature SAFE_BROWSING_RESPONSE_SHOW_INTERSTITIAL = new ApiFeature("SAFE_BROWSING_RESPONSE_SHOW_INTERSTITIAL", Build.VERSION_CODES.O_MR1);

    static final ApiFeature[] ALL = {START_SAFE_BROWSING, GET_WEB_VIEW_RENDERER, WEB_VIEW_RENDERER_CLIENT_BASIC_USAGE,
            MULTI_PROCESS, WEB_RESOURCE_ERROR_GET_CODE, WEB_RESOURCE_ERROR_GET_DESCRIPTION,
            SAFE_BROWSING_RESPONSE_SHOW_INTERSTITIAL};

    private WebViewFeatureInternal() {
    }

    public static ApiFeature find(String name) {
        for (ApiFeature feature : ALL) {
            if (feature.name.equals(name)) {
                return feature;
            }
        }
        return null;
    }

    public static UnsupportedOperationException getUnsupportedOperationException() {
        return new UnsupportedOperationException("This WebView feature is supported neither by the framework nor by the WebView");
    }
}
