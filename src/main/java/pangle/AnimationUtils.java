/*
 * Holds one app-wide switch for the Pangle plugin-version check in a shared instance.
 */
package pangle;

import com.b.w.ad.pangle.gather.ICheckPanglePluginVersionExistingSwitch;

/** Holds the app's switch for the Pangle plugin-version check. */
public class AnimationUtils {
    public static final AnimationUtils instance = new AnimationUtils();
    /**
     * Volatile, so a switch set on one thread is seen by readers on others. It stays null until
     * set.
     */
    private volatile ICheckPanglePluginVersionExistingSwitch pluginSwitch;

    public void setSwitch(ICheckPanglePluginVersionExistingSwitch s) {
        pluginSwitch = s;
    }

    public ICheckPanglePluginVersionExistingSwitch getSwitch() {
        return pluginSwitch;
    }
}
