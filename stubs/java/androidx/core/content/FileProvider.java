// Stand-in for AndroidX FileProvider: serves files under the app's files and cache folders and the shared Pictures folder as content:// URIs of its authority.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FileProvider extends ContentProvider {
    private static final HashMap<String, SimplePathStrategy> pathStrategies = new HashMap<>();
    private SimplePathStrategy strategy;

    // The path strategy of an authority, made once and kept
    public static SimplePathStrategy getPathStrategy(Context context, String authority) {
        synchronized (pathStrategies) {
            SimplePathStrategy strategy = pathStrategies.get(authority);
            if (strategy == null) {
                strategy = new SimplePathStrategy(authority);
                // Three fixed roots stand in for the library's path list, which it reads from the
                // provider's XML meta-data.
                strategy.addRoot("files", context.getFilesDir());
                strategy.addRoot("cache", context.getCacheDir());
                strategy.addRoot("pictures", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
                pathStrategies.put(authority, strategy);
            }
            return strategy;
        }
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        // The library also refuses an exported provider or one without grantUriPermissions; this
        // stub skips both checks.
        strategy = getPathStrategy(context, info.authority.split(";")[0]);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private File file(Uri uri) throws FileNotFoundException {
        try {
            return strategy.fileForUri(uri.getEncodedPath());
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File f;
        try {
            f = file(uri);
        } catch (FileNotFoundException e) {
            return null;
        }
        // The library returns only the requested projection columns; this stub ignores the
        // projection and always returns both.
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, 1);
        cursor.addRow(new Object[]{f.getName(), f.length()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String name = uri.getLastPathSegment();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        String mime = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        return mime != null ? mime : "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try {
            return file(uri).delete() ? 1 : 0;
        } catch (FileNotFoundException e) {
            return 0;
        }
    }

    // The path strategy: the named folders an authority's content:// URIs may point into.
    public static class SimplePathStrategy {
        public final String authority;
        // URI path segment -> canonical folder
        public final Map<String, File> roots = new HashMap<>();

        public SimplePathStrategy(String authority) {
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
        public static boolean belongsToRoot(String path, String root) {
            String trimmed = root.endsWith("/") ? root.substring(0, root.length() - 1) : root;
            return path.equals(trimmed) || path.startsWith(trimmed + "/");
        }

        // The file a content:// URI of this authority names, refused when it leaves its root
        public File fileForUri(String encodedPath) throws IOException {
            String path = encodedPath.startsWith("/") ? encodedPath.substring(1) : encodedPath;
            int slash = path.indexOf('/');
            File root = slash < 0 ? null : roots.get(Uri.decode(path.substring(0, slash)));
            if (root == null) {
                throw new IllegalArgumentException("Unable to find configured root for " + encodedPath);
            }
            File file = new File(root, Uri.decode(path.substring(slash + 1))).getCanonicalFile();
            if (!belongsToRoot(file.getPath(), root.getPath())) {
                throw new SecurityException("Resolved path jumped beyond configured root");
            }
            return file;
        }
    }
}
