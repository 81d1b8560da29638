// Stand-in for ML Kit's Barcode.Address.
package support;

public final class Address {
    public final int type;
    public final String[] addressLines;

    public Address(int type, String[] addressLines) {
        this.type = type;
        this.addressLines = addressLines;
    }
}
