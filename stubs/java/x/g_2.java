// Stand-in for AndroidX ContextCompat (R8 name): a(ctx, permission) is checkSelfPermission.
package x;

import android.content.Context;
import android.os.Process;

public final class g_2 {
    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
