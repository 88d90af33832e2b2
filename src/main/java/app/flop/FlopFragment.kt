/*
 * Shows a three-column grid of nine flip cards, backed by a view model's count and flag flows, and
 * places two ads on the screen. initViews sets up the grid, the adapter queue, the flow collectors
 * and both ad loads. The adapter reports a picked card through onIndexSelected. A pick spends one
 * count and shows a task dialog through the ad helper. Only when that dialog granted a reward
 * before it closed does advanceFlop run, flopping the next card and wrapping from the last card to
 * the first.
 */
package app.flop

import app.ads4.AdDialogHelper
import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator as EventValidator
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.SimpleItemAnimator
import android.view.LayoutInflater
import android.view.ViewGroup
import app.api.ApiError
import app.base.ActivityTracker
import app.base.BaseBindingFragment
import app.base.DismissListener
import app.base.GridSpacingDecoration
import com.app.mobile.ui.core.R
import com.app.mobile.ui.core.createTaskDialog
import com.app.mobile.ui.flop.FlopAdapter
import app.ui.binding.ItemRowBinding
import app.dialog.RewardListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.ad.track.StringHelper
import app.permission.setVisible
import app.permission.setGone
import app.permission.ToastUtil

class FlopFragment: BaseBindingFragment<ItemRowBinding>(), IndexListener {

    override fun getScreenName(): String {
        return StringHelper.decode("", "")
    }

    val viewModel: CountViewModel by viewModels()

    /**
     * Built lazily so requireContext runs only after the fragment is attached; this fragment is
     * passed as the IndexListener that receives selections.
     */
    val adapter: FlopAdapter by lazy {
        FlopAdapter(
            requireContext(),
            this
        )
    }


    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ItemRowBinding = ItemRowBinding.inflate(inflater, container, false)

    override fun initViews() {
        // The cached ad for slot 1020 is loaded only when the slot manager reports one, and it is
        // shown and reported only while the tracker has a current activity.
        val hasC = AdSlotManager.getInstance().hasAdForSize(1020, 0, 0)
        if (hasC) {
            AdSlotManager.getInstance().loadCachedAd(
                1020,
                callback = object : AdLoadCallback {
                    override fun onAdLoaded(ad: AdFlyweight) {
                        val activityTracker = ActivityTracker.instance
                        val currentActivity = activityTracker.currentActivity
                        if (currentActivity != null) {
                            ad.show(requireActivity(), binding.rootLayout,null)
                            AdSlotManager.getInstance().reportShow(1020)
                        }
                    }

                    override fun onAdFailed() {

                    }
                },
                scope = lifecycleScope
            )
        }

        binding.recyclerView.adapter = adapter
        val itemSpacing =
            resources.getDimension(R.dimen.C741bC8bbbb).toInt()
        binding.recyclerView.addItemDecoration(
            GridSpacingDecoration(
                3,
                itemSpacing, itemSpacing, false
            )
        )

        // Seeds nine unflopped, still cards, which the three-column decoration lays out as a 3 by
        // 3 grid.
        adapter.updateItems(
            List(9) { FlopData(false, FlopAnimStatus.STILLNESS) },
            true
        )
        // 禁用RecyclerView的默认动画
        (binding.recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // The cast runs on the default animator before it is cleared, because casting null would
        // throw.
        binding.recyclerView.itemAnimator = null

        // The queue starts 100 ms after setup, in lifecycleScope, so it is cancelled with the
        // fragment.
        lifecycleScope.launch {
            // 启动队列处理协程
            delay(100)
            adapter.startQueue()
        }


        lifecycleScope.launchWhenResumed {
            viewModel.flagFlow.collect{
                binding.checkBox.isChecked = it
            }
        }

        lifecycleScope.launchWhenCreated {
            viewModel.countFlow.collect{
                // The footer shows the raw count, so a count of 3 becomes "3".
                binding.footer.text = "$it"
            }
        }

        binding.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            viewModel.setFlag(isChecked)
        }

        // Loads the banner for slot 1040 with a width taken from a dimension and a height of 0.
        // frameLayout is shown once the ad loads and hidden again on an error or once the ad
        // reports.
        AdSlotManager.getInstance().loadAd(
            1040,
            resources.getDimension(R.dimen.Fqqqq991Fq2).toInt(),
            0,
            object : AdLoadCallback {
                override fun onAdLoaded(ad: AdFlyweight) {
                    binding.frameLayout.setVisible()
                    var adListener = object : AdEventListener {
                        override fun onAdShown() {
                        }

                        override fun onAdClicked() {
                        }

                        override fun onAdError(error: ApiError) {
                            binding.frameLayout.setGone()
                        }

                        override fun onAdReported(
                            uuid: String,
                            slotId: Int,
                            platformId: Int,
                            adId: String,
                            price: Long,
                            adActivityTime: Long,
                            requestId: String
                        ) {
                            // Only uuid, adId and requestId are forwarded from the report, and
                            // every other field is passed blank.
                            EventValidator.validateParams(
                                "",
                                "",
                                uuid,
                                "",
                                "",
                                adId,
                                "",
                                "",
                                requestId
                            )
                            binding.frameLayout.setGone()
                        }
                    }
                    ad.show(requireActivity(), binding.frameLayout, adListener)
                }

                override fun onAdFailed() {
                }
            }, lifecycleScope
        )

    }

    override fun onIndexSelected(index: Int) {
        // A count of 0 ends the selection with a toast before any count is spent.
        if(viewModel.countFlow.value == 0){
            ToastUtil.showText(StringHelper.decode("", ""))
            return
        }

        lifecycleScope.launchWhenResumed {
            // The count is spent before the dialog appears, whether or not a reward follows.
            viewModel.decrementCount()

            var taskDialog = createTaskDialog(StringHelper.decode("", ""))
            // Both listeners capture this flag: the reward sets it and the dismiss reads it, so a
            // dismissal without a prior reward does not advance.
            var rewardGranted = false
            taskDialog.setOnRewardListener(object : RewardListener {
                override fun onReward() {
                    rewardGranted = true
                }
            })
            taskDialog.setOnDismissListener(object : DismissListener {
                override fun onDismiss(activity: FragmentActivity) {
                    if (rewardGranted) {
                        lifecycleScope.launchWhenResumed {
                            // Waits 700 ms after the dismissal, in a coroutine that runs only
                            // while resumed, before advancing.
                            delay(700)
                            advanceFlop(index)
                        }
                    }
                }

            })

            val fm: androidx.fragment.app.FragmentManager = childFragmentManager

            // childFragmentManager is passed in both manager positions.
            AdDialogHelper.showAd("", "", fm, "", "", taskDialog, fm)
        }
    }

    fun advanceFlop(index: Int) {
        // With the box unchecked, the grid stays as it is.
        if (binding.checkBox.isChecked) {
            val items = adapter.currentList
            if (!items.all { it.isFlopped }) {
                // With nine items, index 8 wraps to 0 and index 3 moves to 4.
                val nextIndex =
                    if (index == items.size - 1) {
                        //it's last
                        0
                    } else {
                        index + 1
                    }
                // The item is changed in place and only its own position is notified, since the
                // list itself is not replaced.
                items.get(nextIndex)
                    .setFlopAnimStatus(FlopAnimStatus.FLOP)
                adapter.notifyItemChanged(nextIndex)
            } else {
                // After all nine cards have flopped, a fresh set replaces them on the next
                // rewarded pick rather than right after the last flop.
                adapter.updateItems(
                    List(9) { FlopData(false, FlopAnimStatus.STILLNESS) },
                    true
                )
            }
        }
    }
}
