package app.dialog

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.DialogInterface
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.ad.track.Strings
import ad.cache.AdFlyweight
import ad.cache.AdEventListener
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import app.animation.ViewAnimations
import app.animation2.TextAnimations
import app.api.ApiError
import app.databinding.CoinTaskDialogBinding as RewardDialogBinding
import app.dialog2.WalletPlaceholder
import app.event.AdStateChange
import app.logger.Logger.AdLogger as ErrorLogger
import app.permission.setGone
import app.permission.setVisible
import eventhub.EventHub
import eventhub.ScopedViewModels
import app.util.StatusBarHelper
import app.task.RewardMessage
import app.task.TaskRewardManager
import app.task.reward.ServerTaskParams
import app.util.StringFormat
import com.app.mobile.ui.core.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Full-screen coin reward dialog that is itself the load callback and event listener for the
 * rewarded ad its button requests. The ad loaded on a tap is shown in contentLayout with this
 * dialog as listener, and a completed view is reported under taskPosition. When an AdStateChange
 * event of that type arrives, the coin count is replaced and animated again. On dismissal the
 * final coinNum is posted as a RewardMessage.
 */
class RewardAdDialog2 : BaseRewardDialog<RewardDialogBinding>(), AdLoadCallback,
    AdEventListener {

    /**
     * Starts from the arguments, is replaced by the coins of a matching AdStateChange event, and
     * is read in onDismiss to build the RewardMessage.
     */
    private var coinNum = 0
    /**
     * Compared with AdStateChange.type to pick which events count for this dialog, and passed as
     * the task key to TaskRewardManager.reportTask.
     */
    private var taskPosition: String = ""


    companion object Factory {
        // The form the dialog factory calls
        val factory: Factory get() = this

        /**
         * Forwards to newInstance with the same arguments and the same null default for
         * taskPosition.
         */
        fun create(coinNum: Int, taskPosition: String? = null) = newInstance(coinNum, taskPosition)

        /**
         * 获取弹窗
         * @param coinNum 金币数量
         * @param taskPosition 任务位置
         * @return 弹窗
         */
        fun newInstance(
            coinNum: Int,
            taskPosition: String? = null
        ): RewardAdDialog2 {
            // Values go into the fragment arguments so they survive recreation; the keys must
            // match the ones initViews reads back.
            return RewardAdDialog2().apply {
                arguments = Bundle().also {
                    it.putInt(Strings.decode("", ""), coinNum)
                    it.putString(Strings.decode("", ""), taskPosition)
                }
            }
        }
    }

    /**
     * A zero dim amount together with MATCH_PARENT width and height gives a full-screen window
     * with nothing darkened behind it.
     */
    override fun getDimAmount() = 0f

    override fun getWidth() = WindowManager.LayoutParams.MATCH_PARENT

    override fun getHeight() = WindowManager.LayoutParams.MATCH_PARENT

    override fun getTrackingName(): String = Strings.decode("", "")

    override fun initViews() {
        // Without arguments the count falls back to 0.
        coinNum = arguments?.getInt(Strings.decode("", "")) ?: 0
        taskPosition = arguments?.getString(Strings.decode("", "")) ?: Strings.decode("", "")
        // Back and outside taps cannot close the dialog, so it only closes through the close
        // button or a direct dismiss.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        //按钮按压动画
        val pressAnimator = ViewAnimations.createPressAnimator(
            *arrayOf(
                binding.rewardButton
            )
        )
        //按钮放大闪烁动画
        val handWaveAnimator =
            ViewAnimations.createHandWaveAnimator(binding.handView, binding.waveView)
        //弹窗进入
        val enterAnimator = ViewAnimations.createDialogEnterAnimator(binding.animationLayer)
        //动画执行后，按钮动画执行
        enterAnimator.addListener(AnimatorChainListener(pressAnimator, handWaveAnimator))
        // The entrance animation runs first; AnimatorChainListener starts the button press and
        // hand-wave animations only when it ends.
        enterAnimator.start()
        // The close button appears 250 ms after setup, then the coin text counts up from 0 to the
        // calculated value over 1200 ms, speeding up as it goes.
        lifecycleScope.launch {
            delay(250)
            //关闭按钮显示
            binding.closeButton.setVisible()
            val coinTextView = binding.coinText
            ValueAnimator.ofFloat(
                0f,
                TaskRewardManager.calculate(coinNum.toFloat())
            )
                .setDuration(1200)
                .also {
                    it.interpolator = AccelerateInterpolator()
                    it.addUpdateListener(
                        TextAnimations.NumberTextUpdateListener(
                            coinTextView,
                            StringFormat.concat("%1\$01.", Strings.decode("", ""), "")
                        )
                    )
                    it.start()
                }
        }
        // 700毫秒内的重复点击不处理
        var lastClickTime = 0L
        // lastClickTime is a local captured by this lambda, so it persists across taps. With a tap
        // at 1000 ms, a tap at 1500 ms is ignored (500 is not over 700), and one at 1701 ms is
        // accepted.
        binding.rewardButton.setOnClickListener {
            if (SystemClock.elapsedRealtime() - lastClickTime > 700) {
                lastClickTime = SystemClock.elapsedRealtime()
                // The host is notified before slot 2000 is requested; the result comes back to
                // this dialog's onAdLoaded or onAdFailed.
                notifyHostNeutral()
                //加载广告
                AdSlotManager.getInstance().loadAd(2000, callback = this@RewardAdDialog2, scope = lifecycleScope)
            }
        }
        // This goes through the overridden dismissAllowingStateLoss, which plays the shrink
        // animation before the real dismissal.
        binding.closeButton.setOnClickListener {
            //关闭弹窗
            dismissAllowingStateLoss()
        }
        //预加载广告
        AdSlotManager.getInstance().loadAd(
            1041,
            resources.getDimension(R.dimen.Dz2z659zzzD).toInt(),
            0,
            object : AdLoadCallback {
                // The slot 1041 ad is shown in adContainer with its own listener, so its events
                // never reach this dialog's onAdError or onAdReported. The container is hidden
                // again on an error or a report.
                override fun onAdLoaded(adFlyweight: AdFlyweight) {
                    //显示广告
                    binding.adContainer.setVisible()
                    adFlyweight.show(
                        requireActivity(), binding.adContainer,
                        object : AdEventListener {
                            override fun onAdShown() {
                            }

                            override fun onAdClicked() {
                            }

                            override fun onAdError(adError: ApiError) {
                                //隐藏广告
                                binding.adContainer.setGone()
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
                                //隐藏广告
                                binding.adContainer.setGone()
                            }

                        })
                }

                // On failure adContainer is left as it was.
                override fun onAdFailed() {

                }
            }, this@RewardAdDialog2.lifecycleScope
        )
        //监听任务完成
        ScopedViewModels.getViewModel(EventHub::class.java).observeEvent(
            this,
            AdStateChange::class.java.name,
            Lifecycle.State.STARTED,
            Dispatchers.Main.immediate,
            false
        ) { taskCompletedMessage: AdStateChange ->
            if (taskCompletedMessage.type == taskPosition) {
                // Only events whose type equals taskPosition are handled; the host gets a cancel
                // and then an affirm notification.
                notifyHostCancel()
                notifyHostAffirm()
                lifecycleScope.launch {
                    delay(250)
                    // After a 250 ms pause, the event's coins replace coinNum, so onDismiss posts
                    // this value. The count animation then runs again from 0, this time over 1000
                    // ms.
                    coinNum = taskCompletedMessage.coins
                    val coinTextView = binding.coinText
                    //金币动画
                    ValueAnimator.ofFloat(
                        0f,
                        TaskRewardManager.calculate(coinNum.toFloat())
                    )
                        .setDuration(1000)
                        .also {
                            it.interpolator = AccelerateInterpolator()
                            it.addUpdateListener(
                                TextAnimations.NumberTextUpdateListener(
                                    coinTextView,
                                    StringFormat.concat("%1\$01.", Strings.decode("", ""), "")
                                )
                            )
                            it.start()
                        }
                }
            }
        }
    }


    /**
     * 广告加载已展示
     */
    override fun onAdShown() {
    }

    /**
     * 广告加载已点击
     */
    override fun onAdClicked() {
        // A click on the rewarded ad requests slot 1040 through loadAdSimple, sized by a dimension
        // resource.
        AdSlotManager.getInstance().loadAdSimple(1040, resources.getDimension(R.dimen.Fqqqq991Fq2).toInt(), 0)
    }

    /**
     * 加载错误
     */
    override fun onAdError(adError: ApiError) {
        ErrorLogger.logError(Strings.decode("", ""))
        // Handled the same way as onAdFailed: log, then tell the host to affirm.
        notifyHostAffirm()
    }

    /**
     * 广告加载已完整播放
     */
    override fun onAdReported(
        uuid: String,
        slotId: Int,
        platformId: Int,
        adId: String,
        price: Long,
        adActivityTime: Long,
        requestId: String,
    ) {
        // After the hint, the ad details are reported under taskPosition; requestId is not part of
        // ServerTaskParams.
        showHint(Strings.decode("", ""))
        //上报金币广告
        TaskRewardManager.reportTask(
            taskPosition,
            ServerTaskParams(
                uuid,
                slotId,
                platformId,
                adId,
                price,
                adActivityTime
            )
        )
    }

    /**
     * Chains follow-up work to the end of another animator; only onAnimationEnd does anything.
     */
    private class AnimatorChainListener(
        private val animator: Animator,
        private val set: AnimatorSet,
    ) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            //no-op
        }

        /**
         * The press animator and the hand-wave set start together, and slot 2000, the same slot
         * the reward button requests, is loaded through loadAdSimple.
         */
        override fun onAnimationEnd(animation: Animator) {
            //启动按钮缩放动画
            animator.start()
            //启动手势动画
            set.start()
            //预先下载广告
            AdSlotManager.getInstance().loadAdSimple(2000)
        }

        override fun onAnimationCancel(animation: Animator) {
            //no-op
        }

        override fun onAnimationRepeat(animation: Animator) {
            //no-op
        }
    }

    /**
     * 广告加载成功，在弹窗中展示
     */
    override fun onAdLoaded(adFlyweight: AdFlyweight) {
        // The host is told to affirm, then the ad is shown inside contentLayout with this dialog
        // as listener, so its shown, clicked, error and reported callbacks land in the overrides
        // above.
        notifyHostAffirm()
        adFlyweight.show(requireActivity(), binding.contentLayout, this)
    }

    /**
     * 加载错误
     */
    override fun onAdFailed() {
        // Logs the failure and still sends notifyHostAffirm, so the host hears back on this path
        // too.
        ErrorLogger.logError(Strings.decode("", ""))
        notifyHostAffirm()
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): RewardDialogBinding {
        // attachToParent is false; the base dialog decides where the root view goes.
        return RewardDialogBinding.inflate(inflater, container, false)
    }

    /**
     * 关闭弹窗
     */
    override fun dismissAllowingStateLoss() {
        // 隐藏关闭按钮
        binding.closeButton.setGone()
        // The close button is hidden first so it cannot be tapped again while animationLayer
        // shrinks from scale 1 to 0 over 300 ms.
        ValueAnimator.ofFloat(1f, 0f).apply {
            addUpdateListener {
                val value = it.animatedValue as Float
                binding.animationLayer.scaleX = value
                binding.animationLayer.scaleY = value
            }
            duration = 300
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    // Calls the base implementation so the real dismissal happens once, after the
                    // shrink, without re-entering this override.
                    super@RewardAdDialog2.dismissAllowingStateLoss()
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            })
        }.start()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The listener is called first; then a RewardMessage with the current coinNum and a
        // WalletPlaceholder are each posted on EventHub with a delay of 0, before the base
        // onDismiss runs.
        rewardListener?.onReward()
        //金币动画
        val rewardMessage = RewardMessage(
            coinNum
        )
        ScopedViewModels.getViewModel(EventHub::class.java).post(RewardMessage::class.java.name, rewardMessage, 0L)
        //钱包刷新
        val walletPlaceholder = WalletPlaceholder()
        ScopedViewModels.getViewModel(EventHub::class.java).post(WalletPlaceholder::class.java.name, walletPlaceholder, 0L)
        super.onDismiss(dialog)
    }

    override fun onResume() {
        super.onResume()
        // Applied on every resume, so returning to the dialog sets the light status bar again.
        StatusBarHelper.setLightStatusBar(requireActivity(), true)
    }
}
