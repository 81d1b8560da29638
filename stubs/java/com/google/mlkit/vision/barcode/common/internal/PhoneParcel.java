// Stand-in for ML Kit's phone parcel (type: 0 unknown, 1 work, 2 home, 3 fax, 4 mobile).
package com.google.mlkit.vision.barcode.common.internal;

public final class PhoneParcel {
    public final int type;
    public final String number;

    public PhoneParcel(int type, String number) {
        this.type = type;
        this.number = number;
    }
}
