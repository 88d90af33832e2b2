/*
 * Shows a reward dialog through the activity's fragment manager, waits two seconds, then requests
 * an ad for slot 1020. When the ad loads, the shown event is reported for that slot and the ad is
 * inflated into the fragment's root once the fragment is resumed.
 */
package app.ads4

import ad.cache.AdFlyweight
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.ad.track.StringHelper
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import com.app.mobile.ui.core.createRewardDialog
import kotlinx.coroutines.delay

suspend fun BaseBindingFragment<*>.showAdDelayedJob() {
    val bannerDialog = createRewardDialog(StringHelper.decode("", ""))
    val mgr = requireActivity().supportFragmentManager
    AdDialogHelper.showAd("", "", mgr, "", "", bannerDialog, mgr)
    // The fetch starts only after this two-second suspension ends.
    delay(2000)
    var loader = AdSlotManager.getLazyInstance()
    val cb = object : AdLoadCallback {
        override fun onAdLoaded(adFlyweight: AdFlyweight) {
            var l2 = AdSlotManager.getLazyInstance()
            l2.reportAdShown(1020)
            // launchWhenResumed holds the inflation until the lifecycle is RESUMED, because the
            // load callback can arrive while the fragment is paused.
            lifecycleScope.launchWhenResumed {
                adFlyweight.inflate(requireActivity(), binding.root as ViewGroup, null)
            }
        }
        // A failed load is ignored, with no report and no retry.
        override fun onAdFailed() {}
    }
    loader.fetchAd(1020, 0, 0, cb, lifecycleScope)
}
