package net.sytador.common;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "net.sytador.shopping4pad.sg";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "sg";
    public static final int VERSION_CODE = 9;
    public static final String VERSION_NAME = "4.8.0";
}
