/*
 * On dismiss, calls loadAd with 1020 on the shared AdSlotManager and passes an
 * InterstitialShowListener that holds both fragments.
 */
package app.dialog2

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.ads3.AdSlotManager
import app.base.DismissListener

internal class LifecycleAdCallback(
    private val animatedFragment: AnimatedDialogFragment,
    private val rewardFragment: RewardDialogFragment
) : DismissListener {

    /**
     * The scope passed is the animated fragment's lifecycleScope, which is cancelled when that
     * fragment is destroyed.
     */
    override fun onDismiss(activity: FragmentActivity) {
        // The second and third parameters keep their default values
        AdSlotManager.lazyInstance.loadAd(
            1020,
            callback = InterstitialShowListener(animatedFragment, rewardFragment),
            scope = animatedFragment.lifecycleScope
        )
    }
}
