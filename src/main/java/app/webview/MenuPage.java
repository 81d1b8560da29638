package app.webview;

/** A page of the menu; nothing reads it yet. */
public class MenuPage {
}
