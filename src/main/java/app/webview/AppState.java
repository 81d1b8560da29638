package app.webview;

/** The app's state holder; nothing reads it yet. */
public class AppState {
}
