package app.dialog2

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.test.core.app.ApplicationProvider
import app.account.StateListener
import app.account.UserManager
import app.ads3.AdTestSupport
import app.ads3.TestAd
import app.ads3.TestPlatform
import app.api2.ServerTestSupport
import app.cluster.ClusterSdk
import app.dialog.RewardTestSupport
import kotlinx.coroutines.GlobalScope
import org.robolectric.Robolectric
import server.LocalServer

/**
 * What the wallet tests share: the local server with a logged-in WeChat user, one ad platform filling every
 * slot the wallet pages ask for (reward video 2000, interstitial 1020/1022, withdraw ad 1030, native 1040),
 * a host activity, and waiting on the main looper.
 */
object WalletTestSupport {
    val app: Application get() = ApplicationProvider.getApplicationContext()
    lateinit var platform: TestPlatform

    fun setUp(fill: Boolean = true, logIn: Boolean = true) {
        ServerTestSupport.setUp()
        AdTestSupport.reset(app)
        platform = TestPlatform(2, price = 2000, noFill = !fill)
        ClusterSdk.registerAd(2, platform)
        AdTestSupport.useStrategy(*intArrayOf(2000, 1020, 1022, 1030, 1040).map {
            AdTestSupport.slot(it, Triple(2, "ad$it", "400"))
        }.toTypedArray())
        UserManager.loginState.value = false
        UserManager.userInfo.value = null
        WalletManager.configList = null
        WalletManager.adCountState.value = 0
        WalletManager.withdrawAmountFlow.value = 0
        if (logIn) {
            var shown = false
            UserManager.login(GlobalScope, 1, "code-wallet", object : StateListener {
                override fun onShow() {
                    shown = true
                }
            })
            waitFor("the login") { shown && UserManager.getUserInfo() != null }
        }
    }

    fun tearDown() {
        processState?.let { (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).currentState = maxOf(it, Lifecycle.State.CREATED) }
        processState = null
        LocalServer.stop()
    }

    /** The logged-in user as the server keeps them. */
    fun serverUser(): LocalServer.User = LocalServer.user(UserManager.getUserInfo()!!.openid)!!

    fun host(): AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    private var processState: Lifecycle.State? = null

    /**
     * The app in the foreground: the process lifecycle (ProcessLifecycleOwner) started, as the manifest's startup
     * provider and a started activity make it in the app. Robolectric creates no providers, and androidx.startup
     * starts once per JVM, tied to the first test's app, so the test moves it itself; [tearDown] moves it back.
     */
    fun foreground() {
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        if (processState == null) processState = process.currentState
        process.currentState = Lifecycle.State.RESUMED
    }

    fun idle(ms: Long = 0) = RewardTestSupport.idle(ms)

    fun waitFor(what: String, timeoutMs: Long = 10_000, done: () -> Boolean) = RewardTestSupport.waitFor(what, timeoutMs, done)

    /** The ad the platform put on screen (of [slotId], when given). */
    fun shownAd(slotId: Int? = null): TestAd {
        fun find() = platform.created.lastOrNull {
            it.view?.isAttachedToWindow == true && (slotId == null || it.adInfo.slotId == slotId)
        }
        waitFor("an ad on screen") { find() != null }
        return find()!!
    }

    /** The dialog of [type] the activity shows, once it is up. */
    fun <T : DialogFragment> dialogOf(activity: FragmentActivity, type: Class<T>): T {
        waitFor("a ${type.simpleName}") {
            activity.supportFragmentManager.fragments.any { type.isInstance(it) && (it as DialogFragment).isAdded }
        }
        return type.cast(activity.supportFragmentManager.fragments.first { type.isInstance(it) })!!
    }

    fun <T : Any> collect(name: String, owner: AppCompatActivity): MutableList<T> = RewardTestSupport.collect(name, owner)
}
