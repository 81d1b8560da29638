// Stand-in for ML Kit's optional-module download request to Play services (OptionalModuleUtils.requestDownload): the Play services stand-in (ModuleInstallClientImpl) fetches the module.
package com.google.mlkit.common.sdkinternal;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.moduleinstall.internal.ModuleInstallClientImpl;

public final class OptionalModuleUtils {
    private OptionalModuleUtils() {}

    public static void requestDownload(Context context) {
        Log.d("ModuleInstall", "download of the barcode UI module requested by " + context.getPackageName());
        ModuleInstallClientImpl.installModule();
    }
}
