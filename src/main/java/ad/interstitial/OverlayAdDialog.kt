/*
 * A full-screen, non-cancelable dialog that fades in to show an upload-limit value, then runs an
 * ad flow when the confirm button is tapped. loadOverlayAd tries to show slot 1023 inside
 * adContainer, and if that fails it falls back to showAdDialog. showAdDialog loads slot 2002 and
 * shows it over the root view after a delay. If that load fails, the dialog opens AdLoadActivity
 * instead, and onActivityResult closes the dialog once that activity returns. The closed flag is
 * shared by both loads: after showAdDialog sets it, a late overlay callback no longer shows or
 * falls back. FirstTaskManager.cachedConfig is written in onAdReported and read in onCloseClicked.
 */
package ad.interstitial

import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import ad.cache.AdFlyweight
import app.base.ActivityTracker
import app.base.AppConfig
import app.base.BaseActivity
import app.base.BaseDialogFragment
import EllaVio.EventReporter
import app.permission.ToastUtil
import app.progress.SpinnerDialogFragment
import app.sound.SoundPlayer
import app.ad.track.StringHelper
import app.task.TaskRewardManager
import app.events.EventNames
import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.app.mobile.ui.core.R
import com.app.mobile.ui.core.openByType
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import RewardDialogViews.OverlayAdBinding
import androidx.lifecycle.lifecycleScope
import ad.cache.AdEventListener
import ad.cache.AdValidator
import app.api.ApiError
import app.task.reward.ServerTaskParams
import app.ads3.AdSlotManager as SlotManager
import app.events.EventNames.eventName
import app.permission.setInvisible
import app.permission.setVisible
import app.permission.setGone

class OverlayAdDialog : BaseBindingFragment<OverlayAdBinding>() {
    /**
     * Set only by showAdDialog. Both overlay callbacks check it, so an overlay result that arrives
     * after the fallback has started is ignored.
     */
    var closed = false

    /**
     * Set on both success and failure of the overlay load, so it marks that the load has finished
     * rather than that an ad appeared.
     */
    var adShown = false

    /**
     * onConfirmClick cancels it with a safe call, so the click works whether or not a pulse was
     * ever assigned.
     */
    var pulseAnimator: Animator? = null

    /**
     * Built on the first getProgressDialog call and then reused, so a later dismiss reaches the
     * same instance that was shown.
     */
    private val progressDialogLazy = lazy {
        ScreenFactory()
    }

    private val loadingDialogLazy = lazy {
        CoreUiProviderLambda()
    }

    override fun getDimAmount(): Float = 0f

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): OverlayAdBinding = OverlayAdBinding.inflate(inflater, container, false)

    override fun initViews() {
        isDismissible = false
        isCancelable = false
        // Example with divisor 100: a count of 500 passes the modulo check and shows "5", while a
        // count of 250 takes the float branch and shows "2.5".
        val limits = AppConfig.instance.getUploadLimits()
        val count = limits.count
        // Whole values are shown without a fraction
        if (count % 100 == 0) {
            binding.countView.setValue("${count / limits.divisor}", false)
        } else {
            binding.countView.setValue("${count / limits.divisor.toFloat()}", false)
        }
        // The sound plays only when count matches this exact value.
        if (count == 6660) {
            SoundPlayer.play(R.raw.reward_sound)
        }
        // After 500 ms the content is made visible and its alpha rises from 0.2 to 1 over 150 ms.
        // LaunchAnimatorListener gets this dialog so it can act on the animation's lifecycle
        // events.
        lifecycleScope.launch {
            delay(500)
            binding.contentView.setVisible()
            val animator = ValueAnimator.ofFloat(0.2f, 1f)
            animator.duration = 150
            animator.addUpdateListener { animateAlpha(animator) }
            animator.addListener(LaunchAnimatorListener(this@OverlayAdDialog))
            animator.start()
        }
        binding.confirmButton.setOnClickListener {
            onConfirmClick(it)
        }
        isDismissible = false
        isCancelable = false
    }

    override fun getGravity(): Int = Gravity.TOP

    override fun getWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun getHeight(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun getTrackingName(): String = StringHelper.decode("", "")

    /**
     * The close event depends on the stored task price: anything above 3,000,000 picks the first
     * name, and a missing task counts as 0. The report sends whatever onAdReported last stored in
     * cachedConfig, and the activity started here returns through onActivityResult with request
     * code 1012.
     */
    override fun onCloseClicked() {
        val task = FirstTaskManager.instance.getStoredTask()
        val closeJudgeEvent = if ((task?.price ?: 0) > 3 * 100 * 10000) {
            StringHelper.decode("", "")
        } else {
            StringHelper.decode("", "")
        }
        TaskRewardManager.instance.getServerTaskManager().reportTask(closeJudgeEvent, FirstTaskManager.cachedConfig)
        lifecycleScope.launch { StartupTask.start() }
        val intent = Intent(requireActivity(), AdLoadActivity::class.java)
        startActivityForResult(intent, 1012)
    }

    private fun animateAlpha(
        animator: ValueAnimator,
    ) {
        this@OverlayAdDialog.binding.contentView.alpha = animator.animatedValue as Float
    }

    /**
     * The current activity is finished only when it exists and is not a BaseActivity; BaseActivity
     * hosts are left open.
     */
    fun finishHostActivity() {
        val host = ActivityTracker.instance.currentActivity
        if (host !is BaseActivity && host != null) {
            host.finish()
        }
    }

    fun getLoadingDialog(): BaseDialogFragment<*> = loadingDialogLazy.value

    fun getProgressDialog(): SpinnerDialogFragment = progressDialogLazy.value

    /**
     * The scale goes from 1 to 1.1 and back every 500 ms, so one full pulse takes 1 s. It repeats
     * until cancelled, and the caller must start it.
     */
    fun createPulseAnimator(vararg buttonViews: View): Animator {
        val animator = ValueAnimator.ofFloat(1f, 1.1f)
        animator.addUpdateListener { applyPulseScale(buttonViews, it) }
        animator.repeatMode = ValueAnimator.REVERSE
        animator.repeatCount = ValueAnimator.INFINITE
        animator.duration = 500
        return animator
    }

    private fun applyPulseScale(
        buttonViews: Array<out View>,
        valueAnimator: ValueAnimator,
    ) {
        val scale = valueAnimator.animatedValue as Float
        for (view in buttonViews) {
            view.scaleX = scale
            view.scaleY = scale
        }
    }

    fun loadOverlayAd() {
        EventReporter.trackEvent(EventNames.eventName(getTrackingName(), "_novice_overlap_ad_trigger"))
        AdSlotManager.getInstance().loadAd(
            1023,
            callback = object : AdLoadCallback {
                override fun onAdLoaded(ad: AdFlyweight) {
                    adShown = true
                    getProgressDialog().dismissAllowingStateLoss()
                    EventReporter.recordEvent(EventNames.eventName(getTrackingName(), "_novice_overlap_ad_load_success"))
                    // With no current activity the method returns after dismissing the progress
                    // dialog, and nothing is shown.
                    val activity = ActivityTracker.instance.currentActivity ?: return
                    if (!closed) {
                        ad.showIn(activity, binding.adContainer, OverlayAdListener(this@OverlayAdDialog))
                    }
                }

                override fun onAdFailed() {
                    adShown = true
                    getProgressDialog().dismissAllowingStateLoss()
                    // The button is made clickable again because onConfirmClick disabled it.
                    binding.confirmButton.isClickable = true
                    if (!closed) {
                        showAdDialog()
                    }
                }
            },
            scope = lifecycleScope,
        )
    }

    /**
     * closed is set before the slot 2002 load so pending overlay callbacks skip their work.
     * adContainer is made invisible after 300 ms, which keeps its layout space while the loading
     * dialog covers the screen.
     */
    fun showAdDialog() {
        finishHostActivity()
        closed = true
        getLoadingDialog().show(requireActivity().supportFragmentManager, StringHelper.decode("", ""))
        lifecycleScope.launch {
            delay(300)
            binding.adContainer.setInvisible()
        }
        EventReporter.trackEvent(EventNames.eventName(getTrackingName(), "_ad_trigger"))
        AdSlotManager.getInstance().loadAd(
            2002,
            callback = object : AdLoadCallback {
                override fun onAdLoaded(ad: AdFlyweight) {
                    EventReporter.recordEvent(EventNames.eventName(getTrackingName(), "_ad_load_success"))
                    val adManager = AdSlotManager.getInstance()
                    // On success slots 1024 and 1012 are preloaded, and the ad itself is shown
                    // later by AdShowDelayed.
                    adManager.preloadAd(1024)
                    adManager.preloadAd(1012)
                    lifecycleScope.launch {
                        AdShowDelayed(ad)
                    }
                }

                override fun onAdFailed() {
                    // On failure the dialog falls back to AdLoadActivity with request code 1012.
                    // The button is made clickable again so the flow can be retried.
                    getLoadingDialog().dismissAllowingStateLoss()
                    ToastUtil.showText(StringHelper.decode("", ""))
                    binding.confirmButton.isClickable = true
                    AdSlotManager.getInstance().preloadAd(1020)
                    val intent = Intent(requireActivity(), AdLoadActivity::class.java)
                    startActivityForResult(intent, 1012)
                }
            },
            scope = lifecycleScope,
        )
    }


    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The ad activity reports completion with its own request code as result
        if (requestCode == 1012 && resultCode == 1012) {
            openByType(requireActivity())
            // Waiting 300 ms before dismissing gives openByType time to run before the dialog goes
            // away.
            lifecycleScope.launch { delay(300); dismissAllowingStateLoss() }
        }
    }

    private fun onConfirmClick(view: View) {
        // The button is disabled to stop repeated taps from launching more coroutines. The failure
        // paths make it clickable again.
        view.isClickable = false
        pulseAnimator?.cancel()
        binding.footerView.setGone()
        lifecycleScope.launch { DialogCoroutine(this@OverlayAdDialog) }
    }

    // The names the other parts of this dialog reach it under
    fun getTrackingPrefix(): String = getTrackingName()

    val trackingPrefix: String
        @JvmName("trackingPrefixValue") get() = getTrackingName()

    /**
     * Same reason: the default JVM getter getLoadingDialog() would clash with the existing
     * function of that name.
     */
    val loadingDialog: BaseDialogFragment<*>
        @JvmName("loadingDialogValue") get() = getLoadingDialog()

    fun adVisible() = markVisible()

    /**
     * The loading dialog stays on screen during the one-second wait, and the ad is attached to the
     * dialog's root view.
     */
    private suspend fun AdShowDelayed(adFlyweight: AdFlyweight) {
        delay(1000)
        adFlyweight.show(
            requireActivity(),
            binding.root,
            object : AdEventListener {
                override fun onAdShown() {
                    EventReporter.recordEvent(
                        eventName(trackingPrefix, "_ad_click"),
                    )
                }

                override fun onAdClicked() {
                    // The loading dialog is dismissed only here or on error, so until then it
                    // covers the screen while the ad runs.
                    loadingDialog.dismissAllowingStateLoss()
                    adVisible()
                    EventReporter.recordEvent(
                        eventName(trackingPrefix, "_ad_show"),
                    )
                    lifecycleScope.launch { DelayedTriggerTask(this@OverlayAdDialog) }
                }

                override fun onAdError(adError: ApiError) {
                    loadingDialog.dismissAllowingStateLoss()
                    ToastUtil.showText(StringHelper.decode("", ""))
                    // The button is made clickable again so the user can tap confirm to retry.
                    binding.confirmButton.isClickable = true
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
                    AdValidator.validateParams("", "", uuid, "", "", adId, "", "", requestId)
                    EventReporter.recordEvent(
                        eventName(trackingPrefix, "_ad_close"),
                    )
                    // The ad's report fields are stored here so that onCloseClicked can later send
                    // them with its close event.
                    FirstTaskManager.cachedConfig = ServerTaskParams(
                        uuid,
                        slotId,
                        platformId,
                        adId,
                        price,
                        adActivityTime,
                    )
                    SlotManager.instance.preload(1020)
                }
            },
        )
    }
}
