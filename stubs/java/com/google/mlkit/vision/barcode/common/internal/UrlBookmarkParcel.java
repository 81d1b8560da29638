// Stand-in for ML Kit's URL-bookmark parcel.
package com.google.mlkit.vision.barcode.common.internal;

public final class UrlBookmarkParcel {
    public final String title;
    public final String url;

    public UrlBookmarkParcel(String title, String url) {
        this.title = title;
        this.url = url;
    }
}
