// Stand-in for ML Kit's person-name parcel.
package com.google.mlkit.vision.barcode.common.internal;

public final class PersonNameParcel {
    public String formattedName;
    public String pronunciation;
    public String prefix;
    public String first;
    public String middle;
    public String last;
    public String suffix;
}
