package app.dialog2

import android.view.LayoutInflater
import android.view.View
import ad.cache.AdEventListener
import ad.cache.AdValidator
import app.ad.track.StringHelper
import app.ads4.AdDialogHelper
import app.api.ApiError
import app.base.BaseActivity
import app.bus.EventBus
import app.bus.EventChannel
import app.data.DataStore
import app.databinding.Binding
import app.dialog.AdRequestHelper
import app.event.AdStateChange
import app.login.WeChatLoginManager
import app.brivelin.ErrorReporter
import app.overlay.RemoteConfig
import app.permission.ToastUtil
import app.permission.formatLong
import EllaVio.EventReporter
import com.app.mobile.ui.core.createCashDialog
import com.app.mobile.ui.core.createCoinTaskDialog

/**
 * 提现
 */
class WalletWithdrawFragment {

    class WithdrawAdListener(private val fragment: WalletWithdrawFragment) :
        AdEventListener {
        override fun onAdShown() {
        }

        override fun onAdClicked() {
        }

        override fun onAdError(adError: ApiError) {
            //颁发奖励失败提示框
            fragment.notifyHostCancel()
            ErrorReporter.report("", "", ToastUtil)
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

            EventReporter.logEvent(StringHelper.decode("", ""))

            var index = fragment.withdrawAdapter.currentIndex
            if (index < fragment.adapter.items.size) {
                val item1 = fragment.adapter.items[fragment.adapter.currentIndex]
                val requestWithdraw = WalletManager.instance
                requestWithdraw.requestWithdraw(item1, WithdrawResultCallback(fragment))
            } else {
                //提现失败，展示错误提示
                EventReporter.recordEvent(StringHelper.decode("", ""))
                fragment.notifyHostCancel()
                ErrorReporter.report("", "", ToastUtil)
            }
        }
    }

    /**
     * 提现回调
     */
    class WithdrawResultCallback(private val withdrawFragment: WalletWithdrawFragment) :
        WithdrawCallback {
        override fun onWithdrawResult(code: WithdrawErrorCode, item: AdItem) {
            EventReporter.recordEvent(StringHelper.decode("", ""))
            if (WithdrawErrorCode.SUCCESS == code) {
                withdrawFragment.notifyHostCancel()
                var showDialog = withdrawFragment.requireActivity()
                val intValue = formatLong(item.amount / DataStore.instance.localTaskManager.rate, 1)
                val showCashDialog = createCashDialog("$intValue")
                showDialog.let {
                    showCashDialog.show(
                        it.supportFragmentManager,
                        StringHelper.decode("", "")
                    )
                }
                if (withdrawFragment.adapter.items[withdrawFragment.adapter.currentIndex].cashEnabled) {
                    WalletManager.instance.decrementAdCount()
                    val stateChange = AdStateChange("", 0)
                    val eventBus = EventBus.instance
                    val channel = eventBus.get(EventChannel::class.java)
                    val name = AdStateChange::class.java.name
                    channel.post(name, stateChange, 0L)

                    val placeholder = WalletPlaceholder()
                    val placeholderChannel = eventBus.get(EventChannel::class.java)
                    val placeholderName = WalletPlaceholder::class.java.name
                    AdRequestHelper.requestAd("", "", placeholderName, placeholderChannel, placeholderName, placeholder, 0L)
                }
            } else {
                //提现失败，展示错误提示
                EventReporter.recordEvent(StringHelper.decode("", ""))
                withdrawFragment.notifyHostCancel()
                ErrorReporter.report("", "", ToastUtil)
            }
        }
    }


     class ConfirmDialogListener(private val empowerFragment: EmpowerFragment): EmpowerFragment.OnEmpowerClickListener {
        /**
         * 点击后拉起微信登录
         */
        override fun onConfirm() {
            EventReporter.trackEvent(StringHelper.decode("", ""))
            val activity = empowerFragment.requireActivity()
            val loginManager = WeChatLoginManager
            loginManager.startWxLogin(activity as BaseActivity)
            
            empowerFragment.dismissAllowingStateLoss()
        }

        override fun cancel() {
            empowerFragment.dismissAllowingStateLoss()
        }

    }

    class OverlayViewFactory : RemoteConfig{

        override fun getSpanCount(): Int {
            return 2
        }

        override fun getXOffset(): Int {
            return 0
        }

        override fun getYOffset(): Int {
            return -30
        }

        override fun getHeightDp(): Int {
            return 32
        }

        /**
         * 创建View
         */
        override fun createView(inflater: LayoutInflater): View {
            val binding = Binding.inflate(inflater)
            return binding.layout
        }

    }

    /**
     *
     * 这个类是用来控制颁发奖励的广告回调的
     *
     */
    class RewardAdCallback (
        /**
         * 是否显示提现弹框
         */
        private val showWithdraw: Boolean,
        private val confirmDialog: WalletWithdrawFragment
    ) : AdEventListener {
        override fun onAdShown() {}

        override fun onAdClicked() {}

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
            AdValidator.validateParams("", "", uuid, "", "", adId, "", "", requestId)

            if (showWithdraw) {
                showWithdrawDialogFor(confirmDialog)
            }
        }
    }

    inner class ShowCoinDialogAction(private val coinNum: Int) {

        operator fun invoke() {
            val coinTaskDialog = coinNum.createCoinTaskDialog()
            val manager = requireActivity().supportFragmentManager
            AdDialogHelper.showAd("", "", manager, "", "", coinTaskDialog, manager)
        }
    }


}
