/*
 * Shows a full-screen reward dialog and runs a rewarded ad from slot 2000 for one task, identified
 * by taskPosition. The content fades in, and a banner from slot 1041 is loaded only after the fade
 * ends. The claim button loads the rewarded ad and shows it inside dialogRoot, with this dialog as
 * the ad's event listener. When the ad reports a view, the task is reported to TaskRewardManager
 * and two collectors on BalanceRepository.rewardFlow start updating the progress text and bar.
 * AdStateChange events for the same taskPosition also reach the host. Dismissal shrinks the dialog
 * first, and the closing messages are posted on EventHub from onDismiss.
 */
package app.dialog

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.DialogInterface
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import androidx.core.animation.doOnEnd
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import ad.cache.AdFlyweight
import ad.cache.AdEventListener
import app.api.ApiError as AdError
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import app.databinding.RewardAdBinding
import app.dialog2.BalanceRepository
import app.dialog2.WalletPlaceholder
import eventhub.ScopedViewModels
import eventhub.EventHub
import app.event.AdStateChange
import app.permission.AppContextHolder
import app.logger.Logger.AdLogger as TelegramLogger
import app.permission.setInvisible
import app.permission.setVisible
import app.ad.track.Strings as StringDecoder
import app.ad.track.StringHelper
import app.task.RewardMessage
import app.task.TaskRewardManager
import app.task.reward.ServerTaskParams
import app.util.setStatusBarLightMode
import com.app.mobile.ui.core.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 激励广告弹窗 - 显示广告并上报任务奖励
 */
class RewardAdDialog : BaseRewardDialog<RewardAdBinding>() ,AdLoadCallback,AdEventListener{

    companion object {
        // The form the dialog factory calls
        fun create(coinNum: Int, taskPosition: String? = null) = newInstance(coinNum, taskPosition)

        /**
         * 创建弹窗实例
         * @param coinNum 子任务金币数
         * @param taskPosition 任务位置，用于上报时精准匹配当前任务
         */
        fun newInstance(coinNum: Int, taskPosition: String? = null): RewardAdDialog {
            // coinNum and taskPosition travel in the fragment arguments, so they are restored with
            // the fragment; initViews reads them back with the same decode calls.
            return RewardAdDialog().apply {
                arguments = Bundle().apply {
                    putInt(StringDecoder.decode("", ""), coinNum)
                    putString(StringDecoder.decode("", ""), taskPosition)
                }
            }
        }
    }

    /**
     * Filled from the arguments in initViews and 0 when the arguments are absent; onDismiss posts
     * it inside a RewardMessage.
     */
    var coinNum = 0

    /**
     * Key for three things: filtering AdStateChange events, matching reward progress entries and
     * reporting the task; it stays empty until initViews runs.
     */
    private var taskPosition: String = ""

    override fun getDimAmount() = 0.9f

    override fun getWidth() = WindowManager.LayoutParams.MATCH_PARENT

    override fun getHeight() = WindowManager.LayoutParams.MATCH_PARENT

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        RewardAdBinding.inflate(inflater, container, false)

    override fun initViews() {
        coinNum = arguments?.getInt(StringDecoder.decode("", "")) ?: 0
        taskPosition = arguments?.getString(StringDecoder.decode("", "")) ?: StringDecoder.decode("", "")

        // With outside taps and the back press both disabled, the user closes the dialog through
        // the close button's animated dismiss.
        setDismissOnOutsideTap(false)
        setCancelable(false)
        // Alpha goes from 0.1 to 1 over 300 ms, and showBannerAd runs only from doOnEnd, so the
        // banner request waits for the fade to finish.
        lifecycleScope.launch{
            binding.rewardContent.setVisible()
            ValueAnimator.ofFloat(0.1f, 1f).apply {
                duration = 300
                addUpdateListener {
                    binding.rewardContent.alpha = it.animatedValue as Float
                }
                doOnEnd { showBannerAd() }
                start()
            }
        }

        // 提前加载激励广告位
        AdSlotManager.instance.loadAdSimple(2000)

        // 领取按钮 - 加载激励广告
        var lastClickTime = 0L
        // Taps within 700 ms of the last accepted tap are dropped: after a tap accepted at 10000
        // ms, one at 10500 is ignored and one at 10701 loads the ad; lastClickTime lives in this
        // lambda and starts at 0 on each initViews call.
        binding.rewardButton.setOnClickListener {
            if (SystemClock.elapsedRealtime() - lastClickTime > 700) {
                lastClickTime = SystemClock.elapsedRealtime()
                notifyHostNeutral()
                // 加载激励广告
                AdSlotManager.instance.loadAd(2000, callback = this, lifecycleScope = lifecycleScope)
            }
        }

        // 关闭按钮
        binding.closeButton.setOnClickListener {
            // Calls the overridden version below, so the shrink animation plays before the dialog
            // actually closes.
            dismissAllowingStateLoss()
        }

        // 订阅全局广告状态广播，只处理当前任务位置的结果
        ScopedViewModels.getViewModel(EventHub::class.java).observeEvent(
            this,
            AdStateChange::class.java.name,
            Lifecycle.State.STARTED,
            Dispatchers.Main.immediate,
            false
        ) { event: AdStateChange ->
            if(event.type == taskPosition){
                // Reached only when event.type equals taskPosition; the host gets cancel and then
                // affirm before the delayed text update is launched in its own coroutine.
                notifyHostCancel()
                notifyHostAffirm()
                lifecycleScope.launch {
                    DelayedTextUpdateCoroutine(this@RewardAdDialog, event)
                }
            }
        }
    }

    /**
     * 加载并显示Banner广告
     */
    fun showBannerAd() {
        // Requests slot 1041 at ad_banner_width; on success it reveals bannerContainer, preloads
        // the next 1041 banner and shows the ad with a listener that ignores every event. The
        // preload reads AppContextHolder.appContext with !!, so it throws if that holder is unset,
        // and a failed load leaves the container untouched.
        AdSlotManager.instance.loadAd(1041, resources.getDimension(R.dimen.ad_banner_width).toInt(), 0, object : AdLoadCallback {
            /**
             * Banner广告加载成功
             * 显示广告并预加载下一个广告位
             */
            override fun onAdLoaded(adFlyweight: AdFlyweight) {
                // 1. 显示布局
                binding.bannerContainer.setVisible()
                // 2. 再加载下一个广告位（预加载）
                AdSlotManager.instance.loadAdSimple(1041, AppContextHolder.appContext!!.resources.getDimension(R.dimen.ad_banner_width).toInt(), 0)
                adFlyweight.show(requireActivity(), binding.bannerContainer, object : AdEventListener {
                    override fun onAdShown() {}

                    override fun onAdClicked() {}

                    override fun onAdError(adError: AdError) {}

                    override fun onAdReported(
                        uuid: String,
                        slotId: Int,
                        platformId: Int,
                        adId: String,
                        price: Long,
                        adActivityTime: Long,
                        requestId: String
                    ) {}
                })
            }

            /**
             * Banner广告加载失败
             */
            override fun onAdFailed() {
            }
        }, lifecycleScope)
    }

    /**
     * Hides the close button and scales dialogRoot from 1 to 0 over 300 ms; the base dismiss runs
     * only from onAnimationEnd, so each call to this method starts a fresh animation instead of
     * closing at once.
     */
    override fun dismissAllowingStateLoss() {
        binding.closeButton.setInvisible()
        ValueAnimator.ofFloat(1f, 0f).apply {
            addUpdateListener {
                val scale = it.animatedValue as Float
                binding.dialogRoot.scaleX = scale
                binding.dialogRoot.scaleY = scale
            }
            duration = 300
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    // 缩小动画结束后再真正关闭弹窗
                    super@RewardAdDialog.dismissAllowingStateLoss()
                }

                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationStart(animation: Animator) {}
            })
            start()
        }
    }

    /**
     * Runs on every dismissal path: it calls rewardListener when one is set, posts
     * RewardMessage(coinNum), a WalletPlaceholder and NoviceState(false) with zero delay, and only
     * then lets the base class finish.
     */
    override fun onDismiss(dialog: DialogInterface) {
        // 更新金币
        rewardListener?.onReward()
        val rewardMessage = RewardMessage(coinNum)
        ScopedViewModels.getViewModel(EventHub::class.java).post(RewardMessage::class.java.name, rewardMessage, 0L)

        val walletPlaceholder = WalletPlaceholder()
        ScopedViewModels.getViewModel(EventHub::class.java).post(WalletPlaceholder::class.java.name, walletPlaceholder, 0L)

        val noviceState = NoviceState(false)
        ScopedViewModels.getViewModel(EventHub::class.java).post(NoviceState::class.java.name, noviceState, 0L)
        super.onDismiss(dialog)
    }

    /**
     * 弹窗恢复时设置状态栏
     */
    override fun onResume() {
        super.onResume()
        // Applied after super.onResume; requireActivity throws if the fragment is not attached at
        // that point.
        requireActivity().setStatusBarLightMode(true)
    }

    override fun onAdShown() {
        // 广告显示时无需额外处理
    }

    override fun onAdClicked() {
        // A click on the rewarded ad preloads banner slot 1040 at banner width, while showBannerAd
        // displays slot 1041.
        AdSlotManager.instance.loadAdSimple(1040, resources.getDimension(R.dimen.ad_banner_width).toInt(), 0)
    }
    override fun onAdError(adError: AdError) {
        // 广告异常 → 打印日志
        TelegramLogger.logError(
            StringDecoder.decode("", "")
        )
        // Display errors and load failures both end in notifyHostAffirm, the same call made when
        // the ad loads.
        notifyHostAffirm()
    }

    /**
     * Marks the host as affirmed, hides the placeholder and shows the slot-2000 ad in dialogRoot;
     * passing this as the listener routes the ad's shown, clicked, error and reported callbacks to
     * the overrides in this class.
     */
    override fun onAdLoaded(adFlyweight: AdFlyweight) {
        notifyHostAffirm()
        binding.adPlaceholder.setInvisible()
        adFlyweight.show(requireActivity(), binding.dialogRoot,this)
    }

    /**
     * 广告加载失败回调
     */
    override fun onAdFailed() {
        // 广告异常 → 打印日志
        TelegramLogger.logError(
            StringDecoder.decode("", "")
        )
        notifyHostAffirm()
    }

    /**
     * 广告上报回调，上报任务并刷新奖励状态
     */
    override fun onAdReported(
        uuid: String,
        slotId: Int,
        platformId: Int,
        adId: String,
        price: Long,
        adActivityTime: Long,
        requestId: String
    ) {
        // Builds ServerTaskParams from the report, without requestId, and reports it under
        // taskPosition. It then launches both rewardFlow collectors in lifecycleScope, so every
        // report adds collectors that run until that scope ends.
        showHint(StringDecoder.decode("", ""))
        // 更新任务管理器 - 使用taskPosition匹配当前任务
        val adEvent = ServerTaskParams(uuid, slotId, platformId, adId, price, adActivityTime)
        TaskRewardManager.reportTask(taskPosition, adEvent)
        collectRewardState()
        collectRewardEvents()
    }

    override fun getTrackingName(): String = StringHelper.decode("", "")

    // The names the spare helpers use for the two reward subscriptions
    fun collectReward() = collectRewardState()

    /**
     * These public wrappers only forward to the private collectors, which keeps those collectors'
     * bodies in one place.
     */
    fun observeRewardEvents() = collectRewardEvents()

    /**
     * 订阅奖励事件
     */
    private fun collectRewardEvents() {
        // Reads the second component of rewardFlow and acts on each RewardProgress whose
        // rewardInfoPosition matches taskPosition. For each one, it animates an int from
        // alreadyWatchedTimes to todayEarned over 1200 ms with deceleration. Each frame shows the
        // value over totalEarned and sets the bar to their float ratio; for example, 2 to 5 with
        // totalEarned 10 ends at "5/10" and 0.5.
        lifecycleScope.launch {
            BalanceRepository.instance.rewardFlow.collect { (_, rewardEvents) ->
                rewardEvents.forEach {
                    if (it is RewardEvent.RewardProgress && it.data.rewardInfoPosition == taskPosition) {
                        ValueAnimator.ofInt(
                            it.data.alreadyWatchedTimes, it.data.todayEarned
                        ).apply {
                            duration = 1200
                            interpolator = DecelerateInterpolator()
                            addUpdateListener { animator ->
                                val coinsGet = animator.animatedValue as Int
                                binding.progressCount.text = "$coinsGet/${it.data.totalEarned}"
                                val progress = coinsGet.toFloat() / it.data.totalEarned.toFloat()
                                binding.progressBar.progress = progress
                            }
                            start()
                        }
                    }
                }
            }
        }
    }

    /**
     * 订阅奖励状态
     */
    private fun collectRewardState() {
        // Reads the nullable map in the first component and skips entries whose progress is null
        // or whose position differs. It sets values directly with no animation: 3 watched out of 6
        // shows "3/6" and 0.5, with the division done in Float.
        lifecycleScope.launch {
            BalanceRepository.instance.rewardFlow.collect { (progressMap, _) ->
                progressMap?.forEach { (rewardId, progress) ->
                    if (progress != null && rewardId.position == taskPosition) {
                        binding.progressCount.text = "${progress.alreadyWatchedTimes}/${progress.totalEarned}"
                        val progressValue = progress.alreadyWatchedTimes.toFloat() / progress.totalEarned
                        binding.progressBar.progress = progressValue
                    }
                }
            }
        }
    }

}
