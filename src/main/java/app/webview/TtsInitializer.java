/*
 * Carries one speech or voice-list request into the TextToSpeech init callback. On success it
 * installs a progress listener bound to this request's callback and WebView, and records engine
 * limits on the activity. It then selects UK English or asks for voice data, marks the engine
 * ready and performs the requested action. A failed init only reports the error and returns, so
 * the request is dropped and the ready flags stay as they were.
 */
package app.webview;

import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.webkit.WebView;

import java.util.Locale;

import uk.co.jalverex.jalverex.MainAndWebActivity;

/**
 * Sets up the TextToSpeech engine once it has initialised, then runs the requested action.
 */
public final class TtsInitializer implements TextToSpeech.OnInitListener {

    /**
     * The activity owns textToSpeech and the status fields written here. jsCallback and webView
     * are handed to the progress listener, so later utterance events are reported to this page
     * function.
     */
    public final MainAndWebActivity activity;
    public final String jsCallback;
    public final WebView webView;

    /**
     * Only "startSpeaking" and "getVoices" are acted on; any other action just initialises the
     * engine.
     */
    public final String action;
    public final String text;
    public final long silenceMillis;
    public final int queueMode;
    public final String utteranceId;
    /**
     * Read only by the getVoices action.
     */
    public final String languageLocale;
    public final String voiceName;
    public final float speechRate;

    public TtsInitializer(final MainAndWebActivity lAppActivity,
                   final String lJsCallback,
                   final WebView lWebView,
                   final String lAction,
                   final String lText,
                   final long lSilenceMillis,
                   final String lUtteranceId,
                   final String lLanguageLocale,
                   final String lVoiceName,
                   final float lSpeechRate ) {
        activity = lAppActivity;
        jsCallback = lJsCallback;
        webView = lWebView;
        action = lAction;
        text = lText;
        silenceMillis = lSilenceMillis;
        // The text is always added to the engine's queue, and the mode is passed to speakQueued unchanged.
        queueMode = TextToSpeech.QUEUE_ADD;
        utteranceId = lUtteranceId;
        languageLocale = lLanguageLocale;
        voiceName = lVoiceName;
        speechRate = lSpeechRate;
    }

    public final void onInit(final int status) {
        // Any status but SUCCESS shows an errorLevel snackbar and returns before the listener, the
        // flags or the action are touched.
        if (status != TextToSpeech.SUCCESS) {
            String errTxt = "ERROR: textToSpeech error: " + status + " : " + MainAndWebActivity.getErrorCodeName(activity, status);
            Log.d("*MY_ERROR*", errTxt);
            MainAndWebActivity.showSnackbarForMessage(MainAndWebActivity.errorLevel, activity, errTxt);
            return;
        }
        // TTS Engine initialized OK.

        activity.textToSpeech.setOnUtteranceProgressListener(new JsUtteranceProgressListener(this) );

        // See if the User's settings are enforced.
        activity.ttsDefaultsEnforced = activity.textToSpeech.areDefaultsEnforced();
        // Whether the user's engine defaults override app settings.
        Log.d("MY_DEBUG", "The User's settings " + (activity.ttsDefaultsEnforced ? "ARE" : "are NOT") + " enforced." );

        // The engine's maximum input length in characters.
        activity.maxSpeechInputLength = TextToSpeech.getMaxSpeechInputLength();
        // maxSpeakText starts equal to the engine limit.
        activity.maxSpeakText = activity.maxSpeechInputLength;
        Log.d("MY_DEBUG", "Max speech input length: " + activity.maxSpeechInputLength);
        // Check the language availability.
        final Locale desiredLocale = Locale.UK;
        // Availability is queried first, and setLanguage is called only for the three available
        // results.
        final int languageAvailable = activity.textToSpeech.isLanguageAvailable(desiredLocale);
        Log.d("MY_DEBUG", "languageAvailable: " + languageAvailable + " : " + MainAndWebActivity.getLanguageResultName(activity, languageAvailable));
        switch (languageAvailable) {
            case TextToSpeech.LANG_AVAILABLE:
            case TextToSpeech.LANG_COUNTRY_AVAILABLE:
            case TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE:
                final int languageResult = activity.textToSpeech.setLanguage(desiredLocale);
                Log.d("MY_DEBUG", "languageResult: " + languageResult + " : " + MainAndWebActivity.getLanguageResultName(activity, languageResult) );
                break;
            case TextToSpeech.LANG_NOT_SUPPORTED:
            case TextToSpeech.LANG_MISSING_DATA:
            // Treated like missing data, so it also triggers a voice data install and an
            // errorLevel snackbar.
            case TextToSpeech.ERROR_NOT_INSTALLED_YET:
                activity.installTtsData2(webView, jsCallback);
                String voiceMsg = "Will try to install voice data for language: " + desiredLocale.getDisplayName();
                MainAndWebActivity.showSnackbarForMessage(MainAndWebActivity.errorLevel, activity, voiceMsg);
                break;
            // Other codes are only logged, and the engine is still marked ready below.
            default:
                Log.d("*MY_ERROR*", "Unexpected languageAvailable result=" + languageAvailable);
        }

        // Set even when the UK language could not be selected, because the engine itself did
        // initialise.
        activity.ttsEngineReady = true;
        activity.ttsInitialised = true;

        // The listener later replaces this with speaking, done, stopped or error as utterances
        // progress.
        activity.ttsStatus = "initialised";
        if(action.equals("startSpeaking")){
             // The captured silenceMillis, utteranceId, voiceName and speechRate pass straight
             // through. The utteranceId comes back in the listener's callbacks to the page.
             activity.speakQueued(text, silenceMillis, queueMode, utteranceId, voiceName ,speechRate);
        } else if(action.equals("getVoices")){
            // Return the voices to the requester.
            activity.getTextToSpeechVoices2(languageLocale, webView, jsCallback);
        }
    }

}
