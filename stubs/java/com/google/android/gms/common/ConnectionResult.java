// Stand-in for Play services' ConnectionResult: getStatusString(int) is the status code's name.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static String getStatusString(int statusCode) {
        switch (statusCode) {
            case 0: return "SUCCESS";
            case 1: return "SERVICE_MISSING";
            case 2: return "SERVICE_VERSION_UPDATE_REQUIRED";
            case 3: return "SERVICE_DISABLED";
            case 9: return "SERVICE_INVALID";
            case 18: return "SERVICE_UPDATING";
            case 19: return "SERVICE_MISSING_PERMISSION";
            // This stub names fewer codes than the library, so 4, for example, lands here.
            default: return "UNKNOWN_ERROR_CODE(" + statusCode + ")";
        }
    }
}
