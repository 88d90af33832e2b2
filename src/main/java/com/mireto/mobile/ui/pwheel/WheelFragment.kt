/*
 * Runs a spinning-wheel screen. A spin-button tap or a granted reward starts a first animator on
 * the wheel image. When that animator ends, SpinEndListener chains a second stage, tracks an event
 * and pulses the badge. ResetEndListener then re-enables the button and shows the result view. The
 * adapter and first animator live only between onAttachView and onDetachView, while onStart
 * collects view-model flows into the list, page labels and check box; the click handlers,
 * callbacks and listeners share the fragment's spinEnabled and rotation fields.
 */
package com.mireto.mobile.ui.pwheel

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import app.grid.decor.PageItem
import dialog.RewardListener
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import app.ad.track.StringHelper
import wheel.WheelViewModel
import app.permission.setVisible

class WheelFragment : AppPermission<FragmentWheelBinding>() {

    private var _binding: FragmentWheelBinding? = null
    private val layoutBinding get() = _binding!!

    /**
     * Built on first access by a plain constructor call, so each fragment instance gets its own
     * WheelViewModel.
     */
    private val viewModel: WheelViewModel by lazy(WheelViewModelFactory)

    private var adapter: ItemAdapter? = null
    private var wheelAnimator: ObjectAnimator? = null
    /**
     * Passed to loadReward with each reward request. RewardCallback sets it to true and a
     * spin-button tap sets it back to false.
     */
    @JvmField
    var spinEnabled = false
    /**
     * Added to the 1080 end offset of both stages; above 0 it sends watch-stub taps to processThx
     * instead of a reward request.
     */
    @JvmField
    var rotation = 0f
    private var wheelAngle = 0f

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentWheelBinding.inflate(inflater, container, false)

    override fun initUi(b: FragmentWheelBinding, managedBy: Boolean) {
        _binding = b

        wheelAngle = 0f

        if (managedBy) {
            layoutBinding.adView.autoHideOnInactive = true
        }

        layoutBinding.watchVideo.setVisible()

        layoutBinding.watchStub.setOnClickListener {
            if (rotation > 0) {
                (activity as? AppState2)?.processThx()
            } else {
                (requireActivity() as? AppState2)?.loadReward(spinEnabled, RewardCallback(this, Ref.BooleanRef()))
            }
        }
        layoutBinding.spinButton.setOnClickListener {
            // The button stays unclickable until ResetEndListener runs after the second stage, so
            // repeated taps cannot restart a spin midway.
            layoutBinding.spinButton.setClickable(false)
            layoutBinding.checkBox.setChecked(false)
            layoutBinding.spinner.setVisible()

            spinEnabled = false
            rotation = 0f

            // Does nothing before onAttachView or after onDetachView, while wheelAnimator is null.
            wheelAnimator?.start()
        }
    }

    override fun onAttachView(managed: Boolean) {
        // Items of picType N0 go to processThx; any other item requests a reward, which on success
        // starts the wheel through RewardCallback.
        adapter = ItemAdapter(
            onClick = { item ->
                val host = activity as? AppState2
                if (item.picType == PicType.N0) {
                    host?.processThx()
                } else {
                    host?.loadReward(spinEnabled, RewardCallback(this, Ref.BooleanRef()))
                }
            }
        )
        layoutBinding.recommendationList.adapter = adapter

        // Runs from 0 to 1080 plus rotation as read at attach time, for example 1080 when rotation
        // is 0, over 2.5 s with ease-in-out.
        wheelAnimator = ObjectAnimator.ofFloat(
            layoutBinding.wheelImage,
            StringHelper.decode("", ""),
            *floatArrayOf(0f, 1080f + rotation)
        ).apply {
            duration = 2500L
            interpolator = AccelerateDecelerateInterpolator()
        }
        wheelAnimator?.addListener(SpinEndListener(this))
    }

    // the collectors of the last start, stopped before new ones start
    private var collectJob: Job? = null

    override fun onStart() {
        super.onStart()

        // The three collectors are children of this job, so one cancel stops them all before a
        // repeated onStart launches new ones.
        collectJob?.cancel()
        collectJob = lifecycleScope.launch {
            launch { collectPageLabels() }
            launch { collectItemList() }
            launch {
                viewModel.checkedFlow.collect(CheckedStateCollector(this@WheelFragment))
            }
        }
    }

    override fun onDetachView() {
        wheelAnimator?.cancel()
        wheelAnimator = null
    }

    override fun onDestroyCallback() {
        _binding = null
    }

    // ── Collectors ────────────────────────────────────────────────────────

    private suspend fun collectPageLabels() {
        viewModel.pageLabelFlow.collect(PageLabelCollector(this))
    }

    private suspend fun collectItemList() {
        viewModel.itemsFlow.collect(ItemListCollector(this))
    }

    // ── Listener classes ──────────────────────────────────────────────────

    private class PageLabelCollector(private val f: WheelFragment) : FlowCollector<Int> {
        override suspend fun emit(value: Int) {
            // The count text is always formatted with 1; only the page number follows the emitted
            // value.
            f.layoutBinding.pageCountText.text = f.getString(R.string.stringFifth, 1)
            f.layoutBinding.pageNumberText.text = f.getString(R.string.stringFirst, value)
        }
    }

    private class ItemListCollector(private val f: WheelFragment) : FlowCollector<List<PageItem>> {
        override suspend fun emit(value: List<PageItem>) {
            f.adapter!!.setItems(value, true)
        }
    }

    private class CheckedStateCollector(private val f: WheelFragment) : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            f.layoutBinding.checkBox.isChecked = value
        }
    }

    private class SpinEndListener(private val f: WheelFragment) : Animator.AnimatorListener {
        override fun onAnimationStart(a: Animator) {}
        override fun onAnimationRepeat(a: Animator) {}
        override fun onAnimationCancel(a: Animator) {}
        override fun onAnimationEnd(a: Animator) {
            // Starts from the image's current value and adds another 1080 plus rotation, so with
            // rotation 0 a value of 1080 moves to 2160.
            val before = ObjectAnimator.ofFloat(
                f.layoutBinding.wheelImage,
                StringHelper.decode("", ""),
                f.layoutBinding.wheelImage.rotation,
                f.layoutBinding.wheelImage.rotation + 1080f + f.rotation
            ).apply {
                duration = 2500L
                interpolator = AccelerateDecelerateInterpolator()
                addListener(ResetEndListener(f))
            }
            before.start()

            f.tracker.trackEvent(com.app.mobile.ui.core.R.raw.wheel_spin, 0)
            ViewCompat.animate(f.layoutBinding.badgeView)
                .scaleX(1.2f).scaleY(1.2f)
                .setDuration(400L)
                .start()
            // The badge grows to 1.2 within 400 ms, then starts shrinking at 2100 ms and is back
            // at 1 by 2500 ms, when the 2.5 s second stage ends.
            f.lifecycleScope.launch {
                delay(2100L)
                ViewCompat.animate(f.layoutBinding.badgeView)
                    .scaleX(1f).scaleY(1f)
                    .setDuration(400L)
                    .start()
            }
        }
    }

    private class RewardCallback(
        private val f: WheelFragment,
        private val rewardFlag: Ref.BooleanRef
    ) : RewardListener {
        /**
         * Starts the same first-stage animator as the spin button, so the next reward request
         * passes spinEnabled as true.
         */
        override fun onReward() {
            f.wheelAnimator!!.start()
            f.spinEnabled = true
            rewardFlag.element = true
        }
    }

    private class ResetEndListener(private val f: WheelFragment) : Animator.AnimatorListener {
        override fun onAnimationStart(a: Animator) {}
        override fun onAnimationRepeat(a: Animator) {}
        override fun onAnimationCancel(a: Animator) {}
        override fun onAnimationEnd(a: Animator) {
            // Closes the cycle begun by the spin button: the button becomes clickable again, and
            // the result view is shown and reset.
            f.wheelAngle = 0f
            f.layoutBinding.spinButton.isClickable = true
            f.layoutBinding.resultView.setVisible()
            f.layoutBinding.resultView.resetWheel()
        }
    }

    private object WheelViewModelFactory : (() -> WheelViewModel) {
        override fun invoke() = WheelViewModel()
    }
}
