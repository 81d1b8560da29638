package app.webview;

/**
 * Has no members of its own; all behaviour comes from p1.l_2.
 */
public final class EmptyWebComponent extends p1.l_2 {

}
