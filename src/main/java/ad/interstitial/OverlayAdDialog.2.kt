package ad.interstitial

import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import ad.cache.AdFlyweight
import app.base.ActivityTracker
import app.base.AppConfig
import app.base.BaseActivity
import app.base.BaseDialogFragment
import EllaVio.EventReporter
import toast.ToastHelper
import app.permission.ToastUtil
import util.ViewUtils
import app.progress.SpinnerDialogFragment
import sound.SoundPlayer
import app.ad.track.StringHelper
import app.task.TaskRewardManager
import tracking.EventNames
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

class OverlayAdDialog : BaseBindingFragment<OverlayAdBinding>() {
    var closed = false

    var adShown = false

    private val progressDialogLazy = lazy {
        ScreenFactory()
    }

    private val loadingDialogLazy = lazy {
        CoreUiProviderLambda()
    }

    override val dimAmount: Float get() = 0f

    override fun onCreateBinding(inflater: LayoutInflater, container: ViewGroup?): OverlayAdBinding = OverlayAdBinding.inflate(inflater, container, false)

    override fun onSetupView() {
        isDismissible = false
        isCancelable = false
        val limits = AppConfig.instance.getUploadLimits()
        val count = limits.count
        // Whole values are shown without a fraction
        if (count % 100 == 0) {
            binding.countView.setValue("${count / limits.divisor}", false)
        } else {
            binding.countView.setValue("${count / limits.divisor.toFloat()}", false)
        }
        if (count == 6660) {
            SoundPlayer.play(R.raw.reward_sound)
        }
        lifecycleScope.launch {
            delay(500)
            ViewUtils.setVisible(binding.contentView)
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

    override val gravity: Int get() = Gravity.TOP

    override val widthParam: Int get() = ViewGroup.LayoutParams.MATCH_PARENT

    override val heightParam: Int get() = ViewGroup.LayoutParams.MATCH_PARENT

    override fun getTrackingPrefix(): String = StringHelper.decode("", "")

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

    fun finishHostActivity() {
        val host = ActivityTracker.getInstanceLazy().currentActivity
        if (host !is BaseActivity && host != null) {
            host.finish()
        }
    }

    fun getLoadingDialog(): BaseDialogFragment<*> = loadingDialogLazy.value

    fun getProgressDialog(): SpinnerDialogFragment = progressDialogLazy.value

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
        EventReporter.trackEvent(EventNames.eventName(getTrackingPrefix(), "_novice_overlap_ad_trigger"))
        AdSlotManager.getInstance().loadAd(
            1023,
            callback = object : AdLoadCallback {
                override fun onAdLoaded(ad: AdFlyweight) {
                    adShown = true
                    getProgressDialog().dismissAllowingStateLoss()
                    EventReporter.recordEvent(EventNames.eventName(getTrackingPrefix(), "_novice_overlap_ad_load_success"))
                    val activity = ActivityTracker.getInstanceLazy().currentActivity ?: return
                    if (!closed) {
                        ad.showIn(activity, binding.adContainer, OverlayAdListener(this@OverlayAdDialog))
                    }
                }

                override fun onAdFailed() {
                    adShown = true
                    getProgressDialog().dismissAllowingStateLoss()
                    binding.confirmButton.isClickable = true
                    if (!closed) {
                        showAdDialog()
                    }
                }
            },
            scope = lifecycleScope,
        )
    }

    fun showAdDialog() {
        finishHostActivity()
        closed = true
        getLoadingDialog().show(requireActivity().supportFragmentManager, StringHelper.decode("", ""))
        lifecycleScope.launch {
            delay(300)
            ViewUtils.setInvisible(binding.adContainer)
        }
        EventReporter.trackEvent(EventNames.eventName(getTrackingPrefix(), "_ad_trigger"))
        AdSlotManager.getInstance().loadAd(
            2002,
            callback = object : AdLoadCallback {
                override fun onAdLoaded(ad: AdFlyweight) {
                    EventReporter.recordEvent(EventNames.eventName(getTrackingPrefix(), "_ad_load_success"))
                    val adManager = AdSlotManager.getInstance()
                    adManager.preloadAd(1024)
                    adManager.preloadAd(1012)
                    lifecycleScope.launch {
                        AdShowDelayed(ad, this@OverlayAdDialog)
                    }
                }

                override fun onAdFailed() {
                    getLoadingDialog().dismissAllowingStateLoss()
                    ToastHelper.showGenericError("", "", ToastUtil.instance)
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
            lifecycleScope.launch { delay(300); dismissAllowingStateLoss() }
        }
    }

    private fun onConfirmClick(view: View) {
        view.isClickable = false
        createPulseAnimator(binding.pulseImage).cancel()
        ViewUtils.setGone(binding.footerView)
        lifecycleScope.launch { DialogCoroutine(this@OverlayAdDialog) }
    }
}
