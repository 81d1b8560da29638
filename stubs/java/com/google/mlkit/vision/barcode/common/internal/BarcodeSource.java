// Stand-in for ML Kit's code-scanner BarcodeSource: the Barcode's data come from its parcel.
package com.google.mlkit.vision.barcode.common.internal;

public final class BarcodeSource {
    public final BarcodeParcel parcel;

    public BarcodeSource(BarcodeParcel parcel) {
        this.parcel = parcel;
    }
}
