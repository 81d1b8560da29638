// Stand-in for ML Kit's code-scanner module API (R8 name k6.c_2): a is the OptionalModuleApi of the barcode UI module.
package k6;

import com.google.android.gms.common.api.OptionalModuleApi;

public final class c_2 implements OptionalModuleApi {
    public static final c_2 a = new c_2();
}
