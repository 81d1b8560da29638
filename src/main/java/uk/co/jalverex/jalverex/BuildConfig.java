package uk.co.jalverex.jalverex;

/** The build's constants, with the values the app's code and logs give. */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "uk.co.newmillsnypd.nypd";
    public static final int VERSION_CODE = 20180;
    public static final String VERSION_NAME = "1.180";
}
