// Stand-in for ML Kit's geo-point parcel.
package com.google.mlkit.vision.barcode.common.internal;

public final class GeoPointParcel {
    public final double latitude;
    public final double longitude;

    public GeoPointParcel(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
