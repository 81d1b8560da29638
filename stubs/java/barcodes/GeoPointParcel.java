// Stand-in for ML Kit's geo-point parcel.
package barcodes;

public final class GeoPointParcel {
    public final double latitude;
    public final double longitude;

    public GeoPointParcel(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
