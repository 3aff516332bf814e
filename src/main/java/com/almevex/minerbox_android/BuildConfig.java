package com.almevex.minerbox_android;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.almevex.minerbox_android";
    public static final String APP_BUILD_TYPE = "";
    public static final String BASE_URL = "http://203.0.113.10:3000/";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String SEC_URL = "https://203.0.113.10:3043/";
    public static final int VERSION_CODE = 400;
    public static final String VERSION_NAME = "1.4.39";
}
