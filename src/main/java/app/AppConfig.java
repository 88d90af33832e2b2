package app;

/** Switch of the ad-detail gathering (GatherEntry.init). */
public class AppConfig {
    public static volatile boolean enabled;
}
