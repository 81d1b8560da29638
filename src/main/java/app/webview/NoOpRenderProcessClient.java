package app.webview;

/**
 * Has no members of its own; all behaviour comes from androidx.webkit.WebViewRenderProcessClient.
 */
public final class NoOpRenderProcessClient extends androidx.webkit.WebViewRenderProcessClient {

}
