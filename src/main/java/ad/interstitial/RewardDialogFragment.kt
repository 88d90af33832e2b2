/*
 * Shows a full-screen reward dialog that the user can't cancel. It displays the configured novice
 * reward amount, plays a sound and fades in. Tapping the reward button disables the button, stops
 * the pulse and shows the RewardAdSupplier dialog. Then, by user type, it either loads two ad
 * slots at once and shows the higher-priced ad, or passes loading to RewardLoadCallback or
 * RewardLoadCallback2 through AdSlotManager. Public wrappers near the bottom expose the binding,
 * the supplier dialog, the animator, the countdown and claiming outside the class. claimReward
 * runs initViews2, which reports the task, calls openByType and dismisses the dialog after 300 ms.
 */
package ad.interstitial

import app.ads3.AdSlotManager
import app.ads4.AppPolicy
import app.dialog.PremiumChecker
import android.animation.ValueAnimator
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.ad.track.Strings as StringCodec
import com.app.mobile.ui.core.getUserType
import com.app.mobile.ui.core.openByType
import com.app.mobile.ui.core.createStatusDialog
import app.base.AppConfig
import ad.interstitial.RewardAdSupplier
import databinding.NoviceRewardDialogBinding as Binding
import app.events.EventNames
import app.ads4.AppPolicy as Features
import ad.cache.AdFlyweight
import ad.cache.FlyweightAd
import app.sound.SoundPlayer
import app.task.TaskRewardManager
import EllaVio.EventReporter
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.permission.setInvisible
import app.permission.setVisible
import app.permission.setGone
import ad.cache.AdEventListener
import ad.cache.AdValidator as AdReporter
import app.api.ApiError as AdError
import app.task.reward.ServerTaskParams as RewardAdInfo
import androidx.lifecycle.lifecycleScope
import com.app.mobile.ui.core.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.ad.track.Strings as StringDecoder
import app.ad.track.StringHelper
import EllaVio.EventReporter as EventTracker
import app.permission.ToastUtil

class RewardDialogFragment : BaseBindingFragment<Binding>() {
    
    /**
     * Holds the button's pulse animation if one was set; a tap cancels it so the scaling stops
     * before the ad flow starts.
     */
    var pulseAnimator: android.animation.Animator? = null
    /**
     * Created on first use, either by the first showRewardFlow call or by a dialogOf call.
     */
    private val rewardDialog: RewardAdSupplier<*> by lazy { 
        RewardAdSupplier<Any>()
    }

    /**
     * Built from the current user type plus a fixed suffix, so each user type reports under its
     * own name.
     */
    override fun getTrackingName(): String = EventNames.eventName(getUserType(), "_reward_dialog")

    /**
     * A 0.9 dim, top gravity and match-parent width and height make the dialog cover the whole
     * screen.
     */
    override fun getDimAmount(): Float = 0.9f

    override fun getGravity(): Int = Gravity.TOP

    override fun getHeight(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun getWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): Binding {
        return Binding.inflate(inflater, container, false)
    }

    override fun initViews() {
        // Neither dismissal nor back-cancel is allowed; within this class the dialog closes only
        // through dismissAllowingStateLoss in initViews2.
        setDismissible(false)
        setCancelable(false)
        
        // The limit is in hundredths and is divided by 100 for display.
        val noviceReward = AppConfig.getUploadLimits().limit
        // For a whole amount such as 12800, 12800 / 100 gives 128, which has three digits, so
        // zeroString(3) is passed to the amount view.
        if (noviceReward % 100 == 0) {
            val zeros = FirstTaskManager.zeroString((noviceReward / 100).toString().length)
            binding.amountView.setAmount(zeros, false)
        } else {
            // Otherwise the float text, e.g. 128.5 for 12850, is split by a decoded separator; the
            // length of each part gives its own zero string, and the two are joined with a dot.
            val split = (noviceReward / 100f).toString().split(StringCodec.decode("", ""))
            val zeros1 = FirstTaskManager.zeroString(split[0].length)
            val zeros2 = FirstTaskManager.zeroString(split[1].length)
            binding.amountView.setAmount("$zeros1.$zeros2", false)
        }
        
        // Only exactly 12800 plays the big sound; every other amount, larger ones included, plays
        // the small one.
        if (noviceReward == 12800) {
            SoundPlayer.play(com.app.mobile.ui.core.R.raw.reward_big)
        } else {
            SoundPlayer.play(com.app.mobile.ui.core.R.raw.reward_small)
        }
        
        // After a 500 ms pause, the fade view's alpha rises from 0.2 to 1 over 150 ms; the end
        // listener receives the fragment and the amount.
        lifecycleScope.launch {
            delay(500)
            binding.fadeView.setVisible()
            ValueAnimator.ofFloat(0.2f, 1.0f).apply {
                duration = 150
                addUpdateListener { 
                    binding.fadeView.alpha = this.animatedValue as Float
                }
                addListener(RewardAnimationEndListener(this@RewardDialogFragment, noviceReward))
                start()
            }
        }
        
        binding.rewardButton.setOnClickListener {
            // Disabling the tapped view stops a second tap from starting a second ad flow.
            it.isClickable = false
            pulseAnimator?.cancel()
            binding.tipView.setGone()
            showRewardFlow()
        }
        
        setDismissible(false)
        setCancelable(false)
    }

    /**
     * Builds an endless pulse between scale 1.0 and 1.1 that reverses every 500 ms and sets the
     * same scale on every passed view; the caller must start it and later cancel it.
     */
    private fun createPulseAnimator(vararg buttonViews: android.view.View): android.animation.Animator {
        val animator = ValueAnimator.ofFloat(1.0f, 1.1f)
        animator.addUpdateListener { valueAnimator ->
            val value = valueAnimator.animatedValue as Float
            for (view in buttonViews) {
                view.scaleX = value
                view.scaleY = value
            }
        }
        animator.repeatMode = ValueAnimator.REVERSE
        animator.repeatCount = -1
        animator.duration = 500
        return animator
    }

    fun showRewardFlow() {
        // The supplier dialog is shown first, and the fragment's own layout becomes invisible 300
        // ms later.
        rewardDialog.show(requireActivity().supportFragmentManager, StringCodec.decode("", ""))
        
        lifecycleScope.launch {
            delay(300)
            binding.layout.setInvisible()
        }
        
        // The first user type loads two slots at once. The second requests slot 2006 with internal
        // slot 1022. The third loads the internal slot first. All other types use the
        // requestAdSlot defaults 2001 and 1022.
        if (getUserType() == StringCodec.decode("", "")) {
            EventReporter.trackEvent(StringCodec.decode("", ""))
            lifecycleScope.launch {
                // Both slots load in parallel; the better paying ad is shown
                val availableAdDeferred = async { loadRewardAd() }
                val bestAdDeferred = async { loadShowAd() }
                val availableAd: AdFlyweight? = availableAdDeferred.await()
                // A result that isn't a FlyweightAd gets price -1, which falls below any
                // non-negative minimum.
                var bestAdCpm = if (availableAd is FlyweightAd) availableAd.price else -1

                val bestAd: AdFlyweight? = bestAdDeferred.await()
                var bestAdCpmShow = if (bestAd is FlyweightAd) bestAd.price else -1
                
                // A missing config or rate falls back to 300, which gives a minCpm of 3,000,000.
                val rewardRate = AppConfig.getConfig()?.rewardRate ?: 300
                val minCpm = rewardRate * 10000

                // Whatever ad wins, slot 1021 is also loaded when the feature is enabled, the
                // policy doesn't allow and the user isn't premium.
                if (Features.isEnabled()
                    && !AppPolicy.isAllowed()
                    && !PremiumChecker.isPremium()
                ) {
                    AdSlotManager.getLazyInstance().loadAdSimple(1021)
                }
                
                // Neither loaded ad reaches the minimum price: fall back to a fresh request
                if (bestAdCpm < minCpm && bestAdCpmShow < minCpm) {
                    // Loads slot 2005 and passes 1026 to RewardLoadCallback2 as the internal slot.
                    requestAdSlot(2005, 1026)
                } else {
                    var adInfo = availableAd
                    // The comparison is strict. A tie, e.g. both at 3,000,000, picks slot 1026 and
                    // its ad. With 3,200,000 against -1, slot 2005 and availableAd win.
                    if (bestAdCpm > bestAdCpmShow) {
                        FirstTaskManager.selectedAdSlot = 2005
                    } else {
                        FirstTaskManager.selectedAdSlot = 1026
                        adInfo = bestAd
                    }
                    
                    // If the fragment is detached, activity is null, and nothing is reported or
                    // shown.
                    val activity = this@RewardDialogFragment.activity
                    if (activity != null) {
                        EventReporter.sendEvent(StringCodec.decode("", ""))
                        if (adInfo != null) {
                            adInfo.showIn(activity, binding.layout, 
                                RewardAdCallback(this@RewardDialogFragment))
                        }
                    }
                }
            }
        } else if (getUserType() == StringCodec.decode("", "")) {
            requestAdSlot(2006)
        } else if (getUserType() == StringCodec.decode("", "")) {
            requestNextAd()
        } else {
            requestAdSlot()
        }
    }

    /**
     * Suspends until AdLoadCallback resumes the continuation with the result for slot 2005.
     */
    private suspend fun loadRewardAd(): AdFlyweight? = suspendCoroutine { continuation ->
        AdSlotManager.getLazyInstance()
            .loadAd(2005, callback = AdLoadCallback(continuation))
    }

    /**
     * Same as loadRewardAd, but for slot 1026 with AdShowCallback.
     */
    private suspend fun loadShowAd(): AdFlyweight? = suspendCoroutine { continuation ->
        AdSlotManager.getLazyInstance()
            .loadAd(1026, callback = AdShowCallback(continuation))
    }

    /**
     * Reports the trigger event, then loads the reward slot first; RewardLoadCallback2 receives
     * the internal slot and the fragment.
     */
    private fun requestAdSlot(rewardSlot: Int = 2001, 
                              internalSlot: Int = 1022) {
        EventReporter.trackEvent(
            EventNames.eventName(getUserType(), "_reward_ad_trigger"))
        
        AdSlotManager.getLazyInstance().loadAd(
            rewardSlot,
            callback = RewardLoadCallback2(internalSlot, this),
            scope = lifecycleScope
        )
    }

    /**
     * Reverses the order of requestAdSlot: the internal slot loads first, and RewardLoadCallback
     * receives the next slot.
     */
    fun requestNextAd(internalSlot: Int = 1022, 
                      nextSlot: Int = 2001) {
        EventReporter.trackEvent(
            EventNames.eventName(getUserType(), "_reward_ad_trigger"))
        
        AdSlotManager.getLazyInstance().loadAd(
            internalSlot,
            callback = RewardLoadCallback(nextSlot, this),
            scope = lifecycleScope
        )
    }

    /**
     * Created on first access; both onAdShown and onAdError dismiss it.
     */
    private val statusDialog by lazy { createStatusDialog() }

    /**
     * 加载并展示激励广告，首次加载没有结果时重新加载一次
     */
    private fun showRewardAd() {
        // Events from the ad that showRewardAd shows arrive here.
        val listener = object : AdEventListener {
            override fun onAdClicked() {
                EventTracker.logEvent(StringHelper.decode("", ""))
            }

            // Closes the status dialog and claims the reward, then shows overlay 1040, offset by
            // the overlay_offset dimension.
            override fun onAdShown() {
                statusDialog.dismissAllowingStateLoss()
                claimReward()
                EventTracker.logEvent(StringHelper.decode("", ""))
                lifecycleScope.launch {
                    OverlayManager.getInstance().show(
                        1040,
                        resources.getDimension(R.dimen.overlay_offset).toInt(),
                    )
                }
            }

            override fun onAdError(adError: AdError) {
                statusDialog.dismissAllowingStateLoss()
                ToastUtil.showText(StringHelper.decode("", ""))
                // 加载失败后允许再次点击
                binding.clickTarget.isClickable = true
            }

            // Keeps only the latest report in RewardAdHolder.lastShownAd, replacing any earlier
            // one.
            override fun onAdReported(
                uuid: String,
                slotId: Int,
                platformId: Int,
                adId: String,
                price: Long,
                adActivityTime: Long,
                requestId: String,
            ) {
                AdReporter.report("", "", uuid, "", "", adId, "", "", requestId)
                EventTracker.logEvent(StringHelper.decode("", ""))
                // 记录本次展示的广告信息
                RewardAdHolder.lastShownAd = RewardAdInfo(uuid, slotId, platformId, adId, price, adActivityTime)
            }
        }
        lifecycleScope.launch {
            // A null first result triggers one more load through reloadRewardAd; if that also
            // gives null, no ad is shown.
            val rewardAd = withContext(Dispatchers.IO) { loadRewardAd() }
                ?: withContext(Dispatchers.IO) { reloadRewardAd() }
            rewardAd?.show(requireActivity(), binding.layout, listener)
        }
    }

    private suspend fun reloadRewardAd(): AdFlyweight? = loadRewardAd()

    /**
     * 跟随动画的当前值缩放奖励图层
     */
    private fun bindScaleAnimation(animator: ValueAnimator) {
        animator.addUpdateListener {
            binding.scaleLayer.scaleX = animator.animatedValue as Float
            binding.scaleLayer.scaleY = animator.animatedValue as Float
        }
    }

    /**
     * 根据倒计时更新文本
     */
    private val onCountdownTick: (Int) -> Unit = { secondsRemaining ->
        if (secondsRemaining == 0) {
            // 倒计时结束，隐藏文本
            binding.countdownText.setGone()
        } else {
            // 更新倒计时文本
            binding.countdownText.text = "${secondsRemaining}s后自动领取"
        }
    }

    /**
     * 倒计时结束后，按钮仍可点击时自动领取
     */
    private val onCountdownFinish: () -> Unit = {
        val clickTarget = binding.clickTarget
        if (clickTarget.isClickable) {
            // performClick runs the same listener as a real tap, so automatic and manual claiming
            // take one path.
            clickTarget.performClick()
        }
    }

    // The forms the ad callbacks of this dialog reach it through
    fun createScaleAnimator(vararg buttonViews: android.view.View) = createPulseAnimator(*buttonViews)

    /**
     * Passing 0 hides the countdown text instead of showing "0s".
     */
    fun tickCountdown(secondsRemaining: Int) = onCountdownTick(secondsRemaining)

    // Claiming the reward once the reward ad closes: the task is reported, as when the ad is reported
    fun claimReward() = initViews2()

    fun finishCountdown() = onCountdownFinish()

    fun bindingOf(): Binding = binding

    fun dialogOf() = rewardDialog

    companion object {
        /**
         * Returns the same binding and supplier dialog as the instance methods above.
         */
        fun bindingOf(fragment: RewardDialogFragment): Binding = fragment.binding

        fun dialogOf(fragment: RewardDialogFragment) = fragment.rewardDialog
    }

    override fun initViews2() {
        val currentTask = FirstTaskManager.storedTask
        // A stored task priced above 3,000,000 picks one report type; any other price, or no
        // stored task, picks the other.
        val adType = if ((currentTask?.price ?: 0) > 3000000) {
            StringCodec.decode("", "")
        } else {
            StringCodec.decode("", "")
        }
        
        val version = FirstTaskManager.cachedConfig
        TaskRewardManager.getServerTaskManager().reportTask(adType, version)
        
        lifecycleScope.launch { 
            // SdkInitCoroutine is launched in lifecycleScope and not awaited, so openByType and
            // the dismissal don't wait for it.
            SdkInitCoroutine()
        }
        
        activity?.let {
            openByType(it)
        }
        
        // The dismissal waits 300 ms and allows state loss, so it goes through even after the
        // state has been saved.
        lifecycleScope.launch {
            delay(300)
            dismissAllowingStateLoss()
        }
    }
}
