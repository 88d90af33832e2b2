package app.dialog2

import app.util.StatusBarHelper
import app.ads3.AdLoadCallback
import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator
import android.graphics.Color
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.api.ApiError
import app.base.BaseActivity
import app.base.BaseDialogFragment
import base.OnChannelSetup
import app.event.AdStateChange
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import app.login.WeChatLoginManager
import app.dialog.AdRequestHelper
import app.task.reward.ServerTaskParams
import eventhub.ScopedViewModels
import eventhub.EventHub
import EllaVio.EventReporter
import app.task.TaskRewardManager
import app.ad.track.StringHelper
import app.permission.ToastUtil

/**
 * Dialog fragment that shows a coin reward, with collectors and callbacks below driving its status
 * bar, ad list, ad display and login prompts through its members.
 */
class RewardFragment : BaseDialogFragment() {

    /**
     * Runs on lifecycleScope, so the update is dropped if the fragment's lifecycle is destroyed
     * first; coins are widened to Long before formatting.
     */
    private fun displayMessage(taskCompletedMessage: AdStateChange) {
        lifecycleScope.launch {
            // Only events whose type equals the decoded string change the coin text; any other
            // event is ignored.
            if (taskCompletedMessage.type == StringHelper.decode("", "")) {
                updateCoinCount(taskCompletedMessage.coins.toLong())
            }
        }
    }

    /**
     * Redraws the body first, then writes the coin text only for positive amounts; zero or
     * negative leaves the previous text unchanged.
     */
    private fun updateCoinCount(amount: Long = 0L) {
        renderBody()
        if (amount > 0) {
            // Amounts from 9999 up are shown in units of ten thousand with two decimals, e.g.
            // 12345 gives "1.23万", and 9999 rounds to "1.00万".
            if (amount >= 9999) {
                val wan = amount.toDouble() / 10000.0
                val wanStr = String.format("%.2f", wan)
                binding.tvRewardCoin.text = "${wanStr}万"
            }else {
                binding.tvRewardCoin.text = amount.toString()
            }
        }
    }
}

/**
 * Recolors the status bar white only when true is emitted; false does nothing. requireActivity
 * throws if the fragment is detached.
 */
private class VisibilityCollector(private val fragment: RewardFragment) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            StatusBarHelper.setStatusBarColor(
                fragment.requireActivity(),
                Color.WHITE
            )
        }
    }
}
private class SortedAdsCollector(private val fragment: RewardFragment) :
    FlowCollector<List<AdItem>> {
    override suspend fun emit(value: List<AdItem>) {
        // A stable sort, so ads with equal sortOrder keep their incoming order.
        val sortedAds = value.sortedWith { a, b -> compareValues(a.sortOrder, b.sortOrder) }

        fragment.adapter.submitList(sortedAds,true)
        // The first ad after sorting is shown; an empty list skips showAd.
        sortedAds.takeIf { it.isNotEmpty() }?.let { fragment.showAd(it.first()) }
    }
}


/**
 * Sends an event, starts login from the host activity, then dismisses; cancel only dismisses.
 */
private class DialogCallback(private val empowerFragment: EmpowerFragment) :
    EmpowerFragment.OnEmpowerClickListener {
    override fun onConfirm() {
        EventReporter.recordEvent(StringHelper.decode(
            "",""
        ))

        // The cast assumes the hosting activity is a BaseActivity and throws otherwise.
        WeChatLoginManager.startWxLogin(empowerFragment.requireActivity() as BaseActivity)
        empowerFragment.dismissAllowingStateLoss()
    }

    override fun cancel() {
        empowerFragment.dismissAllowingStateLoss()
    }
}


/**
 * Behaves the same as DialogCallback, reporting an event, starting login and dismissing on
 * confirm.
 */
private class PermissionDialogCallback(private val empowerFragment: EmpowerFragment) :
    EmpowerFragment.OnEmpowerClickListener {
    override fun onConfirm() {
        EventReporter.recordEvent(StringHelper.decode(
            "",""
        ))

        WeChatLoginManager.startWxLogin(empowerFragment.requireActivity() as BaseActivity)
        empowerFragment.dismissAllowingStateLoss()
    }

    override fun cancel() {
        empowerFragment.dismissAllowingStateLoss()
    }
}

private class AdViewCallback(private val fragment: RewardFragment) :
    AdLoadCallback {

    /**
     * Tells the host first, then renders the loaded ad into adContainer with listener events
     * routed back to this fragment.
     */
    override fun onAdLoaded(adFlyweight: AdFlyweight) {
        fragment.notifyHostAffirm()
        adFlyweight.showInto(fragment.requireActivity(), fragment.binding.adContainer, AdListener(fragment))
    }

    class AdListener(private val fragment: RewardFragment) : AdEventListener {

        override fun onAdShown() {}
        override fun onAdClicked() {}
        /**
         * A display error only shows a toast; the host is not notified here.
         */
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
            AdValidator.validateParams("", "", uuid, "", "", adId, "", "", requestId)
            // After validation, the host is notified and a hint shown before the reward task is
            // reported with the ad's identifiers, price and activity time.
            fragment.notifyHostAffirm()
            fragment.showHint(StringHelper.decode("", ""))
            TaskRewardManager.reportTask(StringHelper.decode(
                "", ""
            ),
                ServerTaskParams(
                    uuid,
                    slotId,
                    platformId,
                    adId,
                    price,
                    adActivityTime,
                )
            )
            // Queues another ad request keyed by WalletPlaceholder's class name, passing a fresh
            // WalletPlaceholder as the pending task.
            val pendingTask = WalletPlaceholder()
            val simpleName = WalletPlaceholder::class.java.name
            AdRequestHelper.requestAd(
                "", "", simpleName,
                ScopedViewModels.getViewModel(EventHub::class.java),simpleName,pendingTask, 0L
            )

        }
    }

    /**
     * On load failure a toast is shown and the host is still notified, so it is told on both
     * success and failure.
     */
    override fun onAdFailed() {
        ToastUtil.showText(StringHelper.decode("", ""))
        fragment.notifyHostAffirm()

    }
}


private class ChannelSetupCallback(private val fragment: RewardFragment) :
    OnChannelSetup {
    /**
     * Callers must guard this with an API-level check because of the RequiresApi annotation; new
     * users skip the pin-widget request.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onSetup(activity: FragmentActivity) {
        if (!WalletManager.isNewUser()) {
            fragment.requestPinWidget()
        }
    }
}
