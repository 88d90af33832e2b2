/*
 * Decides at launch whether the splash screen and its ad may run, and which launch mode the screen
 * starts in. The needSplashAd and privacyAccepted flags are read from the app preferences once,
 * when the view model is built. Each defaults to true when nothing is stored, and after that it
 * changes only through its setter. The ad checks combine cold-launch state, app and base config,
 * ad-free policy and premium status, and every call reads them again, except the cold-launch flag,
 * which is captured once.
 */
package app.agreement.model

import android.app.Application
import androidx.lifecycle.ApplicationLifecycleObserver
import app.ad.track.Strings
import app.ads4.AppPolicy
import app.base.AppResourceViewModel
import app.channel.ChannelInfo
import app.dialog.PremiumChecker
import app.config.AppConfig
import app.settings.AppSettings as PrefsHolder
import app.startup.LoadingFlowFactory
import kotlinx.coroutines.flow.MutableStateFlow

class SplashViewModel(application: Application) : AppResourceViewModel(application) {

    companion object {
        @JvmField
        val splashAdFlagKey = Strings.decode("", "")
        @JvmField
        val launchKey = Strings.decode("", "")
        @JvmField
        val adFreeKey = Strings.decode("", "")
        @JvmField
        val lastAdKey = Strings.decode("", "")

        @JvmField
        val showSplashKey = Strings.decode("", "")
        @JvmField
        val hideSplashKey = Strings.decode("", "")
    }

    /**
     * Built on first access from whether AppLaunchManager.isLaunchable() holds at that moment,
     * giving Default if so and Tertiary otherwise; the start value is not worked out again
     * afterwards.
     */
    internal val stateFlow by lazy {
        MutableStateFlow<LaunchMode>(
            if (AppLaunchManager.isLaunchable()) {
                LaunchMode.Default
            } else {
                LaunchMode.Tertiary
            }
        )
    }

    /** true once the splash is done: the launcher then leads on to the main screen */
    val splashState: MutableStateFlow<Boolean?> by lazy(LoadingFlowFactory)

    /** whether this launch may show the splash ad (a setting read once the reporting SDK is ready) */
    var launchFlag: Boolean = true

    private var needSplashAd: Boolean =
        PrefsHolder.getPrefs().getBoolean(Strings.decode("", ""), true)

    private var privacyAccepted: Boolean =
        PrefsHolder.getPrefs().getBoolean(Strings.decode("", ""), true)

    /**
     * Captured when the view model is built, so canShowSplash keeps answering for the launch in
     * which this instance was made.
     */
    private val isColdLaunch: Boolean = ApplicationLifecycleObserver.isColdLaunch()

    /**
     * All four checks must pass; a warm launch, a disabled splash config, an ad-free policy or a
     * premium user each turns the splash off.
     */
    fun canShowSplash(): Boolean {
        return isColdLaunch &&
                AppConfig.isSplashEnabled() &&
                !AppPolicy.isAdFree() &&
                !PremiumChecker.isPremium()
    }

    /**
     * Same checks as canShowSplash, but the caller's flag takes the place of the cold-launch test;
     * the parameter shadows the stored needSplashAd field, which is not read here.
     */
    fun isSplashAllowed(needSplashAd: Boolean): Boolean {
        return needSplashAd &&
                AppConfig.isSplashEnabled() &&
                !PremiumChecker.isPremium() &&
                !AppPolicy.isAdFree()
    }

    /**
     * Looser than isSplashAllowed: premium and ad-free status are not checked. The flag passes if
     * AppConfig enables the splash, if the channel equals a fixed value, or if the base config's
     * splashEnabled is true; a null base config counts as not enabled.
     */
    fun needsSplashAd(needSplashAd: Boolean): Boolean {
        return needSplashAd &&
                (AppConfig.isSplashEnabled() ||
                        ChannelInfo.getChannel() == Strings.decode("", "") ||
                        app.base.AppConfig.getConfig()?.splashEnabled == true)
    }

    fun getStateFlow(): MutableStateFlow<LaunchMode> {
        return stateFlow
    }

    fun getNeedSplashAd(): Boolean {
        return needSplashAd
    }

    fun setNeedSplashAd(needSplashAd: Boolean) {
        this.needSplashAd = needSplashAd
    }

    fun isColdLaunch(): Boolean {
        return isColdLaunch
    }

    fun getPrivacyAccepted(): Boolean {
        return privacyAccepted
    }

    fun setPrivacyAccepted(privacyAccepted: Boolean) {
        this.privacyAccepted = privacyAccepted
    }

    /**
     * Writes false under hideSplashKey; the in-memory needSplashAd flag of this instance is left
     * as it is.
     */
    fun hideSplashAd() {
        PrefsHolder.getPrefs().putBoolean(hideSplashKey, false)
    }

    fun showSplashAd() {
        PrefsHolder.getPrefs().putBoolean(showSplashKey, false)
    }
}
