/*
 * Drives MainAndWebActivity's text to speech through the JavascriptBridge the page uses, with
 * Robolectric's ShadowTextToSpeech as the engine and three voices, two UK English and one German.
 * A bridge call such as startSpeech or getVoices creates activity.textToSpeech. engineReady then
 * fires its init listener with SUCCESS, and most checks afterwards read what the engine spoke or
 * was set to. Callbacks reach the page as JavaScript run in webView2, which lastJs reads once the
 * main looper is idle. The Engine shadow gives the activity's language checks the voices' locales.
 */
package uk.co.jalverex.jalverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import app.webview.JavascriptBridge;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextToSpeechTest.Engine.class)
public class TextToSpeechTest {
    /** Robolectric's engine leaves the language list to a bound service; here it is the voices' languages. */
    @Implements(TextToSpeech.class)
    public static class Engine extends ShadowTextToSpeech {
        /**
         * From the three voices added in startApp this gives Locale.UK and Locale.GERMANY; the set
         * drops the second UK entry.
         */
        @Implementation
        protected Set<Locale> getAvailableLanguages() {
            Set<Locale> languages = new HashSet<>();
            for (Voice voice : getVoices()) {
                languages.add(voice.getLocale());
            }
            return languages;
        }
    }

    /**
     * AMY and BEN share Locale.UK, so a voice chosen by name shows in getCurrentVoice; ANNA's
     * German voice must stay out of the "en" list.
     */
    private static final Voice AMY = voice("en-gb-x-amy", Locale.UK);
    private static final Voice BEN = voice("en-gb-x-ben", Locale.UK);
    private static final Voice ANNA = voice("de-de-x-anna", Locale.GERMANY);

    private MainAndWebActivity activity;
    private JavascriptBridge page;

    private static Voice voice(String name, Locale locale) {
        return new Voice(name, locale, Voice.QUALITY_HIGH, Voice.LATENCY_NORMAL, false, new HashSet<>());
    }

    @Before
    public void startApp() throws Exception {
        // These are static fields, reset so that a queue or flag left by an earlier test does not
        // carry over.
        MainAndWebActivity.ttsQueue.clear();
        MainAndWebActivity.keepScreenOnAfterSpeech = true;
        ShadowTextToSpeech.addVoice(AMY);
        ShadowTextToSpeech.addVoice(BEN);
        ShadowTextToSpeech.addVoice(ANNA);
        activity = AppRun.start().get();
        page = (JavascriptBridge) shadowOf(activity.webView2).getJavascriptInterface("Android");
    }

    /** The engine the page's first request created reports that it is ready. */
    private ShadowTextToSpeech engineReady(boolean withUkEnglish) {
        // Added before onInit because the activity checks the language when the engine reports
        // ready; without it, the install path tested in missingLanguageAsksToInstallVoiceData
        // runs.
        if (withUkEnglish) {
            ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
        }
        ShadowTextToSpeech engine = shadowOf(activity.textToSpeech);
        // Needs an earlier bridge call, which created activity.textToSpeech and its listener.
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return engine;
    }

    private String lastJs() {
        // The page's JavaScript runs from the main looper, so pending tasks are run before the
        // last script is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity.webView2).getLastEvaluatedJavascript();
    }

    private boolean screenKeptOn() {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void pageTextIsSpokenWithItsVoiceAndRateAndDoneReachesThePage() {
        assertTrue(page.startSpeech("Welcome to the festival", 0, "u1", "en", "en-gb-x-ben", 1.5f, "onSpeech"));
        ShadowTextToSpeech engine = engineReady(true);

        assertEquals("Welcome to the festival", engine.getLastSpokenText());
        assertEquals(Locale.UK, engine.getCurrentLanguage());
        assertEquals(BEN, engine.getCurrentVoice());
        // The rate 1.5 is kept as 150 in the engine's private mParams, read here by reflection;
        // 0.8 gives 80 in a later test.
        assertEquals(150, ((Bundle) ReflectionHelpers.getField(activity.textToSpeech, "mParams")).getInt("rate"));
        // The screen stays on while speaking, and the flag is cleared once done has been
        // delivered.
        assertTrue(screenKeptOn());
        assertEquals("onSpeech( 'done', 'u1', 0, 0 );", lastJs());
        assertFalse(screenKeptOn());
    }

    @Test
    public void rangeAndNamedErrorReachThePage() {
        page.startSpeech("Doors open at six", "u2", "onSpeech");
        UtteranceProgressListener progress = engineReady(true).getUtteranceProgressListener();
        // Drains the JavaScript from start-up so the next read is the range callback.
        lastJs();

        progress.onStart("u2");
        progress.onRangeStart("u2", 6, 10, 0);
        assertEquals("onSpeech( 'speaking range', 'u2', 6, 10 );", lastJs());
        progress.onError("u2", TextToSpeech.ERROR_NETWORK);
        assertEquals("onSpeech( 'error', 'ERROR: textToSpeech error: -6 : ERROR_NETWORK for utteranceId: u2', 0, 0);", lastJs());
    }

    @Test
    public void voicesOfTheAskedLanguageReachTheirCallbackSorted() {
        assertTrue(page.getVoices("en", "showVoices"));
        engineReady(true);

        // The voice list is one quoted string with its quotes escaped as \', followed by the
        // engine's maximum input length.
        String js = lastJs();
        assertTrue(js, js.startsWith("showVoices( 'voices', '"));
        assertTrue(js, js.endsWith(", " + TextToSpeech.getMaxSpeechInputLength() + " );"));
        // German (Germany) must appear after English even though ANNA's voice is left out, because
        // a missing name would give -1 and fail the check.
        assertTrue(js, js.indexOf("English (United Kingdom)") < js.indexOf("German (Germany)"));
        assertTrue(js, js.contains("value=\\'en-gb-x-amy\\'") && js.contains("value=\\'en-gb-x-ben\\'"));
        assertFalse(js.contains("value=\\'de-de-x-anna\\'"));
    }

    @Test
    public void pageVoiceAndRateStayForLaterSpeech() {
        page.startSpeech("First act", "u3", "onSpeech");
        ShadowTextToSpeech engine = engineReady(true);

        // Set once the engine is ready, the voice and rate stay for the next startSpeech, which
        // passes neither.
        assertTrue(page.setVoice("en-gb-x-amy"));
        assertTrue(page.setSpeechRate(0.8f));
        assertTrue(page.startSpeech("Second act", "u4", "onSpeech"));
        assertEquals("Second act", engine.getLastSpokenText());
        assertEquals(AMY, engine.getCurrentVoice());
        assertEquals(80, ((Bundle) ReflectionHelpers.getField(activity.textToSpeech, "mParams")).getInt("rate"));
    }

    @Test
    public void emptyOrTooLongTextIsRefused() {
        // Empty text is refused before any engine is created.
        assertFalse(page.startSpeech("", "u5", "onSpeech"));
        assertNull(activity.textToSpeech);

        page.startSpeech("Hello", "u6", "onSpeech");
        ShadowTextToSpeech engine = engineReady(true);
        // One char over the limit: a new char array is all '\0', and each is replaced by 'a'.
        String tooLong = new String(new char[TextToSpeech.getMaxSpeechInputLength() + 1]).replace('\0', 'a');
        assertFalse(page.startSpeech(tooLong, "u7", "onSpeech"));
        assertEquals(1, engine.getSpokenTextList().size());
    }

    @Test
    public void stopThenShutdown() {
        assertFalse(page.stopSpeech());
        page.startSpeech("Last call", "u8", "onSpeech");
        ShadowTextToSpeech engine = engineReady(true);

        assertTrue(page.stopSpeech());
        assertTrue(engine.isStopped());
        assertEquals("stopping", activity.ttsStatus);
        // Stopping also clears the keep-screen-on flag.
        assertFalse(screenKeptOn());
        assertTrue(page.shutdownSpeech());
        assertTrue(engine.isShutdown());
        assertNull(activity.textToSpeech);
    }

    @Test
    public void missingLanguageAsksToInstallVoiceData() {
        page.startSpeech("Hello", "u9", "onSpeech");
        engineReady(false);

        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(activity).getNextStartedActivity().getAction());
        // Running one task, not a full idle, is enough here for the installing callback to reach
        // the page.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(shadowOf(activity.webView2).getLastEvaluatedJavascript().startsWith("onSpeech( 'installing', "));
    }

    @Test
    public void searchActivitySpeaksItsTestMessage() {
        // SearchActivity has its own engine, which speaks a fixed test message once it is ready
        // with UK English.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
        shadowOf(search.textToSpeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        assertEquals("Hello world, this is a test message!", shadowOf(search.textToSpeech).getLastSpokenText());
    }
}
