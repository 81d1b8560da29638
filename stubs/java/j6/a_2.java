// Stand-in for ML Kit's GmsBarcodeScannerOptions (R8 name j6.a_2): barcode format bits (0 = all), manual input, auto-zoom.
package j6;

public final class a_2 {
    public final int formats;
    public final boolean allowManualInput;
    public final boolean enableAutoZoom;

    public a_2(int formats, boolean allowManualInput, boolean enableAutoZoom) {
        this.formats = formats;
        this.allowManualInput = allowManualInput;
        this.enableAutoZoom = enableAutoZoom;
    }
}
