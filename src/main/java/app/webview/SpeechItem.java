package app.webview;

/**
 * One queued text-to-speech item: its text, when it was queued, utterance id, voice and speech
 * rate; a plain mutable record, with no validation.
 */
public final class SpeechItem {
	public long timestamp;
	public float speechRate;
	public String utteranceId;
	public String voiceName;
	public String text;
}
