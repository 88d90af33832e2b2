package app.agreement.model

import android.app.Application
import androidx.lifecycle.ApplicationLifecycleObserver
import app.ad.track.Strings
import app.ads4.AppPolicy
import app.base.ActivityHolder
import app.base.AppResourceViewModel
import app.channel.ChannelInfo
import app.dialog.PremiumChecker
import config.AppConfig
import prefs.PrefsHolder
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

    private val stateFlow by lazy {
        MutableStateFlow<LaunchMode>(
            if (AppLaunchManager.isLaunchable()) {
                LaunchMode.Default
            } else {
                LaunchMode.Tertiary
            }
        )
    }

    private var needSplashAd: Boolean =
        PrefsHolder.getPrefs().getBoolean(Strings.decode("", ""), true)

    private var privacyAccepted: Boolean =
        PrefsHolder.getPrefs().getBoolean(Strings.decode("", ""), true)

    private val isColdLaunch: Boolean = ApplicationLifecycleObserver.isColdLaunch()

    fun canShowSplash(): Boolean {
        return isColdLaunch &&
                AppConfig.isSplashEnabled() &&
                !AppPolicy.isAdFree() &&
                !PremiumChecker.isPremium()
    }

    fun isSplashAllowed(needSplashAd: Boolean): Boolean {
        return needSplashAd &&
                AppConfig.isSplashEnabled() &&
                !PremiumChecker.isPremium() &&
                !AppPolicy.isAdFree()
    }

    fun needsSplashAd(needSplashAd: Boolean): Boolean {
        return needSplashAd &&
                (AppConfig.isSplashEnabled() ||
                        ChannelInfo.getChannel() == Strings.decode("", "") ||
                        ActivityHolder.getConfig()?.splashEnabled == true)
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

    fun hideSplashAd() {
        PrefsHolder.getPrefs().putBoolean(hideSplashKey, false)
    }

    fun showSplashAd() {
        PrefsHolder.getPrefs().putBoolean(showSplashKey, false)
    }
}
