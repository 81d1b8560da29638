// Stand-in for ML Kit's contact-info parcel.
package com.google.mlkit.vision.barcode.common.internal;

public final class ContactInfoParcel {
    public PersonNameParcel name;
    public String organization;
    public String title;
    public PhoneParcel[] phones;
    public EmailParcel[] emails;
    public String[] urls;
    public AddressParcel[] addresses;
}
