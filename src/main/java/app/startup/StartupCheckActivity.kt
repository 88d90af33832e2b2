/*
 * Preloads one splash ad slot from onCreate's security hook, but only when the app state is ready,
 * the user is not premium, ads are not disabled and policy rules allow it.
 */
package app.startup

import ad.interstitial.Notifier as AppState
import app.ad.track.StringHelper
import app.ads4.AppPolicy as AdLoader
import app.ads4.AppPolicy
import app.dialog.PremiumChecker
import app.ads3.AdSlotManager
import app.settings.AppSettings as AppPreferences
import com.app.mobile.ui.core.getUserType

open class StartupCheckActivity : SplashActivity() {

    override fun enforceSecurityChecks() {
        if (AppState.isReady() && !PremiumChecker.isPremium() && !AdLoader.isDisabled()
            && AppPolicy.Rules.isAllowed()
        ) {
            // The preference defaults to true when unset; true picks slot 1023 or 1022 by user
            // type, false picks 1020.
            if (AppPreferences.getInstance()
                    .getBoolean(StringHelper.decode("", ""), true)
            ) {
                if (getUserType() == StringHelper.decode("", "")) {
                    AdSlotManager.instance.preloadAd(1023)
                } else {
                    AdSlotManager.instance.preloadAd(1022)
                }
            } else {
                AdSlotManager.instance.preloadAd(1020)
            }
        }
    }
}
