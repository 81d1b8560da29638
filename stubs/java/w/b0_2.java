// Stand-in for AndroidX NotificationManagerCompat (R8 name): a() is areNotificationsEnabled.
package w;

import android.app.NotificationManager;
import android.content.Context;

public final class b0_2 {
    private final Context context;

    public b0_2(Context context) {
        this.context = context;
    }

    public boolean a() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager.areNotificationsEnabled();
    }
}
