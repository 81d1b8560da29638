// Stand-in for androidx.webkit.WebViewAssetLoader.InternalStoragePathHandler: serves files from one directory of the app's storage.
package p1;

import android.content.Context;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;

public final class f_2 implements g_2 {
    private final File directory;

    public f_2(Context context, File directory) {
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
