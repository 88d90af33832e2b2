package app.ads4

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import app.ad.track.Strings
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import ad.cache.AdFlyweight
import app.base.ActivityCallback
import app.base.BaseDialogFragment
import com.app.mobile.ui.core.createRewardDialog
import kotlinx.coroutines.flow.FlowCollector
import nav.Navigator

abstract class BaseBindingFragment<T : ViewBinding> : Fragment() {

    protected lateinit var binding: T

    internal fun getAdView(){
        AdSlotManager.getAdLottery(
            xNotification = false,
            adRequestType = "native",
            callback = object : AdLoadCallback {
                override fun onAdLoaded(item: AdFlyweight) {
                    AdSlotManager.getInstance().markAdShown(1020)
                    lifecycleScope.launchWhenResumed {
                        item.render(requireActivity(), binding.root as ViewGroup, null)
                    }
                }

                override fun onAdFailed() {
                    // fail silently
                }
            },
            scope = viewLifecycleOwner.lifecycleScope
        )
    }

    class AdNativeLoadCallback(val fragment: BaseBindingFragment<*>) : AdLoadCallback {
        override fun onAdLoaded(item: AdFlyweight) {
            AdSlotManager.getInstance().markAdShown(1020)
            fragment.lifecycleScope.launchWhenResumed {
                item.render(fragment.requireActivity(), fragment.binding.root as ViewGroup, null)
            }
        }

        override fun onAdFailed() {
            // fail silently
        }
    }

    // Ad callback used while the reward dialog flow is set up
    class RewardAdLoadCallback(val fragment: BaseBindingFragment<*>) : AdLoadCallback {
        override fun onAdLoaded(item: AdFlyweight) {
            AdSlotManager.getInstance().markAdShown(1020)
            fragment.lifecycleScope.launchWhenResumed {
                item.render(fragment.requireActivity(), fragment.binding.root as ViewGroup, null)
            }
        }

        override fun onAdFailed() {
            // fail silently
        }
    }

    // Shows the reward dialog through the fragment manager of the dialog's host activity
    class RewardDialogActivityCallback(val dialog: BaseDialogFragment<*>) : ActivityCallback {
        override fun onActivity(activity: FragmentActivity) {
            val rewardDialog = createRewardDialog(Strings.decode("", ""))
            val manager = dialog.requireActivity().supportFragmentManager
            DialogLauncher.show("", "", manager, "", "", rewardDialog, manager)
        }
    }

    // Calls Navigator.open for the host activity when the flow emits true
    class UiVisibilityCollector(val fragment: BaseBindingFragment<*>) : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            if (value) {
                Navigator.open(fragment.requireActivity(), true)
            }
        }
    }

}
