// Stand-in for Play services' GoogleApiAvailabilityLight (R8 name h2.f_2): a is the client's minimum version code; a(Context) the installed Play services version of the stand-in device.
package h2;

import android.content.Context;

public class f_2 {
    public static final int a = 12451000;
    /** The Play services version this stand-in plays. */
    public static final int INSTALLED_VERSION = 243930000;

    public static int a(Context context) {
        return INSTALLED_VERSION;
    }
}
