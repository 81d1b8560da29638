// Stand-in for Play services' GoogleApi, for its Settings: DEFAULT_SETTINGS.
package com.google.android.gms.common.api;

public abstract class GoogleApi {
    public static final class Settings {
        public static final Settings DEFAULT_SETTINGS = new Settings();
    }
}
