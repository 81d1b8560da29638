package app.webview;

import android.speech.tts.Voice;

import java.util.Comparator;
import java.util.Locale;

/**
 * Orders Locale objects when sortKind is 0, and Voice objects for any other value. Both are
 * compared by locale display name, ignoring case.
 */
public final class LocaleVoiceComparator
	implements Comparator {

	public final int sortKind;

	public LocaleVoiceComparator(int sortKind) {
		this.sortKind = sortKind;
	}

	@Override
	public final int compare(Object first, Object second) {
		switch (sortKind) {
			case 0:
			{
				String one = ((Locale) first).getDisplayName();
				String two = ((Locale) second).getDisplayName();
				// Display names are in the device's default language, so the order can change when
				// that setting changes.
				return one.compareToIgnoreCase(two);
			}
			default:
			{
				String one = ((Voice) first).getLocale().getDisplayName();
				String two = ((Voice) second).getLocale().getDisplayName();
				// Voices of one locale are told apart by name, so a sorted set keeps each of them.
				if (one.equalsIgnoreCase(two)) {
					// Unlike the locale comparison, the voice name comparison is case-sensitive.
					return ((Voice) first).getName().compareTo(((Voice) second).getName());
				}
				return one.compareToIgnoreCase(two);
			}
		}
	}
}
