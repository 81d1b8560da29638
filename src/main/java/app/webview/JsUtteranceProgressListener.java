package app.webview;

import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.webkit.WebView;

import uk.co.jalverex.jalverex.MainAndWebActivity;

/**
 * Relays TextToSpeech progress events to the page by calling the JavaScript callback held in the
 * shared TtsInitializer, and keeps the screen on while speech is running.
 */
public final class JsUtteranceProgressListener extends UtteranceProgressListener {

    /**
     * Shared state holding the activity, web view and callback name; every handler reads
     * jsCallback from here at the time it fires.
     */
    public final TtsInitializer ttsState;

    public JsUtteranceProgressListener(final TtsInitializer lTtsState) {
        super();
        ttsState = lTtsState;
    }

    @Override
    public final void onAudioAvailable( final String id, final byte[] audio ){
        super.onAudioAvailable( id, audio );
    }

    @Override
    public final void onBeginSynthesis( final String id, final int sampleRateInHz, final int audioFormat, final int channelCount ){
        super.onBeginSynthesis( id, sampleRateInHz, audioFormat, channelCount );
    }

    @Override
    public final void onDone( final String utteranceId ){
        // The status word is saved on the activity before the JavaScript call is built, because
        // the call reads it back from there.
        ttsState.activity.ttsStatus = "done";
        String jsCallbackName = ttsState.jsCallback;
        // A null or empty callback name means the page asked for no notifications, so the event is
        // only logged.
        if (jsCallbackName != null && !jsCallbackName.isEmpty()) {
            // Escape the utterance id so it can be placed inside a JavaScript string.
            String escapedUtteranceId = MainAndWebActivity.escapeStringForJS2(utteranceId);
            // The callback always gets four arguments (status, id, start, end); start and end are
            // 0 for every event except range updates.
            String jsToRun = jsCallbackName + "( '" + ttsState.activity.ttsStatus + "', '" + escapedUtteranceId + "', 0, 0 );";
            ttsState.activity.postToWebView2(ttsState.webView, jsToRun);
        } else {
            Log.d("MY_DEBUG","onDone() jsCallback is NULL or Empty");
        }
        // Allow the screen to dim and turn off.
        if (MainAndWebActivity.keepScreenOnAfterSpeech) {ttsState.activity.keepScreenOn2(false);}
        Log.d("MY_DEBUG", "TTS Done: " + utteranceId);
        // This reference is never used after it is read.
        final TextToSpeech tts = ttsState.activity.textToSpeech;
    }

    @Override
    public final void onError( final String utteranceId ){
        ttsState.activity.ttsStatus = "error";
        MainAndWebActivity.isDebugBuild2();
        // Turn OFF screen-On, if applicable.
        if (MainAndWebActivity.keepScreenOnAfterSpeech) {ttsState.activity.keepScreenOn2(false);}
        // The utteranceId is concatenated before escaping, so the escaped message is the only copy
        // that goes into the JavaScript string.
        String errText = "ERROR: textToSpeech error for utteranceId: " + utteranceId;
        Log.d("*MY_ERROR*", errText);
        MainAndWebActivity.reportError(ttsState.activity, errText, MainAndWebActivity.errorLevel);
        String jsCallbackName = ttsState.jsCallback;
        if (jsCallbackName != null && !jsCallbackName.isEmpty()) {
            // Escape the error text so it can be placed inside a JavaScript string.
            String escapedErrText = MainAndWebActivity.escapeStringForJS2(errText);
            // For errors the second argument carries the escaped message text instead of the
            // utterance id.
            String jsToRun = jsCallbackName + "( '" + ttsState.activity.ttsStatus + "', '" + escapedErrText + "', 0, 0);";
            Log.d("*MY_ERROR*", "onError: jsToRun=" + jsToRun);
            ttsState.activity.postToWebView2(ttsState.webView, jsToRun);
        } else {
            Log.d("MY_DEBUG","onError() jsCallback is NULL or Empty");
        }
    }

    /**
     * The range uses character offsets into the utterance text, for example start 6 and end 11 for
     * the second word of "Hello world".
     */
    @Override
    public final void onRangeStart( final String utteranceId, final int start, final int end, final int frame ){
        // Reports the range of the current utterance that is about to be spoken.
        String jsCallbackName = ttsState.jsCallback;
        if (jsCallbackName != null && !jsCallbackName.isEmpty()) {
            // Escape the utterance id so it can be placed inside a JavaScript string.
            String escapedUtteranceId = MainAndWebActivity.escapeStringForJS2(utteranceId);
            // The status gets " range" appended, so a page sees, for example, "speaking range"
            // while words are spoken.
            final String jsToRun = jsCallbackName + "( '" + ttsState.activity.ttsStatus + " range', '" + escapedUtteranceId + "', " + start + ", " + end + " );";
            ttsState.activity.postToWebView2(ttsState.webView, jsToRun);
        } else {
            Log.d("MY_DEBUG","onRangeStart() jsCallBack is NULL or Empty");
        }
        super.onRangeStart( utteranceId, start, end, frame );
    }

    @Override
    public final void onStart( final String utteranceId ){
        // No JavaScript call is made here; the page sees "speaking" only through the status
        // included with range updates.
        ttsState.activity.ttsStatus = "speaking";
        Log.d("MY_DEBUG", "TTS Start: " + utteranceId);
        // Keep screen On. We turn it Off when speech Stops (Including in onError).
        if (MainAndWebActivity.keepScreenOnAfterSpeech) {ttsState.activity.keepScreenOn2( true );}
    }

    @Override
    public final void onStop( final String utteranceId, final boolean interrupted ){
        // Stop is treated as the end of speech, so the screen-on flag is released just as it is in
        // onDone.
        ttsState.activity.ttsStatus = "stopped";
        Log.d("MY_DEBUG", "TTS Stop: " + utteranceId + "  interrupted: " + interrupted );
        String jsCallbackName = ttsState.jsCallback;
        if(jsCallbackName != null && !jsCallbackName.isEmpty()) {
            // Escape the utterance id so it can be placed inside a JavaScript string.
            String escapedUtteranceId = MainAndWebActivity.escapeStringForJS2(utteranceId);
            String jsToRun = jsCallbackName + "( '" + ttsState.activity.ttsStatus + "', '" + escapedUtteranceId + "', 0, 0 );";
            ttsState.activity.postToWebView2(ttsState.webView, jsToRun);
        } else {
            Log.d("MY_DEBUG","onStop() jsCallback is NULL or Empty");
        }
        // Allow the screen to dim and turn off.
        if (MainAndWebActivity.keepScreenOnAfterSpeech) {ttsState.activity.keepScreenOn2(false);}
        super.onStop( utteranceId, interrupted );
    }

    @Override
    public final void onError( final String utteranceId, final int errorCode ) {
        ttsState.activity.ttsStatus = "error";
        MainAndWebActivity.isDebugBuild2();
        // Turn OFF screen-On, if applicable.
        if (MainAndWebActivity.keepScreenOnAfterSpeech) {ttsState.activity.keepScreenOn2(false);}

        if (errorCode == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
            Log.d("MY_DEBUG","onError: LANG_COUNTRY_AVAILABLE");
        }
        String errText = "ERROR: textToSpeech error: " + errorCode + " : " + MainAndWebActivity.getErrorCodeName(ttsState.activity, errorCode) + " for utteranceId: " + utteranceId;
        Log.d("*MY_ERROR*", errText);
        MainAndWebActivity.reportError(ttsState.activity, errText, MainAndWebActivity.errorLevel);
        final WebView webView = ttsState.webView;
        String jsCallbackName = ttsState.jsCallback;
        if (jsCallbackName != null && !jsCallbackName.isEmpty()) {
            // Escape the error text so it can be placed inside a JavaScript string.
            String escapedErrText = MainAndWebActivity.escapeStringForJS2(errText);
            String jsToRun = jsCallbackName + "( '" + ttsState.activity.ttsStatus + "', '" + escapedErrText + "', 0, 0);";
            Log.d("*MY_ERROR*", "onError: jsToRun=" + jsToRun);
            ttsState.activity.postToWebView2(webView, jsToRun);
        } else {
            Log.d("MY_DEBUG","onError() jsCallback is NULL or Empty");
        }

        // Voice data is not installed yet: try to install it.
        if (errorCode == TextToSpeech.ERROR_NOT_INSTALLED_YET) {
            // The callback name is passed on so the install step can report to the same page
            // function.
            ttsState.activity.installTtsData2(webView, jsCallbackName);
        }
    }

}
