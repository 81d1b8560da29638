// Stand-in for ML Kit's e-mail parcel (type: 0 unknown, 1 work, 2 home).
package com.google.mlkit.vision.barcode.common.internal;

public final class EmailParcel {
    public final int type;
    public final String address;
    public final String subject;
    public final String body;

    public EmailParcel(int type, String address, String subject, String body) {
        this.type = type;
        this.address = address;
        this.subject = subject;
        this.body = body;
    }
}
