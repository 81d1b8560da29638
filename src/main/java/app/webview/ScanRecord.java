package app.webview;

/**
 * This is a plain mutable record of one scan, with no validation.
 */
public final class ScanRecord {
	public long timestamp;
	public float brightness;
	public String type;
	public String value;
	public String label;
}
