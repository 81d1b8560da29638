// Stand-in for ML Kit's address parcel (type: 0 unknown, 1 work, 2 home).
package com.google.mlkit.vision.barcode.common.internal;

public final class AddressParcel {
    public final int type;
    public final String[] addressLines;

    public AddressParcel(int type, String[] addressLines) {
        this.type = type;
        this.addressLines = addressLines;
    }
}
