package app.startup

import ad.interstitial.AppState
import app.ad.track.StringHelper
import app.ads3.AdLoader
import app.ads4.AppPolicy
import app.dialog.PremiumChecker
import app.events.EventReporter
import app.settings.AppSettings as AppPreferences
import com.app.mobile.ui.core.getUserType

open class StartupCheckActivity : SplashActivity() {

    override fun enforceSecurityChecks() {
        if (AppState.isReady() && !PremiumChecker.isPremium() && !AdLoader.isDisabled()
            && AppPolicy.Rules.isAllowed()
        ) {
            if (AppPreferences.getInstance()
                    .getBoolean(StringHelper.decode("", ""), true)
            ) {
                if (getUserType() == StringHelper.decode("", "")) {
                    EventReporter.instance.report(1023)
                } else {
                    EventReporter.instance.report(1022)
                }
            } else {
                EventReporter.instance.report(1020)
            }
        }
    }
}
