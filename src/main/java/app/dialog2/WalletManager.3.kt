package app.dialog2

import androidx.core.app.proto.Response
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.ad.track.Strings
import app.prefs.PrefsHolder
import app.task.reward.AdEventData
import com.app.mobile.ui.core.getUserType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

object WalletManager {
    var goldBalanceFlow = MutableStateFlow(PrefsHolder.AppSettings.getStore().getInt(Strings.StringHelper.decode("", ""), 0))

    object WalletStateListener : (AdEventData.ServerTaskCompletedMessage) -> Unit {
        override fun invoke(message: AdEventData.ServerTaskCompletedMessage) {
            if (message.taskPosition == Strings.StringHelper.decode("", "")) {
                ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.IO) {
                    InvokeStartupJob()
                }
            } else if (message.taskPosition == Strings.StringHelper.decode("", "")) {
                ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.IO) {
                    fetchPaymentPolicy(AlternateStartupLaunchTask())
                }
            }
        }
    }

    class WalletResponseCollector(
        private val withdrawCallback: WithdrawCallback?,
        private val walletItemData: AdItem
    ) : FlowCollector<Response.CommonResponse> {
        override suspend fun emit(value: Response.CommonResponse) {
            handleResponse(value)
        }

        suspend fun handleResponse(response: Response.CommonResponse) {
            // 600076 is accepted as a success code as well
            if (response.code == 200 || response.code == 600076) {
                goldBalanceFlow.value++
                val store = PrefsHolder.AppSettings.getStore()
                store.putInt(Strings.StringHelper.decode("", ""), goldBalanceFlow.value)
                withdrawCallback?.onResult(ResultStatus.SUCCESS, walletItemData)
                val isUser = getUserType() == Strings.StringHelper.decode("", "")
                // for this user type only daily items of type 30 are removed from the cache
                if (!isUser || (walletItemData.isDaily && walletItemData.type == 30)) {
                    ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.IO) {
                        BalanceRepository.RewardRepositoryHolder.getCacheDao().delete(walletItemData)
                    }
                }
            } else {
                withdrawCallback?.onResult(ResultStatus.FAILED, walletItemData)
                val isNonDefault = getUserType() == Strings.StringHelper.decode("", "")
                if (!isNonDefault || (walletItemData.isDaily && walletItemData.type == 30)) {
                    ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.IO) {
                        BalanceRepository.RewardRepositoryHolder.getCacheDao().delete(walletItemData)
                    }
                }
            }
        }
    }

    class WithdrawFailureHandler(
        private val withdrawCallback: WithdrawCallback?,
        private val walletItemData: AdItem
    ) {
        suspend operator fun invoke(
            collector: FlowCollector<Response.CommonResponse>,
            e: Throwable
        ) {
            withdrawCallback?.onResult(ResultStatus.FAILED, walletItemData)
        }
    }
}
