package app.cluster

import com.b.w.ad.pangle.gather.ICheckPanglePluginVersionExistingSwitch
import org.json.JSONObject

class ClusterConfig(builder: Builder) {
    val debug: Boolean
    val appName: String
    val channel: String

    val defaultStrategy: Boolean

    val privacyConfig: PrivacyConfig
    val activityGetter: ActivityProvider?

    val trackListener: AdTrackListener?

    val checkPluginSwitch: ICheckPanglePluginVersionExistingSwitch?

    val gromoreCustomLocalConfig: JSONObject?

    val biddingInfoTransferConfig: BiddingInfoTransferConfig?

    init {
        this.debug = builder.isDebug
        this.appName = builder.appName
        this.channel = builder.channel
        this.defaultStrategy = builder.isDefaultStrategy
        this.privacyConfig = builder.privacyConfig
        this.activityGetter = builder.activityGetter
        this.trackListener = builder.trackListener
        this.checkPluginSwitch = builder.checkPluginSwitch
        this.gromoreCustomLocalConfig = builder.gromoreCustomLocalConfig
        this.biddingInfoTransferConfig = builder.biddingInfoTransferConfig
    }

    class Builder {
        var isDebug: Boolean = false
        var appName: String = ""
        var channel: String = ""
        var isDefaultStrategy: Boolean = false
        var privacyConfig: PrivacyConfig = PrivacyConfig()
        var activityGetter: ActivityProvider? = null
        var trackListener: AdTrackListener? = null
        var checkPluginSwitch: ICheckPanglePluginVersionExistingSwitch? = null

        var gromoreCustomLocalConfig: JSONObject? = null

        var biddingInfoTransferConfig: BiddingInfoTransferConfig? = null

        fun setDebug(isDebug: Boolean): Builder {
            this.isDebug = isDebug
            return this
        }

        fun setAppName(appName: String): Builder {
            this.appName = appName
            return this
        }

        fun setChannel(channel: String): Builder {
            this.channel = channel
            return this
        }

        fun setDefaultStrategy(defaultStrategy: Boolean): Builder {
            this.isDefaultStrategy = defaultStrategy
            return this
        }

        fun setPrivacyConfig(privacyConfig: PrivacyConfig): Builder {
            this.privacyConfig = privacyConfig
            return this
        }

        fun setActivityGetter(activityGetter: ActivityProvider): Builder {
            this.activityGetter = activityGetter
            return this
        }

        fun setTrackListener(trackListener: AdTrackListener): Builder {
            this.trackListener = trackListener
            return this
        }

        fun setCheckPluginSwitch(checkPanglePluginVersionExistingSwitch: ICheckPanglePluginVersionExistingSwitch): Builder {
            this.checkPluginSwitch = checkPanglePluginVersionExistingSwitch
            return this
        }

        fun setGromoreCustomLocalConfig(gromoreCustomLocalConfig: JSONObject?): Builder {
            this.gromoreCustomLocalConfig = gromoreCustomLocalConfig
            return this
        }

        fun setBiddingInfoTransferConfig(biddingInfoTransferConfig: BiddingInfoTransferConfig?): Builder {
            this.biddingInfoTransferConfig = biddingInfoTransferConfig
            return this
        }

        fun build(): ClusterConfig {
            return ClusterConfig(this)
        }
    }
}
