package app.ads3

import app.base.RemoteConfigFixture
import ad.cache.AdCache
import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdLoader
import ad.cache.AdRequestParams
import ad.cache.FlyweightAd
import ad.json.AdConfig
import ad.json.AdRecord
import ad.json.AdSlot2
import ad.json.ParallelConfig
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import app.account.VipInfoManager
import app.ad.track.DefaultPrivacyConfig
import app.report.AdEventDispatcher
import app.report.AdRuntimeCollector
import app.report.AppReadyListener
import app.report.ReportConfig
import app.ads2.AdConfigManager
import app.cluster.AdTrackListener
import app.cluster.AppContextHolder
import app.cluster.ClusterConfig
import app.cluster.ClusterManager
import app.settings.AppSettings
import app.permission.AppContextHolder as AppContext
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * A platform for the tests, registered like the app registers GDT/Kuaishou/...: its ads load on the main
 * thread with the price it is given (or fail, for no fill) and show a plain view in the container.
 */
class TestPlatform(private val id: Int, var price: Int = 1000, var noFill: Boolean = false) : AdLoader() {
    var starts = 0
    val created: MutableList<TestAd> = java.util.concurrent.CopyOnWriteArrayList() // ads are made on the loaders' threads

    override fun getPlatformId(): Int = id
    override fun doStart(context: Context) {
        starts++
    }

    private fun ad(adInfo: AdRequestParams): AdFlyweight = TestAd(adInfo, this).also { created.add(it) }
    override fun loadBannerAd(adInfo: AdRequestParams) = ad(adInfo)
    override fun loadNativeAd(adInfo: AdRequestParams) = ad(adInfo)
    override fun loadFeedAd(adInfo: AdRequestParams) = ad(adInfo)
    override fun loadFullScreenVideoAd(adInfo: AdRequestParams) = ad(adInfo)
    override fun loadDrawAd(adInfo: AdRequestParams) = ad(adInfo)
    override fun loadInterstitialAd(adInfo: AdRequestParams) = ad(adInfo)
    override fun loadRewardAd(adInfo: AdRequestParams) = ad(adInfo)
    override fun loadSplashAd(adInfo: AdRequestParams) = ad(adInfo)
}

class TestAd(adInfo: AdRequestParams, private val platform: TestPlatform) : FlyweightAd(adInfo) {
    var view: TextView? = null

    override fun startLoad() {
        super.startLoad()
        Handler(Looper.getMainLooper()).post {
            if (platform.noFill) onLoadErrorCode(-1, "no fill") else onBidLoaded(platform.price.toString())
        }
    }

    override fun showInternal(activity: Activity, parentView: ViewGroup, flyweightShowCallback: AdEventListener?) {
        view = TextView(activity).apply {
            text = "广告 ${adInfo.platformAdId}"
            setOnClickListener { FlyweightAd.notifyClicked(this@TestAd) }
        }
        parentView.addView(view)
        FlyweightAd.notifyExposed(this)
    }

    // the user closes the ad
    fun close() = handleAdClosed()
}

object AdTestSupport {
    /** Fresh ad state for one test: settings, strategy, cache, and the cluster started as AppInitializer does. */
    fun reset(app: Application, track: AdTrackListener? = null) {
        AppContext.setAppContext(app)
        AppSettings.clear()
        VipInfoManager.getVipInfoState().value = null // ads are skipped for a VIP another test left
        RemoteConfigFixture.forget() // and when a config another test left turns them off
        for (field in listOf("defaultStrategy", "currentStrategy")) {
            ClusterManager::class.java.getDeclaredField(field).apply { isAccessible = true }.set(ClusterManager.instance, null)
        }
        AdCache.instance.clear()
        AdConfigManager.instance.reset()
        // what ClusterSdk.init does (through SdkInitializerImpl) when AppInitializer starts the ads
        val builder = ClusterConfig.Builder().setAppName("test").setPrivacyConfig(DefaultPrivacyConfig())
        if (track != null) builder.setTrackListener(track)
        AppContextHolder.rawContext = app
        AppContextHolder.setConfig(ClusterConfig(builder))
    }

    /** The reporting SDK ready, as AppInitializer makes it at start-up (some screens end at once without it). */
    fun initReporting(app: Application) =
        AdEventDispatcher.init(app, ReportConfig(ReportConfig.Builder()), AdRuntimeCollector(), object : AppReadyListener {
            override fun onReady() {}
        })

    /**
     * Puts a parsed strategy in place as ClusterManager keeps the server's one. (Its JSON keys are hidden
     * strings, "" here, so a JSON text can't carry slot ids; the tests give the parsed form.)
     */
    fun useStrategy(vararg slots: AdSlot2) {
        val config = AdConfig(mapOf(2 to "gdt-app", 5 to "ks-app"), listOf(2, 5), slots.toList())
        ClusterManager::class.java.getDeclaredField("defaultStrategy").apply { isAccessible = true }
            .set(ClusterManager.instance, config)
        AdConfigManager.instance.reset()
    }

    /** A slot whose price waterfall lists the given (platform id, ad id, model). */
    fun slot(slotId: Int, vararg ads: Triple<Int, String, String>) = AdSlot2(
        slotId, "slot$slotId", 1, 0, null,
        ParallelConfig(ads.size, 5000, ads.map { AdRecord(it.first, it.second, it.third, 0, 1) }), null
    )

    /** Runs the main looper (the strategy resolves on a background thread) until [done] or 5 s. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(5)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
