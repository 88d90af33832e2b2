/*
 * Implements AppConduct in two steps. init stores the application and the config in
 * AppContextHolder and passes any plugin check switch to GatherEntry. setStrategy forwards the
 * strategy to ClusterManager, then initializes GatherEntry with the stored config's debug flag.
 */
package app.cluster

import android.app.Application
import com.b.w.core.detail.GatherEntry

class SdkInitializerImpl :AppConduct{
    override fun setStrategy(strategy: String) {
        ClusterManager.getInstanceLazy().setStrategy(strategy)
        val application = AppContextHolder.context
        val config = AppContextHolder.getRawConfig()
        // getRawConfig() must be non-null here, so init must store the config first; otherwise the
        // !! throws NullPointerException.
        GatherEntry.init(application, config!!.debug)
    }


    override fun init(application: Application, clusterConfig: ClusterConfig) {
        AppContextHolder.rawContext = application
        AppContextHolder.setConfig(clusterConfig)
        clusterConfig.checkPluginSwitch?.let {
            GatherEntry.setCheckPanglePluginVersionExistingSwitch(it)
        }
    }
}
