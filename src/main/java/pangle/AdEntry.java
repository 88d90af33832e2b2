package pangle;

/** Whether GroMore (mediation) ads can be gathered: the mediation manager is on the class path. */
public class AdEntry {
    public static boolean isSupportGM() {
        return resolver.Finder.forName("com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager") != null;
    }
}
