package app.ad.track;

public final class BuildConfig {

    public static final String APPLICATION_ID = "com.voftxzhe.planeogrz";

    public static final String FLAVOR = "train";

    public static final int VERSION_CODE = 492;

    public static final String VERSION_NAME = "1.0.7.3";

    public static final String FLAVOR_CODE = "tjzkjpcx";
    public static final String FLAVOR_FULL = "trainTjzkjpcx";

    public static final boolean DEBUG = false;

    public static final String BUILD_TYPE = "release";
}
