package ir.jalreza.twa;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "ir.jalreza.twa";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "apk";
    public static final String DIST_CHANNEL = "apk";
    public static final int VERSION_CODE = 2;
    public static final String VERSION_NAME = "1.1";
}
