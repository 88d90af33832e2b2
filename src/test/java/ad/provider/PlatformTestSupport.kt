package ad.provider

import ad.cache.AdCache
import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdLoadListener
import ad.cache.AdLoader
import ad.cache.DataItem
import ad.cache.RewardAd
import ad.json.AdConfig
import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.cluster.PrivacyConfig
import app.api.ApiError
import app.cluster.ActivityProvider
import app.cluster.AppContextHolder
import app.cluster.ClusterConfig
import app.cluster.ClusterManager
import app.cluster.ClusterSdk
import app.config.PlatformConfig
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import sdkstub.StubAdActivity
import java.time.Duration

/** What the app's show listener heard (FlyweightAd reports: SHOW -> onAdExposed, CLICK -> onAdShown, CLOSE -> onAdReported). */
class ShowRecorder : AdEventListener {
    var shown = 0
    var clicked = 0
    var closed = 0
    var rewarded = 0
    val errors = mutableListOf<ApiError>()

    override fun onAdExposed() {
        shown++
    }

    override fun onAdShown() {
        clicked++
    }

    override fun onAdClicked() {}

    override fun onAdError(adError: ApiError) {
        errors += adError
    }

    override fun onAdReported(uuid: String, slotId: Int, platformId: Int, adId: String, price: Long, adActivityTime: Long, requestId: String) {
        closed++
    }
}

/**
 * Loads ads as the app does (the platform registered as AppInitializer registers it, the strategy naming its app
 * id, AdCache creating the ad by model id) and shows them in a page of an activity.
 */
object PlatformTestSupport {
    val app: Application get() = ApplicationProvider.getApplicationContext()
    lateinit var activity: Activity
    lateinit var page: FrameLayout

    fun setUp(): Activity {
        AppContextHolder.rawContext = app
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        page = FrameLayout(activity)
        activity.setContentView(page)
        AppContextHolder.setConfig(
            ClusterConfig(
                ClusterConfig.Builder().setAppName("test").setPrivacyConfig(PrivacyConfig())
                    .setActivityGetter(object : ActivityProvider {
                        override fun getCurrentActivity(): Activity = activity
                    })
            )
        )
        AdCache.instance.clear()
        ClusterManager::class.java.getDeclaredField("defaultStrategy").apply { isAccessible = true }
            .set(ClusterManager.instance, AdConfig((1..1002).associateWith { "app$it" }, emptyList(), emptyList()))
        return activity
    }

    fun register(platformId: Int, loader: AdLoader): AdLoader {
        ClusterSdk.registerAd(platformId, loader)
        return loader
    }

    /** The ad AdCache gives for (platform, ad id, model), once its load has answered. */
    fun load(platformId: Int, model: Int, adId: String = "pos$model"): AdFlyweight {
        var result: AdFlyweight? = null
        AdCache.instance.showAd(
            DataItem(1000 + model / 100, PlatformConfig(platformId, "app$platformId"), adId, model.toString()),
            object : AdLoadListener {
                override fun onAdLoaded(adFlyweight: AdFlyweight?) {
                    result = adFlyweight
                }
            }, 0, 0
        )
        waitFor { result != null }
        return result!!
    }

    /** Shows the ad in a new container of the page; a reward ad counts its reward on the recorder. */
    fun show(ad: AdFlyweight, recorder: ShowRecorder): FrameLayout {
        (ad as? RewardAd)?.setRewardVerifyCallback { recorder.rewarded++ }
        val container = FrameLayout(activity)
        page.addView(container, ViewGroup.LayoutParams(-1, -2))
        ad.showIn(activity, container, recorder)
        idle()
        return container
    }

    /** The stand-in ad screen the full-screen ad opened: resumed (show, video end, reward), tapped, then closed. */
    fun playFullScreen() {
        val intent = shadowOf(app).nextStartedActivity ?: shadowOf(activity).nextStartedActivity
        val screen: ActivityController<StubAdActivity> = Robolectric.buildActivity(StubAdActivity::class.java, intent).setup()
        idle()
        clickText(screen.get().window.decorView, "Ad")
        screen.get().finish()
        screen.pause().stop().destroy()
        idle()
    }

    /** A plain ad view in [root]: tapped ("Ad"), then closed by its "x". */
    fun clickAndClose(root: View) {
        clickText(root, "Ad")
        if (find(root) { it is TextView && it.text.toString() == "x" } != null) clickText(root, "x")
        idle()
    }

    fun clickText(root: View, text: String) {
        val view = find(root) { it is TextView && it.text.toString() == text } ?: error("no \"$text\" in $root")
        // the plain ad box takes the taps of its label
        if (text == "Ad" && !view.hasOnClickListeners()) (view.parent as View).performClick() else view.performClick()
        idle()
    }

    fun find(root: View, match: (View) -> Boolean): View? {
        if (match(root)) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), match)?.let { return it }
        return null
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [done] or 8 s. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 8000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(5)
        }
        idle()
    }
}
