package DalneVio

import adcache.AdEventListener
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
import event.EventNames
import feedback.FeedbackHelper
import permission.PermissionHelper
import app.ad.track.StringHelper
import util.StatusBarUtils

class AdPromptActivity : BaseActivity(), View.OnClickListener {

    private val promptBinding: RewardDialogBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        RewardDialogBinding.inflate(layoutInflater)
    }
    private val promptViewModel: AppResourceViewModel by viewModels()

    override fun getAdSlot(): String {
        return StringHelper.decode("", "")
    }

    override fun getBinding(): RewardDialogBinding {
        return promptBinding
    }

    override fun getViewModel(): AppResourceViewModel {
        return promptViewModel
    }

    override fun setupViews() {
        StatusBarUtils.setStatusBarColor(
            this,
            Color.parseColor(
                StringHelper.decode("", "")
            ), true
        )
        // Push the status bar placeholder below the system status bar
        (getBinding().statusBarView.layoutParams as ConstraintLayout.LayoutParams).setMargins(
            0,
            StatusBarUtils.getStatusBarHeight(this),
            0,
            0
        )
        getBinding().statusBarView.refresh()

        getBinding().exploreButton.setOnClickListener(this)
        getBinding().feedbackButton.setOnClickListener(this)
        getBinding().notRequiredButton.setOnClickListener(this)
        getBinding().requiredButton.setOnClickListener(this)

        EventReporter.reportEvent(EventNames.eventName(getAdSlot(), "_ad_trigger"))

        AdSlotManager.getInstance().loadAd(1020, callback = object : AdLoadCallback {
            override fun onAdLoaded(ad: AdFlyweight) {

                EventReporter.reportLoadEvent(EventNames.eventName(getAdSlot(), "_ad_load_success"))

                ad.show(
                    this@AdPromptActivity,
                    getBinding().adLayout,
                    object : AdEventListener {
                        override fun onAdClicked() {
                            EventReporter.reportClickEvent(EventNames.eventName(getAdSlot(), "_ad_click"))
                        }

                        override fun onAdShown() {
                            EventReporter.reportShowEvent(EventNames.eventName(getAdSlot(), "_ad_show"))
                        }

                        override fun onAdError(error: ApiError) {
                            EventReporter.reportShowEvent(
                                EventNames.eventName(
                                    getAdSlot(),
                                    "_ad_show_fail"
                                )
                            )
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
                            AdValidator.validateParams("", "", uuid, "", "", adId, "", "", requestId)
                            EventReporter.reportCloseEvent(
                                EventNames.eventName(
                                    getAdSlot(),
                                    "_ad_close"
                                )
                            )
                        }
                    })
            }

            override fun onAdFailed() {
                EventReporter.reportLoadEvent(EventNames.eventName(getAdSlot(), "_ad_load_fail"))
            }
        }, scope = lifecycleScope)
    }

    override fun onClick(v: View?) {
        if (v == getBinding().exploreButton) {
            EventReporter.reportActionEvent(EventNames.eventName(getAdSlot(),"_explore"))
            finish()
        } else if (v == getBinding().feedbackButton) {
            FeedbackHelper.launch(this)
            EventReporter.reportActionEvent(EventNames.eventName(getAdSlot(),"_feedback"))
            finish()
        } else if (v == getBinding().notRequiredButton) {
            EventReporter.reportActionEvent(EventNames.eventName(getAdSlot(),"_not_required"))
            finish()
        } else if (v == getBinding().requiredButton) {
            EventReporter.reportActionEvent(EventNames.eventName(getAdSlot(),"_required"))
            PermissionHelper.openAppSettings(this)
            finish()
        }
    }
}
