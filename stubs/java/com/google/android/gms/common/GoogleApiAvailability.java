// Stand-in for Play services' GoogleApiAvailability: isGooglePlayServicesAvailable(Context, int) is 0 (SUCCESS) when the stand-in's version is recent enough.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability extends GoogleApiAvailabilityLight {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        return getApkVersion(context) >= minApkVersion ? 0 : 2;
    }
}
