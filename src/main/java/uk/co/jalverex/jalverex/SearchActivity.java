package uk.co.jalverex.jalverex;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import app.webview.TtsInitListener;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Speaks a test message with the device's text-to-speech engine once the engine is ready.
 */
public class SearchActivity extends AppCompatActivity {
    public TextToSpeech textToSpeech;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textToSpeech = new TextToSpeech(this, new TtsInitListener(this));
    }

    @Override
    protected void onDestroy() {
        textToSpeech.shutdown();
        super.onDestroy();
    }
}
