/*
 * Holds wallet state taken from a config and uses it to check and submit withdrawals. applyConfig
 * fills walletItems and loginDays here, and the shared WalletManager.adCountState and
 * AdViewCountStore.todayAdViewCount. checkWithdrawable compares an item against those four values
 * and reports the result through the callback. withdraw sends a signed PrePay request and reports
 * success or failure the same way. Call applyConfig first; otherwise the balance, view count and
 * login days hold their earlier or initial values.
 */
package app.dialog2

import android.app.Application
import androidx.core.app.proto.PrePay
import androidx.core.app.proto.Response
import androidx.lifecycle.viewModelScope
import app.account.UserManager
import app.ad.track.Strings
import app.api2.ConfigRepository
import app.base.ConfigFlowBuilder
import app.base.JavaClassHelper
import app.base.AppResourceViewModel
import app.logger.Logger.AdLogger as AppLogger
import app.permission.AppContextHolder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

class WalletViewModel(application: Application) : AppResourceViewModel(application) {

    val walletItems = MutableStateFlow<List<WalletItemData>?>(null)
    val loginDays = MutableStateFlow(0)


    fun withdraw(walletItemData: WalletItemData, withdrawCallback: WithdrawCallback?) {
        // Requires AppContextHolder.appContext to be set; if it is null, this throws before any
        // request is built or any callback runs.
        val context = AppContextHolder.appContext!!
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)

        // The item's coin value is sent as both amount and gold amount, and the description is the
        // app's label string.
        val signInReq = PrePay.PrePayReq.newBuilder()
            .setCommon(ConfigRepository.ParamsProvider.buildCommonParams())
            .setOpenid(UserManager.userInfo.value?.openid ?: "")
            .setWithdrawalType(1)
            .setFlag(walletItemData.additional?.flag)
            .setAmount(walletItemData.coin)
            .setGoldAmount(walletItemData.coin)
            .setTaskId(Strings.decode("", ""))
            .setDesc(context.resources.getString(packageInfo.applicationInfo!!.labelRes) + "")
            .setPayMode(1)

            .build()


        // The request runs in viewModelScope, so clearing the view model cancels it and the
        // callback may never be called.
        viewModelScope.launch {
            val sign = Strings.decode("", "")
            val request =
                ConfigRepository.RequestSigner.buildRequest(sign, signInReq)
            val responseType = JavaClassHelper.typeOf(Response.CommonResponse::class.java)
            // Each emitted response with code 200 or 600076 is reported as SUCCESS; any other code
            // is reported as FAILED.
            ConfigFlowBuilder.buildFlow<Response.CommonResponse>(
                "",
                "",
                responseType,
                request,
                responseType
            )
                .catch {
                    // Any exception thrown by the flow is reported as FAILED rather than rethrown.
                    withdrawCallback?.onResult(WithdrawErrorCode.FAILED, walletItemData)
                }
                .collect { response ->
                    if (response.code == 200 || response.code == 600076) {
                        withdrawCallback?.onResult(WithdrawErrorCode.SUCCESS, walletItemData)
                    } else {
                        withdrawCallback?.onResult(WithdrawErrorCode.FAILED, walletItemData)
                    }
                }
        }
    }

    /**
     * Same request and callback handling as withdraw.
     */
    fun reward(walletItemData: WalletItemData, withdrawCallback: WithdrawCallback?) = withdraw(walletItemData, withdrawCallback)

    /**
     * Login days and today's view count come only from the first list item, so a null or empty
     * list sets both to 0.
     */
    fun applyConfig(value: WalletConfigData) {

        walletItems.value = value.list
        // A missing coin total sets the shared balance to 0.
        WalletManager.adCountState.value = value.coin ?: 0
        loginDays.value = value.list?.getOrNull(0)?.additional?.loginDay ?: 0
        AdViewCountStore.todayAdViewCount = (value.list?.getOrNull(0)?.additional?.viewCount ?: 0)
    }

    /**
     * Checks run in a fixed order and stop at the first failure. With coin 100 and a balance of
     * 80, the result is COIN_DISCONTENT even if views are also short. START_WITHDRAW is only
     * reported here; withdraw is not called.
     */
    fun checkWithdrawable(
        walletItemData: WalletItemData,
        withdrawCallback: WithdrawCallback?
    ) {
        if (walletItemData.coin > WalletManager.adCountState.value) {
            withdrawCallback?.onResult(WithdrawErrorCode.COIN_DISCONTENT, walletItemData)
            return
        }

        // Elvis binds tighter than >, so an item without additional data needs 0 views and always
        // passes this check.
        if (walletItemData.additional?.needViewCount ?: 0 > AdViewCountStore.todayAdViewCount
        ) {

            withdrawCallback?.onResult(WithdrawErrorCode.VIEW_COUNT_DISCONTENT, walletItemData)
            return

        }


        AppLogger.log("needLoginDays:${walletItemData.additional?.needLoginDays},loginDay:${loginDays.value}")
        if ((walletItemData.additional?.needLoginDays
                ?: 0) > (loginDays.value)
        ) {
            withdrawCallback?.onResult(WithdrawErrorCode.LOGIN_DAY_DISCONTENT, walletItemData)
            return
        }
        withdrawCallback?.onResult(WithdrawErrorCode.START_WITHDRAW, walletItemData)
    }

}
