// Stand-in for Play services' GoogleApiAvailabilityLight: GOOGLE_PLAY_SERVICES_VERSION_CODE is the client's minimum version code; getApkVersion(Context) (static here) the installed Play services version of the stand-in device.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailabilityLight {
    public static final int GOOGLE_PLAY_SERVICES_VERSION_CODE = 12451000;
    /** The Play services version this stand-in plays. */
    public static final int INSTALLED_VERSION = 243930000;

    public static int getApkVersion(Context context) {
        return INSTALLED_VERSION;
    }
}
