/*
 * Shows the launch screen, optionally a splash ad, and then hands off to the main screen or a
 * shortcut target before finishing. Every path ends in one signal: goNext writes true into the
 * view model's splash state, and the collector started in onCreate answers by calling
 * redirectToTaskStack. For a returning user two paths can send that signal, waitForTracking
 * through the ad callbacks and finishDefaultLaunch through an eight-second timer, and either may
 * come first. redirectToTaskStack flushes ad events, builds a back stack from the intent's target
 * extra and the tracked activity count, sends it, and finishes the splash.
 */
package app.startup

import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.ad.track.StringHelper
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import app.agreement.model.SplashViewModel
import app.api.ApiError
import app.base.AppConfig
import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import app.report.AdEventDispatcher
import app.base.ActivityTracker
import app.binding2.LauncherBinding
import app.shortcut.ShortcutHelper
import device.integrity.BuildInfo
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import neo.android.ctscroge.tjb.main.MainActivity

/**
 * Subclasses decide through getScreenName whether onCreate runs enforceSecurityChecks, and may
 * replace target and splashState.
 */
abstract class SplashActivity : AppCompatActivity() {

    open fun enforceSecurityChecks() {}

    open fun getScreenName(): String = ""

    /**
     * Read from the launching intent on every access, so it is null when the extra is absent.
     */
    protected open val target: String?
        get() = intent.getStringExtra(StringHelper.decode("", ""))

    /**
     * onCreate collects this flow, but goNext writes viewModel.splashState directly, so an
     * override returning another flow would no longer hear goNext.
     */
    protected open val splashState: SharedFlow<Boolean?>
        get() = viewModel.splashState

    /**
     * Lazy so the layout is inflated on first use, in onCreate's setContentView.
     */
    private val binding: LauncherBinding by lazy { LauncherBinding.inflate(layoutInflater) }

    internal val viewModel: SplashViewModel by viewModels()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // The checks run only when the screen name is not empty.
        if (getScreenName().isNotEmpty()) {
            enforceSecurityChecks()
        }

        lifecycleScope.launch {
            splashState.collect {
                // Only a true value triggers the hand-off; null and false emissions are ignored.
                if (it == true) redirectToTaskStack()
            }
        }
        onBackPressedDispatcher.addCallback(this, BackPressBlocker())
        // Runs after the splash-state collector and the back-press callback are in place, so
        // anything it triggers finds both ready.
        RefreshAction(this).invoke()
    }

    /** Shows the launch screen's state; the launch modes (agreement, first or next launch) drive the rest. */
    fun refreshViews() {
        binding.launchProgress.text = getString(neo.android.ctscroge.tjb.R.string.launch_loading)
    }

    fun bindViewModel() {
        // EventCollector receives each value of the view model's stateFlow while the activity's
        // lifecycle scope is alive.
        lifecycleScope.launch { viewModel.stateFlow.collect(EventCollector(this@SplashActivity)) }
    }

    fun prepareLaunch() {
        binding.launcher.visibility = android.view.View.VISIBLE
    }

    /** Starts the SDKs (at once for a returning user, after the agreement for a new one) and the remote config. */
    fun initModules() {
        (application as neo.android.ctscroge.tjb.App).startModules()
        AppConfig.fetchConfig()
    }

    fun initReporting() {
        AdEventDispatcher.getInstance().start()
    }

    /** A returning user: wait for the reporting SDK, then the splash ad or the main screen. */
    fun initDefaultLaunch() {
        lifecycleScope.launch { SharedFlowCollector(this@SplashActivity).collectFlow() }
    }

    /** Never keeps a returning user on the splash: the main screen follows after a while in any case. */
    fun finishDefaultLaunch() {
        lifecycleScope.launch {
            // Fires even if the ad path has already called goNext, so the splash state may be set
            // to true a second time.
            delay(LAUNCH_TIMEOUT_MS)
            goNext(this@SplashActivity)
        }
    }

    fun startLaunch() {
        binding.launchProgress.text = getString(neo.android.ctscroge.tjb.R.string.launch_loading)
    }

    /** The reporting SDK is ready: show the splash ad where allowed, else go on. */
    fun waitForTracking() {
        // When isSplashAllowed rejects the launch flag, no ad load starts and goNext is called at
        // once.
        if (!viewModel.isSplashAllowed(viewModel.launchFlag)) {
            goNext(this)
            return
        }
        // Each final outcome (load failure, show error or report) calls goNext, while shown and
        // clicked do nothing, so a visible ad keeps the splash up until it reports or the timer
        // runs out.
        AdSlotManager.instance.loadAd(ErrorCodeProvider(), callback = object : AdLoadCallback {
            override fun onAdLoaded(adFlyweight: AdFlyweight) {
                adFlyweight.show(this@SplashActivity, binding.launchAd, object : AdEventListener {
                    override fun onAdShown() {}

                    override fun onAdClicked() {}

                    override fun onAdError(adError: ApiError) = goNext(this@SplashActivity)

                    override fun onAdReported(
                        uuid: String, slotId: Int, platformId: Int, adId: String, price: Long, adActivityTime: Long, requestId: String
                    ) = goNext(this@SplashActivity)
                })
            }

            override fun onAdFailed() = goNext(this@SplashActivity)
        }, scope = lifecycleScope)
    }

    companion object {
        /**
         * Milliseconds finishDefaultLaunch waits before forcing goNext.
         */
        private const val LAUNCH_TIMEOUT_MS = 8000L

        /** Leaves the splash for the main screen (once). */
        fun goNext(act: SplashActivity) {
            // Writing true wakes the collector in onCreate, which then calls redirectToTaskStack.
            act.viewModel.splashState.value = true
        }

        /**
         * Returns a new dialog on every call.
         */
        fun buildAgreementDialog(act: SplashActivity): AgreementDialog = AgreementDialog()

        fun buildRetentionDialog(act: SplashActivity): RetentionDialog = RetentionDialog()
    }

    private fun redirectToTaskStack() {
        val context = this
        lifecycleScope.launch {
            // Pending ad events are flushed before the splash is torn down.
            AdEventDispatcher.getInstance().flush()
            // On a real device the hand-off waits 300 ms more; on an emulator it goes straight on.
            if (!BuildInfo.isEmulator()) delay(300)
            val builder = TaskStackBuilder.create(context)
            // MainActivity goes at the bottom of the stack when the splash is the only tracked
            // activity or target equals the given value. For example, with trackedCount 3 and a
            // null target, neither this nor the shortcut intent is added, so nothing is sent and
            // finish simply reveals the activity already below.
            if (ActivityTracker.instance
                    .trackedCount <= 1 || target == StringHelper.decode("", "")
            ) {
                builder.addNextIntent(
                    Intent(
                        context,
                        MainActivity::class.java
                    ).apply {
                        // For that matching target the new task also clears any existing task, so
                        // MainActivity starts on a fresh stack.
                        if (target == StringHelper.decode("", "")) {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        }
                        // target is forwarded unchanged, null included.
                        this.putExtra(
                            StringHelper.decode("", ""),
                            target
                        )
                    }
                )
            }
            // A target with the given prefix, other than the excluded value, adds a shortcut
            // intent with the prefix stripped, placed above MainActivity when both are present.
            if (target?.startsWith(
                    StringHelper.decode(
                        "",
                        ""
                    )
                ) == true && target != StringHelper.decode("", "")
            )
                builder.addNextIntent(
                    ShortcutHelper.createLaunchIntent(
                        context,
                        target!!.removePrefix(
                            StringHelper.decode(
                                "",
                                ""
                            )
                        ), StringHelper.decode(
                            "",
                            ""
                        )
                    )
                )
            // An empty builder sends nothing; finish below still runs.
            if (builder.intents.isNotEmpty())
                try {
                    // This is the code which leads us to MainActivity
                    // Please note that this code will start that activity
                    // and the activities in it's task stack accordingly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // Android 12 and above require an explicit mutability flag on a
                        // PendingIntent, hence FLAG_IMMUTABLE there, while older versions use a
                        // one-shot intent; both use request code 0.
                        builder.getPendingIntent(
                            0,
                            PendingIntent.FLAG_IMMUTABLE
                        ).send()
                    } else {
                        builder.getPendingIntent(
                            0,
                            PendingIntent.FLAG_ONE_SHOT
                        ).send()
                    }

                } catch (e: PendingIntent.CanceledException) {
                    // A cancelled pending intent is only logged, and the splash still finishes.
                    e.printStackTrace()
                }
            // Runs on every path, whether or not an intent was sent.
            finish()
        }
    }
}
