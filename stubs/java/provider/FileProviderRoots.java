// Stand-in for AndroidX FileProvider's path strategy: the named folders an authority's content:// URIs may point into.
package provider;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FileProviderRoots {
    public final String authority;
    // URI path segment -> canonical folder
    public final Map<String, File> roots = new HashMap<>();

    public FileProviderRoots(String authority) {
        this.authority = authority;
    }

    public void addRoot(String name, File folder) {
        try {
            roots.put(name, folder.getCanonicalFile());
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + folder, e);
        }
    }

    // True when path is root itself or lies below it
    public static boolean isUnderRoot(String path, String root) {
        String trimmed = root.endsWith("/") ? root.substring(0, root.length() - 1) : root;
        return path.equals(trimmed) || path.startsWith(trimmed + "/");
    }

    // The file a content:// URI of this authority names, refused when it leaves its root
    public File fileForUri(String encodedPath) throws IOException {
        String path = encodedPath.startsWith("/") ? encodedPath.substring(1) : encodedPath;
        int slash = path.indexOf('/');
        File root = slash < 0 ? null : roots.get(android.net.Uri.decode(path.substring(0, slash)));
        if (root == null) {
            throw new IllegalArgumentException("Unable to find configured root for " + encodedPath);
        }
        File file = new File(root, android.net.Uri.decode(path.substring(slash + 1))).getCanonicalFile();
        if (!isUnderRoot(file.getPath(), root.getPath())) {
            throw new SecurityException("Resolved path jumped beyond configured root");
        }
        return file;
    }
}
