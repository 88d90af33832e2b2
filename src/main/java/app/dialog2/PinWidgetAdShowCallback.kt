/*
 * Reacts to the pin-widget page's ad load: a loaded ad is shown in the activity's ad container
 * with a PinWidgetRewardAdListener, while a failed load records an event, turns off the page's ad
 * showing and shows a toast.
 */
package app.dialog2

import android.widget.FrameLayout
import ad.cache.AdFlyweight
import app.ad.track.Strings
import app.ad.track.StringHelper
import app.ads3.AdLoadCallback
import EllaVio.EventReporter
import app.permission.ToastUtil

class PinWidgetAdShowCallback(private val activity: PinWidgetActivity) : AdLoadCallback {
    override fun onAdLoaded(adFlyweight: AdFlyweight) {
        EventReporter.recordEvent(StringHelper.decode("", ""))
        val container: FrameLayout = activity.binding.adContainer
        adFlyweight.show(activity, container, PinWidgetRewardAdListener(activity))
    }

    override fun onAdFailed() {
        EventReporter.recordEvent(StringHelper.decode("", ""))
        activity.disableShowAd()
        ToastUtil.showText(StringHelper.decode("", ""))
    }
}
