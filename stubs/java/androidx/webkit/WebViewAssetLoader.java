// Stand-in for androidx.webkit.WebViewAssetLoader: answers WebView requests that its path matchers serve.
package androidx.webkit;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public final class WebViewAssetLoader {
    private final List<PathMatcher> matchers;

    public WebViewAssetLoader(List<PathMatcher> matchers) {
        this.matchers = new ArrayList<>(matchers);
    }

    // The first matcher's response, or null to let the WebView load the url itself.
    public WebResourceResponse shouldInterceptRequest(Uri url) {
        for (PathMatcher matcher : matchers) {
            WebResourceResponse response = matcher.answer(url);
            if (response != null) {
                return response;
            }
        }
        return null;
    }

    // Stand-in for WebViewAssetLoader.PathHandler: answers a path under its matcher's prefix.
    public interface PathHandler {
        WebResourceResponse handle(String path);
    }

    // Stand-in for WebViewAssetLoader.PathMatcher (internal to the library): an authority and path prefix served by one handler.
    public static final class PathMatcher {
        private final String authority;
        private final String path;
        private final boolean httpEnabled;
        private final PathHandler handler;

        public PathMatcher(String authority, String path, boolean httpEnabled, PathHandler handler) {
            this.authority = authority;
            this.path = path;
            this.httpEnabled = httpEnabled;
            this.handler = handler;
        }

        // The handler's answer for the path after the prefix, when the uri is on this authority
        // (https, or http if enabled) under the prefix; otherwise null.
        public WebResourceResponse answer(Uri uri) {
            String scheme = uri.getScheme();
            boolean schemeOk = "https".equals(scheme) || (httpEnabled && "http".equals(scheme));
            String uriPath = uri.getPath();
            if (!schemeOk || !authority.equals(uri.getAuthority()) || uriPath == null || !uriPath.startsWith(path)) {
                return null;
            }
            return handler.handle(uriPath.substring(path.length()));
        }
    }

    // Stand-in for WebViewAssetLoader.InternalStoragePathHandler: serves files from one directory of the app's storage.
    public static final class InternalStoragePathHandler implements PathHandler {
        private final File directory;

        public InternalStoragePathHandler(Context context, File directory) {
            this.directory = directory;
        }

        // The file's response with a mime type guessed from its name, or null for a missing file or a path outside the directory.
        @Override
        public WebResourceResponse handle(String path) {
            try {
                String root = directory.getCanonicalPath() + File.separator;
                File file = new File(directory, path).getCanonicalFile();
                if (!file.getPath().startsWith(root) || !file.isFile()) {
                    return null;
                }
                String mimeType = URLConnection.guessContentTypeFromName(file.getName());
                return new WebResourceResponse(mimeType != null ? mimeType : "text/plain", null, new FileInputStream(file));
            } catch (IOException e) {
                return null;
            }
        }
    }
}
