// Stand-in for an R8 outline holder: string building and debug logging helpers shared by the app's code.
package androidx.activity.result;

import android.util.Log;

public final class c_2 {
    private c_2() {
    }

    public static String m(StringBuilder builder, String a, String b) {
        return builder.append(a).append(b).toString();
    }

    public static StringBuilder p(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c);
    }

    public static void v(String message, int value, String tag) {
        Log.d(tag, message + value);
    }

    public static void w(String message, String value, String tag) {
        Log.d(tag, message + value);
    }

    public static void y(StringBuilder builder, String value, String tag) {
        Log.d(tag, builder.append(value).toString());
    }
}
