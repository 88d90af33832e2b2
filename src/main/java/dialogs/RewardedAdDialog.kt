/*
 * Shows a full-screen reward dialog that the user cannot cancel. It animates a reward number,
 * plays sounds and loads ads into its banner and ad areas. A boolean argument picks one of two
 * layouts in initViews: the rewarded layout shows only the close control, while the other runs a
 * three-second countdown that taps the watch control, which opens a loading dialog and requests
 * the ad for slot 2001. The class is its own AdLoadCallback and AdEventListener, so the load,
 * show, click and report results of that request come back to the methods below. shownAtMillis
 * links the watch click to onAdLoaded, and dismissal posts events to the shared EventHub.
 */
package dialogs

import ad.interstitial.BaseBindingFragment
import app.dialog.AdRequestHelper
import app.dialog.PremiumChecker
import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator
import app.api.ApiError
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import EllaVio.EventReporter
import app.animation.ViewAnimations
import app.base.ActivityTracker
import app.base.AppConfig
import com.app.mobile.ui.core.R
import app.permission.AppContextHolder
import app.permission.CountdownTimer
import app.settings.AppSettings as GlobalPrefs
import databinding.RewardedDialogBinding
import eventhub.EventHub
import eventhub.ScopedViewModels
import events.AdLoadedEvent
import ad.interstitial.EmptyMarker
import app.progress.RemittingDialog
import app.sound.SoundPlayer
import app.ad.track.Strings as StringDecoder
import app.ad.track.StringHelper
import app.task.reward.ServerTaskParams
import app.task.TaskRewardManager
import ad.interstitial.FirstTaskManager as BriveLinManager
import ad.interstitial.getStoredTask
import ad.interstitial.loadBannerAd
import ad.interstitial.rewardAmount
import ad.interstitial.remittingValue
import app.text.StringConcat as FormatPatterns
import app.dialog2.WalletPlaceholder
import app.animation2.TextAnimations as NumberAnimations
import android.animation.ValueAnimator
import android.content.DialogInterface
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.permission.setInvisible
import app.permission.setVisible
import app.permission.setGone
import app.permission.ToastUtil

class RewardedAdDialog : BaseBindingFragment<RewardedDialogBinding>(), AdLoadCallback, AdEventListener {

    /**
     * Set by onWatchClicked from elapsedRealtime and read by onAdLoaded to time the loading
     * dialog; it stays 0 until the first watch click.
     */
    var shownAtMillis: Long = 0L

    /**
     * Read from settings on first use. Divided by 100 as the animation target, so 1250 animates up
     * to 12.5; initViews also compares it with 8888 to choose the sound.
     */
    val maxProgress: Int by lazy { AppConfig.settings().rewardAmount }

    /**
     * Lazy, so arguments are read on the first isRewarded call, after newInstance has set them;
     * with no arguments the value is false.
     */
    private val rewardedLazy: Lazy<Boolean> = lazy {
        arguments?.getBoolean(StringDecoder.decode("", "")) ?: false
    }

    /**
     * Built once on first use and reused by every show and dismiss below; its arguments carry
     * remittingValue from settings.
     */
    val loadingDialog: RemittingDialog by lazy {
        val remittingDialog = RemittingDialog()
        val bundle = Bundle()
        bundle.putInt(StringDecoder.decode("", ""), AppConfig.settings().remittingValue)
        remittingDialog.arguments = bundle
        remittingDialog
    }

    private fun onWatchClicked(view: View) {
        // Disabling the view blocks repeat taps, and it also stops the countdown's auto-click,
        // which checks isClickable, from sending a second request.
        view.isClickable = false
        EventReporter.emitEvent(StringHelper.decode("", ""))
        SoundPlayer.play(R.raw.watch_click)
        loadingDialog.show(requireActivity().supportFragmentManager, StringDecoder.decode("", ""))
        // Taken after show, so onAdLoaded measures from when the loading dialog appeared.
        shownAtMillis = SystemClock.elapsedRealtime()
        EventReporter.flushEvent(StringDecoder.decode("", ""))
        // Passing this sends the result to onAdLoaded or onAdFailed of this class.
        AdSlotManager.instance.loadAd(2001, callback = this, scope = lifecycleScope)
    }

    private fun onCloseClicked(view: View) {
        // Disabling stops a second close, including the auto-click in initViews2, which checks
        // isClickable first.
        view.isClickable = false
        EventReporter.emitEvent(StringHelper.decode("", ""))
        dismissAllowingStateLoss()
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): RewardedDialogBinding {
        return RewardedDialogBinding.inflate(inflater, container, false)
    }

    override fun getTrackingName(): String {
        return StringDecoder.decode("", "")
    }

    fun isRewarded(): Boolean {
        return rewardedLazy.value
    }

    override fun getDimAmount(): Float {
        return 0f
    }

    override fun getWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun initViews(): Unit {
        dialog?.window?.setType(99)
        // With both flags off, neither an outside touch nor back dismisses the dialog; only the
        // close handler does.
        setCanceledOnTouchOutside(false)
        isCancelable = false

        val left = binding.leftImage
        val right = binding.rightImage
        ViewAnimations.createHandWaveAnimator(left, right).start()

        val watchImage = binding.watchImage
        watchImage.setOnClickListener { onWatchClicked(it) }
        binding.closeText.setOnClickListener { onCloseClicked(it) }

        if (isRewarded()) {
            binding.closeText.setVisible()
            watchImage.setInvisible()
            ViewAnimations.createPressAnimator(binding.closeText).start()
            val progressText = binding.progressText
            // Runs from 0 to maxProgress/100 over 1.5 s with acceleration; the listener writes
            // each value into progressText through the progressStr pattern.
            val animator = ValueAnimator.ofFloat(0f, maxProgress / 100f).setDuration(1500L)
            val progressStr = FormatPatterns.compose("%1$01.", StringDecoder.decode("", ""), "")
            animator.setInterpolator(AccelerateInterpolator())
            animator.addUpdateListener(
                NumberAnimations.NumberTextUpdateListener(
                    progressText,
                    progressStr
                )
            )
            animator.start()
            binding.countdownText.setGone()
            // Preloads banner slot 1040 at the banner width and refreshes slot 1022, which
            // onAdClicked checks later.
            AdSlotManager.instance.loadAdSimple(
                1040,
                AppContextHolder.appContext!!.resources.getDimension(R.dimen.banner_ad_width).toInt(),
                0
            )
            AdSlotManager.instance.refreshAd(1022)
        } else {
            ViewAnimations.createPressAnimator(watchImage).start()
            val progressText = binding.progressText
            val animator = ValueAnimator.ofFloat(0f, maxProgress / 100f).setDuration(1500L)
            val progressStr = FormatPatterns.compose("%1$01.", StringDecoder.decode("", ""), "")
            animator.setInterpolator(AccelerateInterpolator())
            animator.addUpdateListener(
                NumberAnimations.NumberTextUpdateListener(
                    progressText,
                    progressStr
                )
            )
            animator.start()
            // An exact match plays the jackpot sound; any other value plays the normal one.
            if (maxProgress == 8888) {
                SoundPlayer.play(R.raw.reward_jackpot)
            } else {
                SoundPlayer.play(R.raw.reward_normal)
            }
            AdSlotManager.instance.refreshAd(2001)
            AdSlotManager.instance.refreshAd(1022)
            // After the countdown the watch button is pressed automatically
            CountdownTimer.launchCountdown(3, lifecycleScope, {
                binding.countdownText.text = getString(R.string.countdown_seconds, it)
            }, onFinish = {
                if (binding.watchImage.isClickable) {
                    binding.watchImage.performClick()
                }
            })
        }

        // Observes AdLoadedEvent while STARTED, but the notify sound waits until the fragment is
        // resumed.
        ScopedViewModels.getViewModel(EventHub::class.java)
            .observeEvent<AdLoadedEvent>(this, AdLoadedEvent::class.java.name, Lifecycle.State.STARTED, Dispatchers.Main.immediate, false) {
                lifecycleScope.launchWhenResumed {
                    SoundPlayer.play(R.raw.notify)
                }
            }
        // On load the container is made visible and the ad is placed in it; a failed load does
        // nothing.
        AdSlotManager.instance.loadBannerAd(1040, resources.getDimension(R.dimen.banner_ad_width).toInt(), 0, object : AdLoadCallback {
            override fun onAdLoaded(adFlyweight: AdFlyweight) {
                binding.adContainer.setVisible()
                activity?.let { activity -> adFlyweight.showIn(activity, binding.adContainer, null) }
            }

            override fun onAdFailed() {
            }
        }, lifecycleScope)
    }

    /**
     * Reports the stored task, shows the close-only layout with the same number animation, loads
     * the 1040 banner, finishes the task once resumed and closes the dialog automatically after
     * three seconds.
     */
    override fun initViews2(): Unit {

        val task = BriveLinManager.getStoredTask()
        // A missing task counts as price 0. Only a price above 3,000,000 picks the first key, so
        // 3,000,000 itself picks the second.
        val taskType = if ((task?.price ?: 0) > 3000_000L) StringDecoder.decode("", "") else StringDecoder.decode("", "")
        // cachedConfig is the value onAdReported stores for the slot 2001 ad.
        TaskRewardManager.taskReporter().report(taskType, BriveLinManager.cachedConfig)


        binding.closeText.setVisible()
        binding.watchImage.setInvisible()
        ViewAnimations.createPressAnimator(binding.closeText).start()
        val progressText = binding.progressText
        val animator = ValueAnimator.ofFloat(0f, maxProgress / 100f).setDuration(1500L)
        val progressStr = FormatPatterns.compose("%1$01.", StringDecoder.decode("", ""), "")
        animator.setInterpolator(AccelerateInterpolator())
        animator.addUpdateListener(NumberAnimations.NumberTextUpdateListener(progressText, progressStr))
        animator.start()

        AdSlotManager.instance.loadBannerAd(1040, AppContextHolder.appContext!!.resources.getDimension(R.dimen.banner_ad_width).toInt(), 0, object : AdLoadCallback {
            override fun onAdLoaded(adFlyweight: AdFlyweight) {
                binding.adContainer.setVisible()
                activity?.let { activity -> adFlyweight.showIn(activity, binding.adContainer, null) }
            }

            override fun onAdFailed() {
            }
        }, lifecycleScope)

        lifecycleScope.launchWhenResumed {
            TaskRewardManager.finishTask(true)
        }
        CountdownTimer.launchCountdown(3, lifecycleScope, {}, onFinish = {
            if (binding.closeText.isClickable) {
                binding.closeText.performClick()
            }
        })
    }

    /**
     * Called for the slot 2001 request made in onWatchClicked.
     */
    override fun onAdLoaded(adFlyweight: AdFlyweight) {
        EventReporter.logEvent(StringHelper.decode("", ""))
        lifecycleScope.launchWhenResumed {

            // Keep the loading dialog visible for at least two seconds
            val requestTime = SystemClock.elapsedRealtime()
            // Example: with the watch tap at 10,000 ms and the load at 10,500 ms, it waits 1,500
            // ms; if 2,000 ms or more have passed, it shows at once.
            if (requestTime - shownAtMillis < 2000L) {
                delay(2000L - (requestTime - shownAtMillis))
            }

            // The isAdded check skips the dismiss when the loading dialog is no longer attached.
            if (loadingDialog.isAdded) {
                loadingDialog.dismissAllowingStateLoss()
            }
            // Passing this as listener routes onAdShown, onAdClicked and onAdReported of this ad
            // to the methods below.
            activity?.let { adFlyweight.showIn(it, binding.adLayout, this@RewardedAdDialog) }
        }
    }

    /**
     * The watch control stays unclickable after a failure, so this dialog makes no new request; it
     * only closes the loading dialog and shows a toast.
     */
    override fun onAdFailed() {
        if (loadingDialog.isAdded) {
            loadingDialog.dismissAllowingStateLoss()
        }
        ToastUtil.showText(StringHelper.decode("", ""))
    }

    override fun onAdShown() {
        EventReporter.recordEvent(StringHelper.decode("", ""))
    }

    override fun onAdClicked() {
        markVisible()
        EventReporter.queueEvent(StringDecoder.decode("", ""))


        if (loadingDialog.isAdded) {
            loadingDialog.dismissAllowingStateLoss()
        }

        // Hides the countdown once the ad has been clicked.
        binding.countdownText.setGone()

        // Runs on lifecycleScope, so it is cancelled if the fragment is destroyed during the 10 s
        // wait. After the wait it loads slot 1022 only when that slot has an ad and the user is
        // not premium.
        lifecycleScope.launch {
            delay(10000L)
            if (AdSlotManager.instance.hasAdForSize(1022, 0, 0) && !PremiumChecker.isPremium()) {
                EventReporter.flushEvent(StringDecoder.decode("", ""))
                AdSlotManager.instance.loadAd(1022, callback = object : AdLoadCallback {
                    override fun onAdLoaded(adFlyweight: AdFlyweight) {
                        EventReporter.logEvent(StringHelper.decode("", ""))
                        // Shows in the activity ActivityTracker reports as current rather than
                        // this fragment's own activity; if there is none, the ad is not shown.
                        ActivityTracker.instance.currentActivity?.let {
                            adFlyweight.showIn(it, binding.adLayout, object : AdEventListener {
                                override fun onAdShown() {
                                    EventReporter.recordEvent(StringHelper.decode("", ""))
                                }

                                override fun onAdClicked() {
                                    EventReporter.queueEvent(StringDecoder.decode("", ""))
                                    // A click on the follow-up ad refreshes slot 1020, and so does
                                    // its load failure.
                                    AdSlotManager.instance.refreshAd(1020)
                                }

                                override fun onAdError(adError: ApiError) {
                                }

                                override fun onAdReported(uuid: String, slotId: Int, platformId: Int, adId: String, price: Long, adActivityTime: Long, requestId: String) {
                                    AdValidator.validateParams("", "", uuid, "", "", adId, "", "", requestId)
                                    EventReporter.sendEvent(StringHelper.decode("", ""))
                                }
                            })
                        }
                    }

                    override fun onAdFailed() {
                        AdSlotManager.instance.refreshAd(1020)
                    }
                }, scope = lifecycleScope)
            }
        }
        // Clears and hides the banner, then preloads slot 1040 again and refreshes slot 1022.
        binding.adContainer.removeAllViews()
        binding.adContainer.setGone()
        AdSlotManager.instance.loadAdSimple(1040, AppContextHolder.appContext!!.resources.getDimension(R.dimen.banner_ad_width).toInt(), 0)
        AdSlotManager.instance.refreshAd(1022)
    }

    override fun onAdError(adError: ApiError) {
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
        // Runs for the slot 2001 ad; the stored ServerTaskParams is what initViews2 passes to the
        // task reporter.
        AdValidator.validateParams("", "", uuid, "", "", adId, "", "", requestId)
        EventReporter.sendEvent(StringHelper.decode("", ""))
        BriveLinManager.cachedConfig = ServerTaskParams(uuid, slotId, platformId, adId, price, adActivityTime)
    }


    /**
     * After the base dismissal it posts an EmptyMarker to the hub with zero delay, then passes a
     * WalletPlaceholder event and the same hub to AdRequestHelper.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        ScopedViewModels.getViewModel(EventHub::class.java)
            .post(EmptyMarker::class.java.name, EmptyMarker(), 0L)
        val walletEvent = WalletPlaceholder()
        val eventBus = ScopedViewModels.getViewModel(EventHub::class.java)
        val walletName = WalletPlaceholder::class.java.name
        AdRequestHelper.requestAd("", "", walletName, eventBus, walletName, walletEvent, 0L)
    }


    companion object Factory {
        /**
         * The default false gives the countdown and watch flow; true gives the close-only layout.
         */
        fun newInstance(rewarded: Boolean = false): RewardedAdDialog {
            val dialog = RewardedAdDialog()
            val bundle = Bundle()
            bundle.putBoolean(StringDecoder.decode("", ""), rewarded)
            dialog.arguments = bundle
            return dialog
        }
    }
}
