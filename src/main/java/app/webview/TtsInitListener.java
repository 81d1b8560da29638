package app.webview;

import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

import uk.co.jalverex.jalverex.SearchActivity;

/**
 * Called when the SearchActivity's TextToSpeech engine finishes starting. On success it sets UK
 * English and, if that language is usable, queues a fixed test phrase. A failed init is ignored.
 */
public final class TtsInitListener
	implements TextToSpeech.OnInitListener {

	public final SearchActivity activity;

	public TtsInitListener(SearchActivity activity) {

		this.activity = activity;
	}

	@Override
	public final void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			int result = activity.textToSpeech.setLanguage(Locale.UK);
			// Only missing data and an unsupported language count as failure, so any other
			// setLanguage result leads to speaking.
			if (result == TextToSpeech.LANG_MISSING_DATA
				|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				Log.e("error", "This Language is not supported");
			}
			else {
				// QUEUE_ADD puts the phrase after anything already queued instead of interrupting
				// it.
				activity.textToSpeech.speak("Hello world, this is a test message!", TextToSpeech.QUEUE_ADD, null);
			}
		}
	}
}
