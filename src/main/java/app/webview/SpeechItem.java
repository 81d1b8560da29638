package app.webview;

/**
 * One queued text-to-speech item: its text, the silence that follows it, utterance id, voice and
 * speech rate; a plain mutable record, with no validation.
 */
public final class SpeechItem {
	public long silenceMillis;
	public float speechRate;
	public String utteranceId;
	public String voiceName;
	public String text;
}
