// Stand-in for ML Kit's GmsBarcodeScannerOptions (built here without its Builder): barcode format bits (0 = all), manual input, auto-zoom.
package com.google.mlkit.vision.codescanner;

public final class GmsBarcodeScannerOptions {
    public final int formats;
    public final boolean allowManualInput;
    public final boolean enableAutoZoom;

    public GmsBarcodeScannerOptions(int formats, boolean allowManualInput, boolean enableAutoZoom) {
        this.formats = formats;
        this.allowManualInput = allowManualInput;
        this.enableAutoZoom = enableAutoZoom;
    }
}
