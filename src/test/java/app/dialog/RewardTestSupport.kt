package app.dialog

import ad.cache.AdFlyweight
import android.app.Application
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import app.account.StateListener
import app.account.UserManager
import app.ads3.AdTestSupport
import app.ads3.TestAd
import app.ads3.TestPlatform
import app.api2.ServerTestSupport
import app.cluster.ClusterSdk
import eventhub.EventHub
import eventhub.ScopedViewModels
import kotlinx.coroutines.GlobalScope
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import server.LocalServer
import java.time.Duration

/**
 * What the reward tests share: the local server with a logged-in user, one ad platform whose ads fill every
 * slot the reward screens ask for, a host activity, and waiting on the main looper.
 */
object RewardTestSupport {
    val app: Application get() = ApplicationProvider.getApplicationContext()
    lateinit var platform: TestPlatform

    /** Server, settings and ads fresh; [fill] false makes every ad fail to load. */
    fun setUp(fill: Boolean = true, logIn: Boolean = true) {
        ServerTestSupport.setUp()
        AdTestSupport.reset(app)
        platform = TestPlatform(2, price = 2000, noFill = !fill)
        ClusterSdk.registerAd(2, platform)
        useSlots(slotModels)
        UserManager.loginState.value = false
        UserManager.userInfo.value = null
        if (logIn) {
            var shown = false
            UserManager.login(GlobalScope, 1, "code-reward", object : StateListener {
                override fun onShow() {
                    shown = true
                }
            })
            ServerTestSupport.await("the login") { shown && UserManager.getUserInfo() != null }
        }
    }

    /** The slots the reward screens ask for: reward videos (model 300), interstitials (200) and native/banner ads (400). */
    val slotModels = mapOf(2000 to "300", 2001 to "300", 2002 to "300", 1020 to "200", 1022 to "200", 1040 to "400", 1041 to "400")

    /** Each slot (to its model) filled by the test platform. */
    fun useSlots(models: Map<Int, String>) =
        AdTestSupport.useStrategy(*models.map { (slot, model) -> AdTestSupport.slot(slot, Triple(2, "ad$slot", model)) }.toTypedArray())

    fun tearDown() {
        LocalServer.stop()
        // the pages end, and with them the bus observers of their dialogs (the bus outlives a test)
        hosts.forEach { runCatching { it.pause().stop().destroy() } }
        hosts.clear()
    }

    private val hosts = ArrayList<ActivityController<AppCompatActivity>>()

    /** A plain activity the dialogs are shown on, as the app shows them on its pages. */
    fun host(): AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().also { hosts += it }.get()

    fun idle(ms: Long = 0) {
        val looper = shadowOf(Looper.getMainLooper())
        if (ms > 0) looper.idleFor(Duration.ofMillis(ms)) else looper.idle()
    }

    /** Runs the main looper (the app works on other threads meanwhile) until [done] holds. */
    fun waitFor(what: String, timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            idle(20)
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(10)
        }
        idle()
    }

    /** The last ad the platform made, once it is shown; with [slot], the ad of that slot on screen (the
     *  screens preload their slots and show native ads beside, so the last ad made is not always the one shown). */
    fun shownAd(slot: Int? = null): TestAd {
        if (slot != null) {
            val onScreen = { platform.created.lastOrNull { it.adInfo.slotId == slot && it.view?.isAttachedToWindow == true } }
            waitFor("an ad of slot $slot on screen") { onScreen() != null }
            return onScreen()!!
        }
        waitFor("an ad on screen") { platform.created.lastOrNull()?.view?.isAttachedToWindow == true }
        return platform.created.last()
    }

    /** Everything posted on the app's bus under [name], from now on. */
    fun <T : Any> collect(name: String, owner: AppCompatActivity): MutableList<T> {
        val got = mutableListOf<T>()
        ScopedViewModels.getViewModel(EventHub::class.java).observeEvent<T>(
            owner, name, androidx.lifecycle.Lifecycle.State.CREATED, kotlinx.coroutines.Dispatchers.Main.immediate, false
        ) { got.add(it) }
        return got
    }

    val ad: AdFlyweight get() = platform.created.last()
}
