/*
 * Full-screen, non-cancelable dialog that runs a three-step countdown, then loads and shows an ad
 * from slot 2001; it is both the load callback and the ad event listener. When the entry animation
 * ends, the icon animations start and slots 2001 and 1020 are preloaded. The countdown finishing
 * or a tap on the close button calls showAd, which the adShowing flag keeps from starting a second
 * load while one is active. A loaded ad appears no sooner than 2000 ms after showAd, and only
 * while the fragment is resumed. A reported ad finishes the reward task, reports it to the server
 * and dismisses the dialog, while a click schedules an optional second ad from slot 1020.
 */
package ad.interstitial

import android.animation.Animator
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.ad.track.Strings
import app.ad.track.StringHelper
import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import app.animation.ViewAnimations
import app.api.ApiError
import app.base.ActivityTracker
import app.base.AppConfig
import app.base.BaseDialogFragment
import app.databinding.AdLoadingBinding
import eventhub.ScopedViewModels
import eventhub.EventHub
import app.permission.CountdownTimer as CountdownHelper
import app.permission.ToastUtil
import app.permission.setGone
import app.service.PlaceholderD
import app.sound.SoundPlayer
import app.task.TaskRewardManager
import app.task.reward.ServerTaskParams
import EllaVio.EventReporter
import com.app.mobile.ui.core.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AdLoadingFragment : BaseDialogFragment<AdLoadingBinding>(), 
                          AdLoadCallback,
                          AdEventListener {

    /**
     * Elapsed-realtime stamp taken in showAd; onAdLoaded measures its 2000 ms minimum gap from
     * this value.
     */
    private var lastShownTime = 0L
    /**
     * Guard for showAd: set before loading and cleared only by onAdFailed or onAdError, so
     * repeated taps or a late countdown do nothing while a load is in flight.
     */
    private var adShowing = false
    /**
     * Set when the countdown ends and not reset here, so every later onResume calls showAd again,
     * which the adShowing guard turns away while a load is active.
     */
    private var pendingShow = false

    override fun getTrackingName(): String = StringHelper.decode("", "")

    override fun getDimAmount(): Float = 0f

    override fun getWidth(): Int = WindowManager.LayoutParams.MATCH_PARENT

    override fun getHeight(): Int = WindowManager.LayoutParams.MATCH_PARENT

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): AdLoadingBinding =
        AdLoadingBinding.inflate(inflater, container, false)

    override fun initViews() {
        // With both flags off, outside touches and back presses do not close the dialog; in this
        // class it is only dismissed in onAdReported.
        isCanceledOnTouchOutside = false
        isCancelable = false
        
        // 启动特效动画
        startIconAnimations()
        //点击了关闭
        binding.closeButton.setOnClickListener { showAd(false) }

        // Counts down from 3 with the remaining value formatted into the label; if the countdown
        // finishes while not resumed, showAd is left to onResume through pendingShow.
        CountdownHelper.instance.launchCountdown(3, lifecycleScope, onTick = {
            binding.countdownText.text = getString(R.string.BBkkk8kk7, it)
        }, onFinish = {
            //倒计时结束，显示广告
            pendingShow = true
            binding.countdownText.setGone()
            binding.closeButton.isClickable = false
            if(isResumed)showAd(true)
        })

        val localRate = TaskRewardManager.instance.taskRates().getLocalTaskRate()
        val uploadRateLimit = AppConfig.instance.getUploadLimits().limit
        // The displayed reward is the upload limit divided by the local task rate, e.g. a limit of
        // 100 and a rate of 4 shows 25.
        val rewardAmount = uploadRateLimit / localRate
        binding.rewardText.text = rewardAmount.toString()
        binding.animationView.setAnimation(Strings.decode("", ""))
        binding.animationView.setImageAssetsFolder(Strings.decode("", ""))
        binding.animationView.addAnimatorListener(object: Animator.AnimatorListener {
            override fun onAnimationRepeat(p0: Animator) = Unit
            override fun onAnimationCancel(p0: Animator) = Unit
            override fun onAnimationStart(p0: Animator) = Unit
            // Replays the animation 600 ms after each end, giving an endless loop; running in
            // lifecycleScope ends it when the fragment is destroyed.
            override fun onAnimationEnd(p0: Animator) {
                lifecycleScope.launch {
                    delay(600)
                    binding.animationView.playAnimation()
                }
            }
        })
        SoundPlayer.playRawSound(R.raw.Axxxx5139Ax)
    }

    fun startIconAnimations() {
        val pressAnimator = ViewAnimations.createPressAnimator(binding.iconFirst)
        val handWaveAnimator = ViewAnimations.createHandWaveAnimator(binding.iconSecond, binding.iconThird)
        val dialogEnterAnimator = ViewAnimations.createDialogEnterAnimator(binding.layer)
        dialogEnterAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(p0: Animator) = Unit
            override fun onAnimationCancel(p0: Animator) = Unit
            override fun onAnimationStart(p0: Animator) = Unit
            // Preloading waits for the entry animation, so both slots start fetching only after
            // the dialog is fully on screen.
            override fun onAnimationEnd(p0: Animator) {
                pressAnimator.start()
                handWaveAnimator.start()
                
                // 开始预加载广告
                AdSlotManager.instance.preloadAd(2001)
                AdSlotManager.instance.preloadAd(1020)

                binding.animationView.playAnimation()
            }
        })
        dialogEnterAnimator.start()
    }

    fun showAd(auto: Boolean) {
        if(adShowing)return
        adShowing = true
        // The recorded event name depends on auto, which separates the countdown path from the
        // close-button path.
        EventReporter.recordEvent(StringHelper.decode(if(auto) "" else "", ""))
        SoundPlayer.playRawSound(R.raw.AyA344yyy9y)
        notifyHostNeutral()
        lastShownTime = SystemClock.elapsedRealtime()
        // Results come back to this fragment's onAdLoaded or onAdFailed, and the load is tied to
        // lifecycleScope.
        AdSlotManager.instance.loadAd(2001, callback = this, scope = lifecycleScope)
    }

    override fun onAdLoaded(adFlyweight: AdFlyweight) {

        //显示广告
        lifecycleScope.launchWhenResumed {
            val now = SystemClock.elapsedRealtime()
            //间隔时间
            if(now - lastShownTime < 2000){
                // Pads the wait to 2000 ms, e.g. an ad loaded 500 ms after showAd waits another
                // 1500 ms.
                delay(2000 - (now - lastShownTime))
            }

            notifyHostAffirm()

            // Passing this fragment as listener routes onAdShown, onAdClicked and onAdReported
            // back here.
            adFlyweight.show(requireActivity(), binding.layout, this@AdLoadingFragment)
        }
    }

    /**
     * Clearing the guard lets a later tap or onResume retry the load.
     */
    override fun onAdFailed() {
        notifyHostAffirm()
        adShowing = false
        ToastUtil.showText(StringHelper.decode("", ""))
    }

    //on resume 后才能调用显示
    override fun onResume() {
        super.onResume()
        lifecycleScope.launch {
            // Waits 400 ms after resuming before retrying a show that the countdown already asked
            // for.
            delay(400)
            if(pendingShow)showAd(true)
        }
    }

    override fun onAdReported(uuid: String, slotId: Int, platformId: Int, adId: String, price: Long, adActivityTime: Long, requestId: String) {
        AdValidator.validateParams("", "", uuid, "", "", adId, "", "", requestId)
        EventReporter.recordEvent(StringHelper.decode("", ""))
        TaskRewardManager.instance.incrementCounterC()
        lifecycleScope.launchWhenResumed {
            showHint(Strings.decode("", ""))
            //按金额是否超过阈值选择目标页面
            val first = FirstTaskManager.instance.storedTask
            // Adds the stored first task's price (0 if none) before comparing, e.g. 2500000 plus
            // 600000 gives 3100000, which exceeds 3000000 and picks the first page.
            val targetPage = if ((price + (first?.price ?: 0)) > 3000000L) Strings.decode("", "") else Strings.decode("", "")
            val taskManager = TaskRewardManager.instance
            //提交任务
            taskManager.finishTask(true)
            taskManager.serverTaskManager.reportTask(targetPage, ServerTaskParams(uuid, slotId, platformId, adId, price, adActivityTime))
            // Runs inside launchWhenResumed after the task is reported, so the dialog closes only
            // once the reward is submitted.
            dismissAllowingStateLoss()
        }
    }

    /**
     * Unlike onAdFailed, this only clears the guard, with no notifyHostAffirm call or toast.
     */
    override fun onAdError(error: ApiError) {
        adShowing = false
    }

    override fun onAdShown() {
        EventReporter.recordEvent(StringHelper.decode("", ""))
    }

    override fun onAdClicked() {
        //收到 广告的 点击
        EventReporter.recordEvent(StringHelper.decode("", ""))

        val eventHub = ScopedViewModels.getViewModel(EventHub::class.java)
        val eventName = PlaceholderD::class.java.name
        // The observer lives until DESTROYED, and every click registers another one.
        eventHub.observeEvent(this, eventName, Lifecycle.State.DESTROYED, Dispatchers.Main.immediate, false) { _: PlaceholderD ->
            EventReporter.recordEvent(StringHelper.decode("", ""))
        }
        notifyHostAffirm()

        //10 秒后尝试显示第二个广告
        lifecycleScope.launch {
            delay(10_000)
            //有二级广告吗
            if(AdSlotManager.instance.hasAdForSize(1020, 0, 0)){
                AdSlotManager.instance.loadAd(1020, callback = object :
                    AdLoadCallback {
                    override fun onAdLoaded(adFlyweight: AdFlyweight) {
                        // Shows in the currently tracked activity and skips when there is none;
                        // passing null as listener keeps its events from reaching this fragment.
                        val activity = ActivityTracker.instance.currentActivity ?: return
                        adFlyweight.show(activity, binding.layout, null)
                    }

                    override fun onAdFailed() = Unit
                }, scope = lifecycleScope)
            }
        }
    }
}
