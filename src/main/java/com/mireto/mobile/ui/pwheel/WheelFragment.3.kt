/*
 * Shows a four-column grid of treasure boxes, a pulsing spin button, an auto-spin checkbox, two
 * count labels and a banner ad, all fed from WheelViewModel flows. The boxes come from boxItems,
 * the labels from pageInfo, and the checkbox from autoClick; user input goes back to the view
 * model through setAutoClick, claim, autoSpin and onSpinFinished. A spin runs in stages: a short
 * press pulse, then the full-screen animation, then a sound and a task dialog shown through
 * AdDialogHelper. The nested listener classes read and write the fragment's isAutoMode,
 * spinEnabled and rotator, so they share state with the spin flow.
 */
package com.mireto.mobile.ui.pwheel

import androidx.fragment.app.FragmentActivity
import app.ads3.AdSlotManager
import app.ads4.AdDialogHelper
import EllaVio.EventReporter
import android.animation.Animator
import android.animation.ValueAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.BounceInterpolator
import android.view.animation.LinearInterpolator
import android.widget.CompoundButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseBindingFragment
import app.base.BaseDialogFragment
import app.base.DismissListener
import app.ads3.AdLoadCallback
import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator
import app.api.ApiError
import com.app.mobile.ui.core.R
import com.app.mobile.ui.core.createTaskDialog
import app.binding.ListItemBinding
import app.dialog.RewardListener
import media.AdMobInterfaceService
import app.sound.SoundPlayer as PrizeMediaPlayer
import app.ad.track.StringHelper
import app.permission.ToastUtil
import app.permission.setGone
import app.permission.setVisible
import app.grid.decor.GridSpacingDecoration
import wheel.ItemBackgroundProvider
import app.grid.decor.OnTreasureBoxClickListener
import wheel.WheelViewModel
import app.util.StatusBarHelper
import host.AdHostCallback
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class WheelFragment : BaseBindingFragment<ListItemBinding>(),
    ItemBackgroundProvider, OnTreasureBoxClickListener {

    /**
     * Scoped to this fragment, so it lives as long as the fragment does rather than the view.
     */
    private val viewModel: WheelViewModel by viewModels()

    /**
     * Lazy because requireContext() only works once the fragment is attached. The fragment passes
     * itself as the box-click listener.
     */
    private val adapter: TreasureBoxAdapter by lazy {
        TreasureBoxAdapter(requireContext(), this)
    }

    val adService: AdMobInterfaceService by lazy {
        AdMobInterfaceService()
    }

    // Whether the idle bounce of the spin button keeps repeating
    private var isAutoMode: Boolean = true

    /**
     * Scales the spin button 1.0 → 1.2 → 1.0 over 1300 ms with a bounce. Its end callback starts
     * it again whenever isAutoMode is true at that moment, which makes the idle pulse loop.
     */
    private val spinAnimator: ValueAnimator by lazy {
        ValueAnimator.ofFloat(1.0f, 1.2f, 1.0f).apply {
            duration = 1300
            interpolator = BounceInterpolator()
            addUpdateListener {
                binding.contentLayout.scaleX = it.animatedValue as Float
                binding.contentLayout.scaleY = it.animatedValue as Float
            }

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    if (isAutoMode) {
                        this@apply.start()
                    }
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }

            })
        }
    }

    /**
     * Compared against 720f when the press pulse ends, to choose between autoSpin and turning
     * auto-click off.
     */
    private var rotation: Float = -45f

    // The idle pulse of the spin button, restarted once a reward ad lets the wheel go on
    private lateinit var rotator: ValueAnimator

    /**
     * Set by AdHostListener and read by AnimationEndListener, which restarts its animator after a
     * pause only while this is true.
     */
    private var spinEnabled = false

    /**
     * The JvmName keeps this getter from clashing on the JVM with the public getLayoutBinding()
     * function, since both would otherwise compile to the same method name.
     */
    private val layoutBinding @JvmName("pageLayoutBinding") get() = binding
    /**
     * Called by GridSpacingDecoration, which gets this fragment as its provider. It maps a grid
     * position to its item's type and then to the adapter's background for that type, so the
     * position must lie within adapter.items.
     */
    override fun getItemBackground(position: Int): Int {
        return adapter.getButtonBackground(adapter.items[position].type)
    }

    override fun getScreenName(): String = StringHelper.decode("", "")

    /**
     * The badge's side margins come from one dimension. Its top margin is the status bar height
     * plus a second dimension, so it sits below the status bar.
     */
    override fun initViews() {
        (binding.badgeIcon.layoutParams as ConstraintLayout.LayoutParams).setMargins(
            resources.getDimension(R.dimen.L9ggLgg273g).toInt(),
            (StatusBarHelper.getStatusBarHeight(requireContext()) + resources.getDimension(R.dimen.Aww9wwAw125))
                .toInt(),
            resources.getDimension(R.dimen.L9ggLgg273g).toInt(),
            0
        )
        // The span count 4 here must match the 4 given to GridSpacingDecoration, or the spacing
        // will be computed for the wrong columns.
        binding.itemList.layoutManager = GridLayoutManager(requireContext(), 4, RecyclerView.VERTICAL, false)
        binding.itemList.adapter = adapter
        binding.itemList.addItemDecoration(
            GridSpacingDecoration(requireContext(), 4, this)
        )
        lifecycleScope.launchWhenCreated {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.pageInfo.collect {

                }
            }
        }
        lifecycleScope.launchWhenCreated {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.boxItems.collect {
                    // toList() hands the adapter its own copy, so later changes to the emitted
                    // collection do not alter the list the adapter holds.
                    adapter.submitList(it.toList())
                }
            }
        }
        lifecycleScope.launchWhenResumed {
            viewModel.reward.collect {
            }
        }
        // Reading spinAnimator here creates the lazy animator and stores it, so AdHostListener can
        // restart the same idle pulse through rotator.
        rotator = spinAnimator
        spinAnimator.start()
        // Both collectors run side by side and are cancelled when the fragment drops below
        // STARTED, then relaunched when it starts again.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.pageInfo.collect(PageLabelCollector(this@WheelFragment)) }
                launch { viewModel.autoClick.collect(CheckedStateCollector(this@WheelFragment)) }
            }
        }
        viewModel.initData()
        binding.contentLayout.setOnClickListener { view ->
            onSpinClick(view)
        }
        binding.animationView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            // The spin ends here: the animation view hides, the view model records the finished
            // spin, a sound plays, and the task dialog opens. If the dialog is dismissed without a
            // reward, the idle pulse resumes. After a reward, it does not resume from here.
            override fun onAnimationEnd(animation: Animator) {
                binding.animationView.setGone()
                viewModel.onSpinFinished()
                PrizeMediaPlayer.play(R.raw.Az620zAzz9z)
                val dialog = createTaskDialog(StringHelper.decode("", ""))
                // A local flag captured by both callbacks. The reward callback sets it before
                // dismissal, and the dismiss block reads it.
                var reward = false
                dialog.setOnRewardListener(object : RewardListener {
                    override fun onReward() {
                        reward = true
                    }
                })
                dialog.setOnDismissListener {
                    if (!reward) {
                        isAutoMode = true
                        spinAnimator.start()
                    }
                }
                AdDialogHelper.showAd("", "", childFragmentManager, "", "", dialog, childFragmentManager)
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
        // When CheckedStateCollector writes the emitted value back into the checkbox, this
        // listener fires only if the state actually changes. Re-emitting the same value therefore
        // does not loop.
        binding.checkBox.setOnCheckedChangeListener { button, isChecked ->
            onSpinModeChanged(button, isChecked)
        }

        // Loads the banner once the fragment is resumed. AdShowListener puts it into adContainer.
        lifecycleScope.launchWhenResumed {
            AdSlotManager.getLazyInstance().loadAd(
                0x410,
                resources.getDimension(R.dimen.Fqqqq991Fq2).toInt(),
                0,
                AdShowListener(this@WheelFragment),
                lifecycleScope
            )
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ListItemBinding {
        return ListItemBinding.inflate(inflater, container, false)
    }

    /**
     * Claims the box at this position only after the task dialog reports a reward. Closing the
     * dialog without a reward leaves the box unclaimed.
     */
    override fun onItemClicked(position: Int) {
        EventReporter.trackEvent(StringHelper.decode("", ""))
        val dialog = createTaskDialog(StringHelper.decode("", ""))
        dialog.setOnRewardListener(object : RewardListener {
            override fun onReward() {
                viewModel.claim(position)
            }
        })
        AdDialogHelper.showAd("", "", childFragmentManager, "", "", dialog, childFragmentManager)
    }

    private fun onSpinClick(view: View) {
        EventReporter.trackEvent(StringHelper.decode("", ""))
        // With zero spins left, the user gets a toast and nothing animates.
        if (viewModel.spinCount.value == 0) {
            ToastUtil.showText(StringHelper.decode("", ""))
            return
        }
        spinAnimator.cancel()
        isAutoMode = false
        // A local animator that shadows the idle-pulse field: a one-shot 400 ms linear press
        // pulse, separate from the looping one.
        val spinAnimator = ValueAnimator.ofFloat(1.0f, 1.2f, 1.0f).apply {
            duration = 400
            interpolator = LinearInterpolator()
        }
        // Stops further taps from starting a second spin while this one is running.
        binding.contentLayout.isClickable = false
        spinAnimator.addUpdateListener {
            binding.contentLayout.scaleX = it.animatedValue as Float
            binding.contentLayout.scaleY = it.animatedValue as Float
        }
        spinAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(p0: Animator) {

            }

            override fun onAnimationEnd(p0: Animator) {
                // the wheel turns: the spin animation plays, its end counts the spin and offers the reward
                binding.animationView.setVisible()
                binding.animationView.playAnimation()
                // For example, at 720f or more autoSpin runs; below that, such as at the initial
                // -45f, auto-click is switched off.
                if (rotation >= 720f) {
                    viewModel.autoSpin()
                } else {
                    viewModel.setAutoClick(false)
                }
            }

            override fun onAnimationCancel(p0: Animator) {

            }

            override fun onAnimationRepeat(p0: Animator) {

            }

        })
        spinAnimator.start()
    }

    private fun onSpinModeChanged(view: CompoundButton?, isChecked: Boolean) {
        viewModel.setAutoClick(isChecked)
    }

    override fun onDestroy() {
        super.onDestroy()
        adService.release()
    }

    override fun onPause() {
        super.onPause()
        adService.pause()
    }

    /**
     * The light status bar setting is applied again on every resume, not just once.
     */
    override fun onResume() {
        super.onResume()
        StatusBarHelper.setLightStatusBar(requireActivity(), false)
    }


    // The banner's container under the name the banner callback uses
    fun getLayoutBinding() = binding

    /**
     * The count label is always formatted with 1, and the number label with the emitted value; for
     * example, an emission of 3 fills stringFirst with 3.
     */
    private class PageLabelCollector(private val f: WheelFragment) : FlowCollector<Int> {
        override suspend fun emit(value: Int) {
            f.layoutBinding.pageCountText.text = f.getString(R.string.stringFifth, 1)
            f.layoutBinding.pageNumberText.text = f.getString(R.string.stringFirst, value)
        }
    }

    private class CheckedStateCollector(private val f: WheelFragment) : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            f.layoutBinding.checkBox.isChecked = value
        }
    }

    /**
     * Restarts the shared idle pulse and enables spinning. If the Ref is true when the host
     * attaches, it waits 700 ms and taps the spin button only if the checkbox is still checked, so
     * the tap goes through onSpinClick like a user tap. The Ref is read at call time, so changes
     * to it made after construction count.
     */
    class AdHostListener(
        private val fragment: WheelFragment,
        private val autoClick: Ref.BooleanRef
    ) : AdHostCallback {
        override fun onAdHostAttached(activity: FragmentActivity) {
            val rotator = fragment.rotator

            rotator.start()

            fragment.spinEnabled = true

            // Spin automatically shortly after start when auto-click is on and still checked
            if (autoClick.element) {
                fragment.lifecycleScope.launch {
                    delay(700)

                    if (fragment.getLayoutBinding().autoClickCheck.isChecked) {
                        fragment.getLayoutBinding().spinButton.performClick()
                    }
                }
            }
        }
    }

    /**
     * Waits 2600 ms after its animator ends, then starts it again if spinEnabled is true. The wait
     * runs in lifecycleScope, so it is cancelled when the fragment is destroyed.
     */
    class AnimationEndListener(
        private val fragment: WheelFragment,
        private val animator: ValueAnimator
    ) : Animator.AnimatorListener {
        override fun onAnimationStart(animator: Animator) {}

        // Restart the animation after a pause while spinning is enabled
        override fun onAnimationEnd(animator: Animator) {
            fragment.lifecycleScope.launch {
                delay(2600)

                if (fragment.spinEnabled) {
                    this@AnimationEndListener.animator.start()
                }
            }
        }

        override fun onAnimationCancel(animator: Animator) {}

        override fun onAnimationRepeat(animator: Animator) {}
    }

    /**
     * Makes the ad container visible before showing the loaded ad into it. The container is hidden
     * again on an ad error or after the report passes uuid, adId and requestId to AdValidator.
     * onAdFailed leaves the container as it was.
     */
    class AdShowListener(private val fragment: WheelFragment) : AdLoadCallback {
        override fun onAdLoaded(adFlyweight: AdFlyweight) {
            fragment.getLayoutBinding().adContainer.setVisible()

            adFlyweight.show(
                fragment.requireActivity(),
                fragment.getLayoutBinding().adContainer,
                object : AdEventListener {
                    override fun onAdShown() {}
                    override fun onAdClicked() {}

                    override fun onAdError(adError: ApiError) {
                        fragment.getLayoutBinding().adContainer.setGone()
                    }

                    override fun onAdReported(
                        uuid: String,
                        slotId: Int,
                        platformId: Int,
                        adId: String,
                        price: Long,
                        adActivityTime: Long,
                        requestId: String,
                    ) {
                        AdValidator.validateParams("",
                            "",
                            uuid,
                            "",
                            "",
                            adId,
                            "",
                            "",
                            requestId)

                        fragment.getLayoutBinding().adContainer.setGone()
                    }
                }
            )
        }

        override fun onAdFailed() {}
    }
}

// The banner shows in the page's frame
private val ListItemBinding.adContainer get() = frameLayout

// The spin button and the auto-spin switch, the labels of spins done
private val ListItemBinding.spinButton get() = contentLayout
private val ListItemBinding.autoClickCheck get() = checkBox
/**
 * The count label and number label that PageLabelCollector fills.
 */
private val ListItemBinding.pageCountText get() = titleText
private val ListItemBinding.pageNumberText get() = subtitleText

// A dismiss callback given as a block
private fun BaseDialogFragment<*>.setOnDismissListener(block: () -> Unit) =
    setOnDismissListener(object : DismissListener {
        // The activity passed to onDismiss is ignored; only the block runs. Because this extension
        // is private and top-level, the lambda calls in this file resolve to it.
        override fun onDismiss(activity: FragmentActivity) = block()
    })
