/*
 * Shows a full-screen, non-cancelable dialog that offers coins for watching an ad, and routes the
 * ad flow back to itself. The watch button loads slot 2000 with this dialog as the load callback.
 * onAdLoaded renders the ad into adContainer with this dialog as the event listener, and
 * onAdReported then reports the task to TaskRewardManager. A matching AdStateChange event later
 * shows the coin result, after one more ad when placementId has one ready. placementId is set only
 * by ad clicks and read by that event handler.
 */
package app.address.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import app.ads4.AdDialogHelper
import app.api.ApiError
import app.base.BaseDialogFragment
import app.ad.track.Strings as StringDecoder
import app.ad.track.StringHelper
import app.permission.AppContextHolder
import app.permission.ToastUtil
import app.databinding.CoinRewardBinding
import app.event.AdStateChange
import eventhub.ScopedViewModels
import eventhub.EventHub
import app.task.TaskRewardManager
import app.task.reward.ServerTaskParams as AdEventData
import app.util.StatusBarHelper
import com.b.w.mobile.R
import com.app.mobile.ui.core.createCoinRewardDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.permission.setVisible
import app.permission.setGone

/**
 * Serves as the AdLoadCallback for slot 2000 and as the AdEventListener for the ad it shows, so
 * load results and ad events land in the overrides below.
 */
class CoinRewardDialog : BaseDialogFragment<CoinRewardBinding>(),
    AdLoadCallback, AdEventListener {

    /**
     * Stays null until an ad click rolls 1 or 5. The AdStateChange handler reads it to decide
     * whether to show an extra ad before the coins.
     */
    private var placementId: Int? = null

    override fun getTrackingName() = StringDecoder.decode("", "")

    override fun onAdShown() {}

    /**
     * Runs only while attached to an activity. It requests slot 1040 sized to the screen width by
     * dp_320 in height. For example, a first click rolling 3 leaves placementId null and preloads
     * nothing, while a roll of 5 preloads 1020.
     */
    override fun onAdClicked() {
        activity?.let { activity ->
            AdSlotManager.instance.loadAdSimple(
                1040,
                app.cluster.AppContextHolder.getScreenWidth(),
                resources.getDimension(R.dimen.dp_320).toInt()
            )
            // 1 なら 1030、5 なら 1020 を選び、それ以外は前回の値のまま
            when ((1..5).random()) {
                1 -> placementId = 1030
                5 -> placementId = 1020
            }
            placementId?.let {
                AdSlotManager.instance.preloadAd(it)
            }
        }
    }

    /**
     * Error and failure both toast and notify the host, but the dialog itself stays open.
     */
    override fun onAdError(adError: ApiError) {
        ToastUtil.showText(StringHelper.decode("", ""))
        notifyHostCancel()
    }

    /**
     * The host is notified before the ad is shown. Passing this dialog as the listener sends
     * clicks to onAdClicked and reports to onAdReported.
     */
    override fun onAdLoaded(adFlyweight: AdFlyweight) {
        notifyHostCancel()
        adFlyweight.show(requireActivity(), this@CoinRewardDialog.binding.adContainer, this@CoinRewardDialog)
    }
    override fun onAdFailed() {
        ToastUtil.showText(StringHelper.decode("", ""))
        notifyHostCancel()
    }

    /**
     * Forwards uuid through adActivityTime into the task data; requestId is not included.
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
        showHint(StringDecoder.decode("", ""))
        TaskRewardManager.reportTask(
            StringDecoder.decode("", ""),
            AdEventData(
                uuid,
                slotId,
                platformId,
                adId,
                price,
                adActivityTime,
            )
        )
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): CoinRewardBinding {
        // Passes false so the dialog framework, not the inflater, attaches the view.
        return CoinRewardBinding.inflate(inflater, container, false)
    }

    override fun initViews() {
        // Preloads the same slot that the watch button later loads.
        AdSlotManager.instance.preloadAd(2000)

        setDimEnabled(false)
        // Back press and outside taps do not close it; only the close button, the home button or
        // the reward flow do.
        setCancelable(false)

        // Entry pop from 0.8 up to 1.1 and back to 1.0 over 500 ms, with alpha following the same
        // value.
        val scaleAnimator = ValueAnimator.ofFloat(0.8f, 1.1f, 1.0f).apply {
            addUpdateListener {
                val scale = it.animatedValue as Float
                binding.contentView.scaleX = scale
                binding.contentView.scaleY = scale
                binding.contentView.alpha = scale
            }
            duration = 500
        }
        scaleAnimator.start()

        // Runs in lifecycleScope, so it is cancelled with the fragment. The pulse begins after the
        // 500 ms entry plus a 300 ms start delay and repeats every 800 ms. The close button
        // appears 3000 ms after the pulse is started, about 3.5 s after initViews.
        lifecycleScope.launch {
            delay(500)
            ValueAnimator.ofFloat(1.0f, 1.2f, 1.0f).apply {
                addUpdateListener {
                    val scale = it.animatedValue as Float
                    binding.watchAdButton.scaleX = scale
                    binding.watchAdButton.scaleY = scale
                }
                duration = 800
                interpolator = LinearInterpolator()
                repeatMode = ValueAnimator.RESTART
                repeatCount = ValueAnimator.INFINITE
                startDelay = 300
            }.start()
            delay(3000)
            binding.closeButton.setVisible()
        }

        binding.watchAdButton.setOnClickListener {
            AdSlotManager.instance.loadAd(2000, lifecycleScope = lifecycleScope, adLoadCallback = this)
        }

        binding.homeButton.setOnClickListener {
            // Calls the base dismiss directly, which skips this class's fade-out.
            super@CoinRewardDialog.dismissAllowingStateLoss()
            val mainIntent = Intent(StringDecoder.decode("", "")).apply {
                // NEW_TASK is required because the activity is started from the application
                // context, not from an activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                addCategory(StringDecoder.decode("", ""))
            }
            // The !! throws if no app context has been stored.
            AppContextHolder.getAppContext()!!.startActivity(mainIntent)
        }

        binding.closeButton.setOnClickListener {
            // Hiding the button first stops a second tap during the 300 ms fade.
            binding.closeButton.setGone()
            dismissAllowingStateLoss()
        }

        // Events are delivered only while the dialog is at least STARTED, and they run on
        // Main.immediate.
        ScopedViewModels.getViewModel(EventHub::class.java).observeEvent(
            this,
            AdStateChange::class.java.name,
            Lifecycle.State.STARTED,
            Dispatchers.Main.immediate,
            false
        ) { event: AdStateChange ->
            if (event.type == StringDecoder.decode("", "")) {
                // When a placement was chosen and has an ad ready, the coin result waits for that
                // ad's report instead of showing at once.
                placementId?.let { placementId ->
                    if (AdSlotManager.instance.hasAdForSize(placementId, 0, 0)) {
                        AdSlotManager.instance.loadAd(placementId, adLoadCallback = object : AdLoadCallback {
                            override fun onAdLoaded(adFlyweight: AdFlyweight) {
                                adFlyweight.show(requireActivity(), this@CoinRewardDialog.binding.adContainer, object : AdEventListener {
                                    override fun onAdShown() {}
                                    override fun onAdClicked() {}
                                    override fun onAdError(adError: ApiError) {}
                                    override fun onAdReported(
                                        uuid: String,
                                        slotId: Int,
                                        platformId: Int,
                                        adId: String,
                                        price: Long,
                                        adActivityTime: Long,
                                        requestId: String
                                    ) {
                                        showCoinReward(event.coins)
                                    }

                                })
                            }

                            override fun onAdFailed() {
                            }
                        }, lifecycleScope = lifecycleScope)
                        // Returns early so the direct showCoinReward below is not also run.
                        return@observeEvent
                    }
                }
                // Reached when there is no placement or it has no ready ad.
                showCoinReward(event.coins)
            }
        }
    }

    fun showCoinReward(coinNum: Int) {
        // launchWhenResumed holds the block until the dialog is resumed, for example after
        // returning from a full-screen ad.
        lifecycleScope.launchWhenResumed {
            dismissListener = null
            val dialog = createCoinRewardDialog(coinNum)
            val manager = requireActivity().supportFragmentManager
            // The result dialog is handed to AdDialogHelper with the activity's fragment manager.
            // It is not shown by this fragment.
            AdDialogHelper.showAd("", "", manager, "", "", dialog, manager)
            notifyHostCancel()
            // Goes through this class's fade-out override.
            dismissAllowingStateLoss()
        }
    }

    /**
     * Together with setDimEnabled(false), this keeps the area behind the full-screen dialog
     * undimmed.
     */
    override fun getDimAmount() = 0.0f

    override fun getHeight(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun getWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun dismissAllowingStateLoss() {
        // Shrinks and fades the content from 1 to 0 over 300 ms, and only onAnimationEnd calls the
        // base dismiss. Callers therefore see the dialog close after the animation, not at once.
        ValueAnimator.ofFloat(1.0f, 0.0f).apply {
            addUpdateListener {
                val scale = it.animatedValue as Float
                binding.contentView.scaleX = scale
                binding.contentView.scaleY = scale
                binding.contentView.alpha = scale
            }

            duration = 300
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    super@CoinRewardDialog.dismissAllowingStateLoss()
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            })
        }.start()
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume, including after returning from an ad screen.
        StatusBarHelper.setLightStatusBar(requireActivity(), true)
    }
}
