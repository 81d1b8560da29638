// Stand-in for ML Kit's Barcode.UrlBookmark.
package bookmarks;

public final class UrlBookmark {
    public String title;
    public String url;
}
