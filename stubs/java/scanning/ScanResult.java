// Stand-in for ML Kit's Barcode: barcode is its source, whose parcel holds the decoded data.
package scanning;

import barcodes.BarcodeSource;

public final class ScanResult {
    public final BarcodeSource barcode;

    public ScanResult(BarcodeSource barcode) {
        this.barcode = barcode;
    }
}
