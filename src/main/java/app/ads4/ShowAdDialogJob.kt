/*
 * Shows a base dialog that gets a dismiss listener built from itself, waits 200 ms, and then
 * fetches an ad for slot 1020 only when getUserType matches one of three decoded values.
 */
package app.ads4

import androidx.lifecycle.lifecycleScope
import app.ad.track.StringHelper
import app.ads3.AdSlotManager
import com.app.mobile.ui.core.createBaseDialog
import com.app.mobile.ui.core.getUserType
import kotlinx.coroutines.delay

suspend fun BaseBindingFragment<*>.showAdDialogJob() {
    val dialog = createBaseDialog()
    dialog.setOnDismissListener(ActivityReadyCallback(dialog))
    // childFragmentManager ties the dialog to this fragment, unlike the activity manager used in
    // ShowAdDelayedJob.
    dialog.show(childFragmentManager, StringHelper.decode("", ""))
    delay(200L)
    // Only some user types get an ad loaded after the dialog is shown
    if (getUserType() == StringHelper.decode("", "") || getUserType() == StringHelper.decode("", "") || getUserType() == StringHelper.decode("", "")) {
        var loader = AdSlotManager.getLazyInstance()
        loader.fetchAd(1020, 0, 0, AdLoadListenerInFragment(this@showAdDialogJob), lifecycleScope)
    }
}
