package app.dialog2

import android.widget.FrameLayout
import ad.cache.AdFlyweight
import app.ad.track.Strings
import app.ads3.AdLoadCallback
import EllaVio.EventReporter
import app.brivelin.ToastHelper
import app.permission.AppContext2

class AdShowCallback(private val activity: PinWidgetActivity) : AdLoadCallback {
    override fun onAdLoaded(adFlyweight: AdFlyweight) {
        EventReporter.instance.startEvent(Strings.decode("", ""))
        val container: FrameLayout = activity.binding.adContainer
        adFlyweight.show(activity, container, RewardAdListener(activity))
    }

    override fun onAdFailed() {
        EventReporter.instance.startEvent(Strings.decode("", ""))
        activity.disableShowAd()
        ToastHelper.reportError("", "", AppContext2.instance)
    }
}
