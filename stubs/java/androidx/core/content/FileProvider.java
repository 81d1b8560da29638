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

import provider.FileProviderRoots;

public class FileProvider extends ContentProvider {
    private static final HashMap<String, FileProviderRoots> pathStrategies = new HashMap<>();
    private FileProviderRoots roots;

    // The roots of an authority (R8 name of getPathStrategy; the int is unused)
    public static FileProviderRoots c(int unused, Context context, String authority) {
        synchronized (pathStrategies) {
            FileProviderRoots strategy = pathStrategies.get(authority);
            if (strategy == null) {
                strategy = new FileProviderRoots(authority);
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
        roots = c(0, context, info.authority.split(";")[0]);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private File file(Uri uri) throws FileNotFoundException {
        try {
            return roots.fileForUri(uri.getEncodedPath());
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
}
