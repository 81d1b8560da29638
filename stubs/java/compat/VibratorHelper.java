// Stand-in for an R8 API outline over Vibrator (API 30 areEffectsSupported): which of the given effect ids the vibrator supports.
package compat;

import android.os.Build;
import android.os.Vibrator;

public final class VibratorHelper {
    private VibratorHelper() {
    }

    public static int[] checkEffects(Vibrator vibrator, int[] effectIds) {
        return Build.VERSION.SDK_INT >= 30 ? vibrator.areEffectsSupported(effectIds) : new int[effectIds.length];
    }
}
