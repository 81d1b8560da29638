// Stand-in for ML Kit's barcode parcel: format bit (-1 unknown), value type (0-12) and the parts of each type.
package com.google.mlkit.vision.barcode.common.internal;

public final class BarcodeParcel {
    public int format;
    public int valueType;
    public String rawValue;
    public String displayValue;
    public ContactInfoParcel contactInfo;
    public EmailParcel email;
    public UrlBookmarkParcel urlBookmark;
    public GeoPointParcel geoPoint;
}
