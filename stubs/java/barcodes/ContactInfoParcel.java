// Stand-in for ML Kit's contact-info parcel.
package barcodes;

public final class ContactInfoParcel {
    public PersonNameParcel name;
    public String organization;
    public String title;
    public PhoneParcel[] phones;
    public EmailParcel[] emails;
    public String[] urls;
    public AddressParcel[] addresses;
}
