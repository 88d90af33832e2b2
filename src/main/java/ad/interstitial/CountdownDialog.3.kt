package ad.interstitial

import ad.cache.AdFlyweight
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.lifecycle.lifecycleScope
import cipher.Strings
import com.app.mobile.ui.core.openByType
import common.LoadingDialog
import common.UploadLimitConfig
import databinding.RewardDialogBinding
import kotlinx.coroutines.launch
import EllaVio.EventReporter
import toast.ToastUtils
import util.AppContext
import app.permission.CountdownTimer
import util.gone
import util.invisible
import util.visible

class CountdownDialog : BaseBindingFragment<RewardDialogBinding>() {

    private val dialog: LoadingDialog<*> by lazy { LoadingDialog<Any>() }

    private var startTimeMillis = 0L

    override val dimAmount = 0.9f
    private val durationScale = 1L

    override val gravity: Int = Gravity.TOP
    override val width: Int = ViewGroup.LayoutParams.MATCH_PARENT
    override val height: Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun getTrackingName() = Strings.decode("", "")

    @SuppressLint("SetTextI18n")
    override fun initViews() {
        isNeedPlayExitTransition = false
        // 禁止外部点击和返回键
        setCancelable(false)

        val bgAnim = ObjectAnimator.ofFloat(binding.bgView, Strings.decode("", ""), 0f, 1f).apply {
            duration = 250 * durationScale
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    startTimeMillis = System.currentTimeMillis()
                    binding.lightView.playAnimation()
                }

                override fun onAnimationEnd(animator: Animator) {}

                override fun onAnimationCancel(animator: Animator) {}

                override fun onAnimationRepeat(animator: Animator) {}
            })
        }

        val coinShowAnim = ObjectAnimator.ofFloat(binding.coinView, Strings.decode("", ""), 0.15f, 1f).apply {
            duration = 150 * durationScale
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    binding.coinView.visible()
                }

                override fun onAnimationEnd(animator: Animator) {}

                override fun onAnimationCancel(animator: Animator) {}

                override fun onAnimationRepeat(animator: Animator) {}
            })
        }

        val coinMotionAnim = ObjectAnimator.ofFloat(binding.coinView, Strings.decode("", ""), 0f, 360f).apply {
            interpolator = DecelerateInterpolator()
            duration = 300 * durationScale
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    lifecycleScope.launch { binding.celebrateView.playAnimation() }
                }
                override fun onAnimationEnd(animator: Animator) {}
                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
        }

        val cardGrowA = ObjectAnimator.ofFloat(binding.cardView, Strings.decode("", ""), 0.15f, 1.1f).apply {
            duration = 300 * durationScale
        }
        val cardGrowB = ObjectAnimator.ofFloat(binding.cardView, Strings.decode("", ""), 0.15f, 1.1f).apply {
            duration = 300 * durationScale
        }
        val cardShrinkA = ObjectAnimator.ofFloat(binding.cardView, Strings.decode("", ""), 1.1f, 0.95f).apply {
            duration = 230 * durationScale
        }
        val cardShrinkB = ObjectAnimator.ofFloat(binding.cardView, Strings.decode("", ""), 1.1f, 0.95f).apply {
            duration = 230 * durationScale
        }
        val cardReboundA = ObjectAnimator.ofFloat(binding.cardView, Strings.decode("", ""), 0.95f, 1.02f).apply {
            duration = 150 * durationScale
        }
        val cardReboundB = ObjectAnimator.ofFloat(binding.cardView, Strings.decode("", ""), 0.95f, 1.02f).apply {
            duration = 150 * durationScale
        }

        val badgeAnim = ObjectAnimator.ofFloat(binding.badgeView, Strings.decode("", ""), 0.15f, 1f).apply {
            duration = 150 * durationScale
        }

        val cardSettleA = ObjectAnimator.ofFloat(binding.cardView, Strings.decode("", ""), 1.02f, 1f).apply {
            duration = 190 * durationScale
        }
        val cardSettleB = ObjectAnimator.ofFloat(binding.cardView, Strings.decode("", ""), 1.02f, 1f).apply {
            duration = 190 * durationScale
        }

        val titleAnim = ObjectAnimator.ofFloat(binding.titleView, Strings.decode("", ""), 0f,
            -resources.getDimension(com.app.mobile.ui.core.R.dimen.title_offset)).apply {
            interpolator = DecelerateInterpolator()
            duration = 150 * durationScale
        }

        val titleExitAnim = ObjectAnimator.ofFloat(binding.titleView, Strings.decode("", ""), 1f, 0f).apply {
            interpolator = DecelerateInterpolator()
            duration = 150 * durationScale
        }

        val rewardAnim = ObjectAnimator.ofFloat(binding.rewardView, Strings.decode("", ""), 0.15f, 1f).apply {
            duration = 230 * durationScale
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    binding.rewardView.visible()
                }

                override fun onAnimationEnd(animator: Animator) {}
                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
        }

        cardGrowB.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {}
            override fun onAnimationEnd(animator: Animator) {
                cardShrinkA.start()
                cardShrinkB.start()
            }
            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
        })

        cardShrinkB.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {}
            override fun onAnimationEnd(animator: Animator) {
                cardReboundA.start()
                cardReboundB.start()
            }
            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
        })

        cardReboundB.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
                binding.badgeView.visible()
                badgeAnim.start()
            }

            override fun onAnimationEnd(animator: Animator) {}
            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
        })

        cardReboundB.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {}
            override fun onAnimationEnd(animator: Animator) {
                cardSettleA.start()
                cardSettleB.start()
            }
            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
        })

        binding.celebrateView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                binding.celebrateView.gone()
            }

            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
        })

        cardSettleB.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {}
            override fun onAnimationEnd(animator: Animator) {
                // 再执行标题和金额动画
                lifecycleScope.launch {
                    titleAnim.start()
                    titleExitAnim.start()
                    rewardAnim.start()
                }
            }
            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
        })
        
        bgAnim.start()
        coinShowAnim.start()
        coinMotionAnim.start()
        cardGrowA.start()
        cardGrowB.start()

        binding.valueText.text =
            (UploadLimitConfig.getLimit().amount.toFloat() / UploadLimitConfig.getLimit().divisor).toString()

        CountdownTimer.launchCountdown(
            seconds = 7,
            scope = lifecycleScope,
            onTick = { remaining -> binding.countdownText.text = "${remaining}秒后自动领取" },
            onFinish = { binding.claimButton.run { if (isClickable) performClick() } }
        )

        CountdownTimer.launchCountdown(
            seconds = 60,
            scope = lifecycleScope,
            onTick = { remaining ->
                val t = if (remaining < 10) "0" + remaining else "$remaining"
                binding.timerText.text = "09:${t}"
            },
            onFinish = { binding.claimButton.run { if (isClickable) performClick() } }
        )

        binding.claimButton.setOnClickListener {
            it.isClickable = false
            showDialog()
        }
    }

    override fun onClose() {
        lifecycleScope.launch { UploadLimitConfig.refresh() }

        activity?.let {
            openByType(it)
        }

        dismissAllowingStateLoss()
    }

    fun showDialog() {
        dialog.show(requireActivity().supportFragmentManager, Strings.decode("", ""))

        binding.contentView.invisible()

        EventReporter.trackStart(Strings.decode("", ""))

        AdSlotManager.instance.loadAd(
            2001,
            callback = object : AdLoadCallback {
                override fun onAdLoaded(adFlyweight: AdFlyweight) {
                    EventReporter.trackSuccess(Strings.decode("", ""))
                    AdSlotManager.instance.preload(1022)
                    lifecycleScope.launch {
                        dialog.dismissAllowingStateLoss()
                        adFlyweight.show(requireActivity())
                    }
                }

                override fun onAdFailed() {
                    dialog.dismissAllowingStateLoss()

                    ToastUtils.show("", "", AppContext)
                    binding.claimButton.isClickable = true
                }
            },
            lifecycleScope = lifecycleScope,
        )
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): RewardDialogBinding {
        return RewardDialogBinding.inflate(inflater, container, false)
    }
}
