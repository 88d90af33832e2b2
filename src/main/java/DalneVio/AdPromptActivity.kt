/*
 * Shows a prompt screen that loads an ad into its ad area, logs analytics events, and offers four
 * buttons that each close the screen. initViews styles the status bar, attaches the buttons to
 * onClick, and then requests the ad. When the ad loads, it is shown in adLayout with a listener
 * that records click, show, error and close events. Every event name joins getScreenName() with a
 * suffix, so all events from this screen share one prefix.
 */
package DalneVio

import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator
import app.api.ApiError
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import EllaVio.EventReporter
import android.graphics.Color
import android.view.View
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.base.AppResourceViewModel
import app.base.BaseActivity
import databinding.RewardDialogBinding
import app.events.EventNames
import app.share.LoginIntentHelper as FeedbackHelper
import app.permission.AndroidUtils as PermissionHelper
import app.ad.track.StringHelper
import app.util.StatusBarHelper

class AdPromptActivity : BaseActivity(), View.OnClickListener {

    /**
     * The binding is inflated on first access. The binding and viewModel overrides below pass it,
     * and the activity-scoped view model, to BaseActivity.
     */
    private val promptBinding: RewardDialogBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        RewardDialogBinding.inflate(layoutInflater)
    }
    private val promptViewModel: AppResourceViewModel by viewModels()

    override fun getScreenName(): String {
        return StringHelper.decode("", "")
    }

    override val binding: RewardDialogBinding get() {
        return promptBinding
    }

    override val viewModel: AppResourceViewModel get() {
        return promptViewModel
    }

    override fun initViews() {
        StatusBarHelper.setStatusBarColor(
            this,
            Color.parseColor(
                StringHelper.decode("", "")
            ), true
        )
        // Push the status bar placeholder below the system status bar
        (binding.statusBarView.layoutParams as ConstraintLayout.LayoutParams).setMargins(
            0,
            StatusBarHelper.getStatusBarHeight(this),
            0,
            0
        )
        binding.statusBarView.refresh()

        // All four buttons share this activity as their listener, so onClick tells them apart by
        // comparing the view reference.
        binding.exploreButton.setOnClickListener(this)
        binding.feedbackButton.setOnClickListener(this)
        binding.notRequiredButton.setOnClickListener(this)
        binding.requiredButton.setOnClickListener(this)

        // This event is recorded before the load starts, so every attempt is counted whether the
        // ad later loads or fails.
        EventReporter.recordEvent(EventNames.eventName(getScreenName(), "_ad_trigger"))

        // The outcome is logged as _ad_load_success, after which the ad is shown, or as
        // _ad_load_fail, in which case nothing is placed in adLayout. lifecycleScope is passed as
        // the scope for the request.
        AdSlotManager.getInstance().loadAd(1020, callback = object : AdLoadCallback {
            override fun onAdLoaded(ad: AdFlyweight) {

                EventReporter.recordEvent(EventNames.eventName(getScreenName(), "_ad_load_success"))

                ad.show(
                    this@AdPromptActivity,
                    binding.adLayout,
                    object : AdEventListener {
                        override fun onAdClicked() {
                            EventReporter.recordEvent(EventNames.eventName(getScreenName(), "_ad_click"))
                        }

                        override fun onAdShown() {
                            EventReporter.recordEvent(EventNames.eventName(getScreenName(), "_ad_show"))
                        }

                        override fun onAdError(error: ApiError) {
                            EventReporter.recordEvent(
                                EventNames.eventName(
                                    getScreenName(),
                                    "_ad_show_fail"
                                )
                            )
                        }

                        // The close event arrives through this report callback. Only uuid, adId
                        // and requestId are passed on to AdValidator. slotId, platformId, price
                        // and adActivityTime are received but not used here.
                        override fun onAdReported(
                            uuid: String,
                            slotId: Int,
                            platformId: Int,
                            adId: String,
                            price: Long,
                            adActivityTime: Long,
                            requestId: String
                        ) {
                            AdValidator.validateParams("", "", uuid, "", "", adId, "", "", requestId)
                            EventReporter.recordEvent(
                                EventNames.eventName(
                                    getScreenName(),
                                    "_ad_close"
                                )
                            )
                        }
                    })
            }

            override fun onAdFailed() {
                EventReporter.recordEvent(EventNames.eventName(getScreenName(), "_ad_load_fail"))
            }
        }, scope = lifecycleScope)
    }

    /**
     * Each matched button records its own suffix and then finishes the activity. Feedback launches
     * its helper before recording, and required records before opening the app settings. A view
     * that matches none of the four is ignored.
     */
    override fun onClick(v: View?) {
        if (v == binding.exploreButton) {
            EventReporter.recordEvent(EventNames.eventName(getScreenName(),"_explore"))
            finish()
        } else if (v == binding.feedbackButton) {
            FeedbackHelper.launch(this)
            EventReporter.recordEvent(EventNames.eventName(getScreenName(),"_feedback"))
            finish()
        } else if (v == binding.notRequiredButton) {
            EventReporter.recordEvent(EventNames.eventName(getScreenName(),"_not_required"))
            finish()
        } else if (v == binding.requiredButton) {
            EventReporter.recordEvent(EventNames.eventName(getScreenName(),"_required"))
            PermissionHelper.openAppSettings(this)
            finish()
        }
    }
}
