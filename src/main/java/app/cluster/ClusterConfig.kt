/*
 * Holds the ad cluster's settings, set through the nested Builder's chained setters and copied
 * into read-only fields when build() runs. Accessors then expose those fields, either directly or
 * wrapped in small view objects (DeviceInfo, Settings, AppInfo) that are created anew on each
 * read. Device identifiers all come from the PrivacyConfig, and shouldStart gates startup on its
 * isAgreed. StrategySource reads the bundled default strategy through AppContextHolder's context,
 * and AdSwitch keeps a mutable on/off flag.
 */
package app.cluster

import com.b.w.ad.pangle.gather.ICheckPanglePluginVersionExistingSwitch
import org.json.JSONObject

/**
 * Values are copied from the builder once; changing the Builder after build() does not affect an
 * existing instance.
 */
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

    // 以下为各广告平台读取的配置项(取自上面的构建参数)
    val adTrackListener: AdTrackListener? get() = trackListener
    val activityProvider: ActivityProvider? get() = activityGetter
    val customLocalConfig: JSONObject? get() = gromoreCustomLocalConfig
    val config: PrivacyConfig get() = privacyConfig
    /**
     * Each read builds a new wrapper, and its members query privacyConfig on every call, so they
     * follow whatever that config returns at the time.
     */
    val deviceInfo: DeviceInfo get() = DeviceInfo(privacyConfig)
    val settings: Settings get() = Settings(this)
    /**
     * The app id handed out here is the app name itself.
     */
    val appInfo: AppInfo get() = AppInfo(appName)
    /**
     * Falls back to an empty string when no raw context has been stored yet or it has no process
     * name.
     */
    val processName: String get() = AppContextHolder.rawContext?.applicationInfo?.processName ?: ""

    // 审核模式下不用本地存储的策略
    val isPreAudit: Boolean get() = false

    // 本地默认策略(assets)
    val strategySource: StrategySource = StrategySource()

    // 广告总开关
    val adSwitch: AdSwitch = AdSwitch()

    // 隐私协议同意后才启动广告平台
    fun shouldStart(): Boolean = privacyConfig.isAgreed()

    /**
     * Push follows exactly the same consent gate as platform startup.
     */
    fun isPushEnabled(): Boolean = shouldStart()

    class AdSwitch {
        // Volatile, so a change made on one thread is seen by readers on other threads without
        // extra locking.
        @Volatile
        var isEnabled: Boolean = true
    }

    class AppInfo(val appId: String)

    class DeviceInfo(private val privacy: PrivacyConfig) {
        val userValue: Int get() = privacy.status
        val publisherDid: String get() = privacy.deviceId
        /**
         * Any non-zero permissionState counts as granted; the default PrivacyConfig returns 0, so
         * it reports false.
         */
        fun isPermissionGranted(): Boolean = privacy.permissionState != 0
        fun getDevImei(): String = privacy.imei
        fun getDevOaid(): String = privacy.oaid
        fun getMacAddress(): String = privacy.macAddress
        fun getAndroidId(): String = privacy.androidId
    }

    class Settings(private val config: ClusterConfig) {
        /**
         * sdkAppId and appKey both return appName, and userId returns the privacy config's
         * deviceId.
         */
        fun sdkAppId(): String = config.appName
        fun appKey(): String = config.appName
        fun channel(): String = config.channel
        fun userId(): String = config.privacyConfig.deviceId
        fun oaid(): String = config.privacyConfig.oaid
        fun imei(): String = config.privacyConfig.imei
    }

    /** 读取随包的默认广告策略 assets/ad_strategy.json */
    class StrategySource {
        /**
         * Returns null when no raw context exists or the asset cannot be opened or read.
         * runCatching turns the exception into null, and use closes the reader.
         */
        fun load(): String? = AppContextHolder.rawContext?.let { ctx ->
            runCatching { ctx.assets.open(ASSET_NAME).bufferedReader().use { it.readText() } }.getOrNull()
        }

        companion object {
            const val ASSET_NAME = "ad_strategy.json"
        }
    }

    class Builder {
        /**
         * The getter of a Boolean property named isDebug maps to a JVM setter setDebug(boolean).
         * That would clash with the fluent setDebug(Boolean): Builder below, so the setter is
         * renamed.
         */
        @set:JvmName("assignIsDebug")
        var isDebug: Boolean = false

        /**
         * Alias of isDebug with its setter renamed for the same reason. Writing either property
         * changes the same value.
         */
        @set:JvmName("assignDebug")
        var debug: Boolean
            get() = isDebug
            set(value) {
                isDebug = value
            }
        var appName: String = ""
        var channel: String = ""
        var isDefaultStrategy: Boolean = false
        /**
         * The default PrivacyConfig reports consent as agreed and returns empty identifiers.
         */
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

        /**
         * Nothing is checked here; empty appName and channel pass through unchanged.
         */
        fun build(): ClusterConfig {
            return ClusterConfig(this)
        }
    }
}
