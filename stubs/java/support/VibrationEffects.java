// Stand-in for an R8 API outline over VibrationEffect (API 26): a one-shot vibration at the default amplitude.
package support;

import android.os.VibrationEffect;

public final class VibrationEffects {
    private VibrationEffects() {
    }

    public static VibrationEffect oneShot(int milliseconds) {
        return VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE);
    }
}
