// Stand-in for Play services' GoogleApiAvailability (R8 name h2.e_2): d is getInstance(); c(Context, int) is isGooglePlayServicesAvailable, 0 (SUCCESS) when the stand-in's version is recent enough.
package h2;

import android.content.Context;

public class e_2 extends f_2 {
    public static final e_2 d = new e_2();

    public int c(Context context, int minimumVersion) {
        return a(context) >= minimumVersion ? 0 : 2;
    }
}
