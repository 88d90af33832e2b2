/*
 * Sets up the app's shared services for a feature-module lifecycle, and does nothing outside the
 * main process. initialize installs a silent log manager and stores the application context,
 * createComponent builds an image request manager, and release runs the rest of startup: channel,
 * MMKV settings, lifecycle observers, the ad event dispatcher, the cluster ad SDK and its
 * providers, crash reporting and the wallet. The channel that ChannelManager resolves decides the
 * report flags, crash reporting and network filtering. initFlow flips to true when the dispatcher
 * reports ready.
 */
package app.ad.track

import app.permission.ToastUtil as AnalyticsLogger
import app.ads.baidu.BaiduAdProvider
import app.asset.AssetLoader
import app.base.ActivityTracker
import app.base.FeatureModule
import app.base.ResourceStrings
import app.channel.ChannelManager
import app.cluster.ClusterConfig
import app.cluster.ClusterSdk
import app.logger.Logger as AppLogger
import device.integrity.BuildInfo
import app.device.DeviceIds
import app.engine.ClusterEngine
import app.http.HttpConfigFactory
import app.image.ImageRequestManager
import app.image.NetworkConfig
import app.log.LogManager
import app.login.LoginConstants
import app.permission.AndroidUtils
import app.permission.AppContextHolder
import app.cytaria.AppStateReceiver
import app.report.AdEventDispatcher
import app.report.AdRuntimeCollector
import app.report.AppReadyListener
import app.report.ReportConfig
import app.settings.AppSettings
import app.settings.MmkvStore
import app.ads3.AdSlotManager
import app.time.ServerTimeSync
import ad.kuaishou.KuaishouAdFactory
import ad.model.AdSdkAdapter
import ad.provider.GdtAdProvider
import ads.adapter.MediationInitializer
import android.app.Application
import android.content.Context
import android.os.Build
import androidx.lifecycle.ApplicationLifecycleObserver
import androidx.lifecycle.ProcessLifecycleOwner
import com.anythink.core.api.ATSDK
import com.b.w.core.detail.GatherEntry
import com.app.mobile.ui.core.R
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mmkv.MMKV
import app.dialog2.WalletManager
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONObject

class AppInitializer : FeatureModule {
    /**
     * Fixed at construction; it is passed to ChannelManager.init and compared against the resolved
     * channel when report flags are set.
     */
    val _deviceId: String = StringHelper.decode("", "")

    override fun initialize(application: Application) {
        // Secondary processes return early, so the log manager and context holder are set up once,
        // in the main process.
        if (!AndroidUtils.isMainProcess(application)) {
            return
        }
        val logConfig = LogManager.Builder()
        // With both printing and writing off, log calls produce no console or file output.
        logConfig.printable = false
        logConfig.writeable = false
        LogManager.install(logConfig)
        // release reads this context for the local ad config; if it is unset, the `!!` there
        // throws and the catch skips that config.
        AppContextHolder.setAppContext(application)
    }

    override fun createComponent(context: Context): ImageRequestManager {
        val builder = ImageRequestManager.Builder(context)
            .setCacheEnabled(false)
        // The HTTP settings come from HttpConfigFactory, and the built NetworkConfig is attached
        // to the image manager before build.
        val networkConfigBuilder = NetworkConfig.Builder()
        networkConfigBuilder.setHttpConfig(HttpConfigFactory.Factory())
        builder.networkConfig = networkConfigBuilder.build()
        return builder.build()
    }

    override fun release(application: Application) {
        if (!AndroidUtils.isMainProcess(application)) {
            return
        }
        // Channel init comes first because every later step reads channelManager.channel.
        val channelManager = ChannelManager.instance
        channelManager.init(application, _deviceId)
        // MMKV must be initialized with a root directory before mmkvWithID opens a store.
        MMKV.initialize(application, application.filesDir.getAbsolutePath() + "")
        val kv = MMKV.mmkvWithID(StringHelper.decode("", ""), 0x02)
        // The store must be in place before onReady, which may call clear on it.
        AppSettings.setStore(MmkvStore(kv))
        AnalyticsLogger.init(application)
        ClusterEngine.configure(false, false, -1)
        application.registerActivityLifecycleCallbacks(ActivityTracker.instance)
        ProcessLifecycleOwner.get().lifecycle.addObserver(ApplicationLifecycleObserver.SINGLETON)
        ServerTimeSync.instance.syncServerTime()
        AppLogger.AdLogger.log("Normal Build.MANUFACTURER:" + Build.MANUFACTURER)
        AdEventDispatcher.getInstance().start()
        // Captured now and compared in onReady: if it reads 100 here and 200 when ready, the
        // settings store is cleared.
        val buildTime = BuildInfo.lastUpdateTime
        val reportBuilder = ReportConfig.Builder()
            .withAppId(StringHelper.decode("", ""))
        reportBuilder.debug = false
        // True when the channel equals _deviceId or any of five other decoded values.
        reportBuilder.specialChannel = _deviceId == channelManager.channel || StringHelper.decode("", "") == channelManager.channel || StringHelper.decode("", "") == channelManager.channel || StringHelper.decode("", "") == channelManager.channel || StringHelper.decode("", "") == channelManager.channel || StringHelper.decode("", "") == channelManager.channel
        val namedReportBuilder = reportBuilder
            .withAppName(ResourceStrings.getString(R.string.AA9z20zzzz))
            .withChannel(channelManager.channel)
        // False when the channel equals _deviceId or any of three decoded values, so those
        // channels send no reports.
        namedReportBuilder.reportEnabled = StringHelper.decode("", "") != channelManager.channel && _deviceId != channelManager.channel && StringHelper.decode("", "") != channelManager.channel && StringHelper.decode("", "") != channelManager.channel

        AdEventDispatcher.init(
            application = application,
            config = ReportConfig(namedReportBuilder),
            runtimeCollector = AdRuntimeCollector(),
            readyListener = object : AppReadyListener {
                // Runs once the dispatcher reports ready, which can be after release has returned.
                override fun onReady() {
                    AdEventDispatcher.getInstance().start()
                    if (buildTime != BuildInfo.lastUpdateTime) {
                        AppSettings.store.clear()
                    }
                    // Collectors of initFlow see true only after the settings check above, and
                    // before the receiver and crash IDs are set.
                    initFlow.value = true
                    AppStateReceiver.register(application)
                    AdEventDispatcher.getInstance().flush()
                    // The same DeviceIds value serves as both the crash device ID and the user ID.
                    CrashReport.setDeviceId(application, DeviceIds.deviceId)
                    AdEventDispatcher.getInstance().flush()
                    CrashReport.setUserId(application, DeviceIds.deviceId)
                }
            }
        )

        val clusterBuilder = ClusterConfig.Builder()
            .setAppName(application.getString(neo.android.ctscroge.tjb.R.string.AA9z20zzzz))
            .setChannel(channelManager.channel)
        clusterBuilder.debug = false
        val privacyBuilder = clusterBuilder.setPrivacyConfig(DefaultPrivacyConfig())
        privacyBuilder.biddingInfoTransferConfig = AdActivity()
        val config = privacyBuilder
            .setCheckPluginSwitch(AdViewModel())
            .setActivityGetter(RemoteConfig())
            .setTrackListener(AdEventReporter())
        // Reads a JSON asset into the cluster config; a failure to read or parse leaves
        // gromoreCustomLocalConfig unset.
        try {
            val context = AppContextHolder.appContext
            val bytes = AssetLoader.read(context!!, StringHelper.decode("", ""))
            val jsonStr = String(bytes, Charsets.UTF_8)
            val json = JSONObject(jsonStr)
            config.gromoreCustomLocalConfig = json
        } catch (e: Exception) {
            // Keep going without a local config
        }

        // The SDK must be initialized before ClusterSdk.instance is used to register providers.
        ClusterSdk.init(application, ClusterConfig(config))
        val clusterSdk = ClusterSdk.instance
        // Each provider is registered under its own numeric key; a repeated key would reuse the
        // same slot.
        clusterSdk.registerAd(2, GdtAdProvider())
        clusterSdk.registerAd(3, BaiduAdProvider())
        clusterSdk.registerAd(5, KuaishouAdFactory())
        clusterSdk.registerAd(1002, MediationInitializer())
        clusterSdk.registerAd(1001, AdSdkAdapter())

        // On this channel crash reporting starts only once DeviceIds is valid
        run crashReport@{
            if (StringHelper.decode("", "") == channelManager.channel) {
                AdEventDispatcher.getInstance().flush()
                // On that channel, an invalid DeviceIds ends the block, so crash reporting is not
                // started in this call.
                if (!DeviceIds.isValid()) {
                    return@crashReport
                }
            }
            val strategy = CrashReport.UserStrategy(application)
            // Lowercased with the default locale, so the reported model depends on device locale
            // settings.
            strategy.setDeviceModel(Build.MODEL.lowercase(Locale.getDefault()))
            strategy.setAppChannel(channelManager.channel)
            strategy.setAppVersion(StringHelper.decode("", ""))
            strategy.setAppPackageName(StringHelper.decode("", ""))
            CrashReport.setIsDevelopmentDevice(application, false)
            // The crash-report app ID comes from string resources, not from the decoded constants.
            CrashReport.initCrashReport(application, ResourceStrings.getString(R.string.A9mmmm415Am), false, strategy)
        }
        // Only on one specific channel does ATSDK get a list of three network firm IDs to forbid.
        if (StringHelper.decode("", "") == channelManager.channel) {
            ATSDK.setForbidNetworkFirmIdList(
                listOf(
                    StringHelper.decode("", ""),
                    StringHelper.decode("", ""),
                    StringHelper.decode("", "")
                )
            )
        }

        AdSlotManager.instance.setEventCallback(WindowUtils())
        // the wallet: its observers and start jobs (the manager is created with the app)
        WalletManager.initInstance(application)
        // A static field is overwritten here, so whatever runs later reads this value.
        LoginConstants.AUTH_STATE = StringHelper.decode("", "")
        GatherEntry.setYlhBiddingNetworkName(StringHelper.decode("", ""))
    }

    companion object sharedConfig {
        /**
         * Starts false; because it is a var, assigning a new flow would leave existing collectors
         * watching the old one.
         */
        var initFlow: MutableStateFlow<Boolean> = MutableStateFlow(false)
    }
}
