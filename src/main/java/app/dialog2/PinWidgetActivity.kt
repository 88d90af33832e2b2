package app.dialog2

import app.ads3.AdLoadCallback
import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.api.ApiError
import app.base.BaseActivity
import app.ad.track.Strings as StringCodec
import app.ad.track.StringHelper
import com.app.mobile.ui.core.createCoinTaskDialog
import app.dialog.AdRequestHelper
import databinding.ActivityPinWidgetBinding
import dialogs.DialogShower
import EllaVio.EventReporter
import eventhub.ScopedViewModels
import eventhub.EventHub
import ext.viewBinding
import kotlinx.coroutines.launch
import app.login.WeChatLoginManager
import app.progress.SpinnerDialogFragment
import app.task.reward.ServerTaskParams
import app.task.TaskRewardManager
import app.permission.ToastUtil

class PinWidgetActivity : BaseSimpleWidgetActivity() {

    val binding by viewBinding(ActivityPinWidgetBinding::inflate)

    private val viewModel: PinWidgetViewModel by viewModels()

    val loadingDialog by lazy { SpinnerDialogFragment() }

    fun showCoinAd(coinNum: Int) {
        lifecycleScope.launch {
            val dialog = createCoinTaskDialog(coinNum)
            val fragmentManager = supportFragmentManager
            DialogShower.show("", "", fragmentManager, "", "", dialog, fragmentManager)
        }
    }

    private fun closeAfterReward() {
        finish()
    }

    inner class AdShowCallback(
        private val activity: PinWidgetActivity
    ) : AdLoadCallback {

        override fun onAdLoaded(adFlyweight: AdFlyweight) {
            activity.hideLoading()
            adFlyweight.show(activity, activity.binding.adContainer, RewardAdCallback(activity))
        }

        override fun onAdFailed() {
            ToastUtil.showText(StringHelper.decode("", ""))
            activity.hideLoading()
        }
    }

    inner class RewardAdCallback(
        private val activity: PinWidgetActivity
    ) : AdEventListener {

        override fun onAdShown() {
            // 广告显示
        }

        override fun onAdClicked() {
            // 广告点击
        }

        override fun onAdError(adError: ApiError) {
            ToastUtil.showText(StringHelper.decode("", ""))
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

            AdValidator.validateParams(
                "",
                "",
                uuid,
                "",
                "",
                adId,
                "",
                "",
                requestId
            )
            activity.hideLoading()
            activity.showHint(StringHelper.decode("", ""))

            TaskRewardManager.reportTask(
                StringCodec.decode("", ""),
                ServerTaskParams(uuid, slotId, platformId, adId, price, adActivityTime)
            )

            // 通过事件通道发送事件
            val event = WalletPlaceholder()
            val channel = ScopedViewModels.getViewModel(EventHub::class.java)
            val name = WalletPlaceholder::class.java.name
            AdRequestHelper.requestAd("", "", name, channel, name, event, 0L)
        }
    }

    inner class DismissAdCallback(
        private val activity: PinWidgetActivity,
        private val isAutoDismiss: Boolean
    ) : AdEventListener {

        override fun onAdShown() {
            // 广告显示
        }

        override fun onAdClicked() {
            activity.loadingDialog.dismissAllowingStateLoss()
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
            AdValidator.validateParams(
                "",
                "",
                uuid,
                "",
                "",
                adId,
                "",
                "",
                requestId
            )
            if (isAutoDismiss) {
                activity.closeAfterReward()
            }
        }
    }

    class ConfirmDialogCallback(
        private val fragment: EmpowerFragment
    ) : EmpowerFragment.OnEmpowerClickListener {
        override fun onConfirm() {
            EventReporter.recordEvent(StringHelper.decode("", ""))
            WeChatLoginManager.startWxLogin(fragment.requireActivity() as BaseActivity)
            fragment.dismissAllowingStateLoss()
        }

        override fun cancel() {
            fragment.dismissAllowingStateLoss()
        }
    }
}
