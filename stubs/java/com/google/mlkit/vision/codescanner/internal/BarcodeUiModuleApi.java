// Stand-in for ML Kit's code-scanner module API: INSTANCE is the OptionalModuleApi of the barcode UI module.
package com.google.mlkit.vision.codescanner.internal;

import com.google.android.gms.common.api.OptionalModuleApi;

public final class BarcodeUiModuleApi implements OptionalModuleApi {
    public static final BarcodeUiModuleApi INSTANCE = new BarcodeUiModuleApi();
}
