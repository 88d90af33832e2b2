package com.mireto.mobile.ui.pwheel

import adslot.AdBannerService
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
import com.app.mobile.ui.core.R
import com.app.mobile.ui.core.createTaskDialog
import app.binding.ListItemBinding
import dialog.RewardListener
import media.AdMobInterfaceService
import media.PrizeMediaPlayer
import screen.getStatusBarHeight
import screen.setLightStatusBar
import app.ad.track.StringHelper
import toast.ToastHelper
import app.permission.ToastUtil
import util.hide
import app.grid.decor.GridSpacingDecoration
import wheel.ItemBackgroundProvider
import app.grid.decor.OnTreasureBoxClickListener
import wheel.WheelViewModel

class WheelFragment : BaseBindingFragment<ListItemBinding>(),
    ItemBackgroundProvider, OnTreasureBoxClickListener {

    private val viewModel: WheelViewModel by viewModels()

    private val adapter: TreasureBoxAdapter by lazy {
        TreasureBoxAdapter(requireContext(), this)
    }

    val adService: AdMobInterfaceService by lazy {
        AdMobInterfaceService()
    }

    // Whether the idle bounce of the spin button keeps repeating
    private var isAutoMode: Boolean = true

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

    private var rotation: Float = -45f
    override fun getItemBackground(position: Int): Int {
        return adapter.getButtonBackground(adapter.items[position].type)
    }

    override fun getScreenName(): String = StringHelper.decode("", "")

    override fun initViews() {
        (binding.badgeIcon.layoutParams as ConstraintLayout.LayoutParams).setMargins(
            resources.getDimension(R.dimen.L9ggLgg273g).toInt(),
            (getStatusBarHeight(requireContext()) + resources.getDimension(R.dimen.Aww9wwAw125))
                .toInt(),
            resources.getDimension(R.dimen.L9ggLgg273g).toInt(),
            0
        )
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
                    adapter.submitList(it.toList())
                }
            }
        }
        lifecycleScope.launchWhenResumed {
            viewModel.reward.collect {
            }
        }
        spinAnimator.start()
        viewModel.initData()
        binding.contentLayout.setOnClickListener { view ->
            onSpinClick(view)
        }
        binding.animationView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                hide(binding.animationView)
                viewModel.onSpinFinished()
                PrizeMediaPlayer.play(R.raw.Az620zAzz9z)
                val dialog = createTaskDialog(StringHelper.decode("", ""))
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
        binding.checkBox.setOnCheckedChangeListener { button, isChecked ->
            onSpinModeChanged(button, isChecked)
        }

        lifecycleScope.launchWhenResumed {
            AdSlotManager.getLazyInstance().loadAd(
                0x410,
                resources.getDimension(R.dimen.Fqqqq991Fq2).toInt(),
                0,
                object : AdSlotManager.AdShowListener {
                    override fun onAdShowed(type: AdBannerService.AdBannerType?, view: View?) {
                    }

                    override fun onAdShowFail(message: String?) {
                    }
                },
                lifecycleScope
            )
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ListItemBinding {
        return ListItemBinding.inflate(inflater, container, false)
    }

    override fun onItemClicked(position: Int) {
        EventReporter.instance.trackEvent(StringHelper.decode("", ""))
        val dialog = createTaskDialog(StringHelper.decode("", ""))
        dialog.setOnRewardListener(object : RewardListener {
            override fun onReward() {
                viewModel.claim(position)
            }
        })
        AdDialogHelper.showAd("", "", childFragmentManager, "", "", dialog, childFragmentManager)
    }

    private fun onSpinClick(view: View) {
        EventReporter.instance.trackEvent(StringHelper.decode("", ""))
        if (viewModel.spinCount.value == 0) {
            ToastHelper.report("", "", ToastUtil.instance)
            return
        }
        spinAnimator.cancel()
        isAutoMode = false
        val spinAnimator = ValueAnimator.ofFloat(1.0f, 1.2f, 1.0f).apply {
            duration = 400
            interpolator = LinearInterpolator()
        }
        binding.contentLayout.isClickable = false
        spinAnimator.addUpdateListener {
            binding.contentLayout.scaleX = it.animatedValue as Float
            binding.contentLayout.scaleY = it.animatedValue as Float
        }
        spinAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(p0: Animator) {

            }

            override fun onAnimationEnd(p0: Animator) {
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

    override fun onResume() {
        super.onResume()
        setLightStatusBar(requireActivity(), false)
    }

}
