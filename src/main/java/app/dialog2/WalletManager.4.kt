package app.dialog2

import M142gM7gggg.AA401vvvvv9_2
import androidx.core.app.proto.PrePay
import androidx.core.app.proto.PrePayAll
import androidx.core.app.proto.Response
import app.account.UserManager
import app.api2.ConfigRepository
import app.http.FlowRequest
import app.http.TypeResolver
import app.prefs.PrefsHolder
import app.util.AppLogger
import kotlin.comparisons.compareValues
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch

object WalletManager {
    private val TAG = AA401vvvvv9_2.A228pAp9ppp("", "")

    /**
     * 储存金币余额
     * */
    val goldBalanceFlow = MutableStateFlow(0)

    /**
     * 待提现金币数量
     * */
    val withdrawAmountFlow = MutableStateFlow(0)

    /**
     * 单个提现
     * */
    suspend fun prePayCoroutine(
        body: PrePay.PrePayReq, withdrawCallback: WithdrawCallback?, walletItemData: WalletItemData
    ) {
        val request = ConfigRepository.fetchFlow(
            path = AA401vvvvv9_2.A228pAp9ppp("", ""), body = body
        )
        val responseType = TypeResolver.resolve(Response.CommonResponse::class.java)
        FlowRequest.create("", "", responseType, request, responseType)
            .catch { e -> emptyErrorHandler(e, this) }
            .collect(WalletResponseCollector(withdrawCallback, walletItemData))
    }


    /**
     * 接口异常
     * */
    suspend fun emptyErrorHandler(it: Throwable, flowCollector: FlowCollector<Response.CommonResponse>) {
        // Request errors are ignored.
    }


    /**
     * 全部一键提现
     * */
    suspend fun prePayAllCoroutine(body: PrePayAll.PrePayAllReq, withdrawCallback: WithdrawErrorCallback?) {
        val request = ConfigRepository.fetchFlow(
            path = AA401vvvvv9_2.A228pAp9ppp("", ""), body = body
        )
        val responseType = TypeResolver.resolve(Response.CommonResponse::class.java)
        FlowRequest.create("", "", responseType, request, responseType)
            .catch { withdrawCallback?.onError(WithdrawState.FAILED, AA401vvvvv9_2.A228pAp9ppp("", "")) }
            .collect(PrePayAllResponseCollector(withdrawCallback))
    }

    /**
     * 成功提现后 刷新金币
     * */
    class WalletResponseCollector(
        private val withdrawCallback: WithdrawCallback?,
        private val walletItemData: WalletItemData
    ) : FlowCollector<Response.CommonResponse> {

        override suspend fun emit(value: Response.CommonResponse) {
            if (value.code == 200 || value.code == 600076) {
                goldBalanceFlow.apply {
                    // 累加提现的金币
                    this.value += walletItemData.amount.toInt()
                }.let {
                    // 重新存储金币
                    PrefsHolder.store().putInt(
                        AA401vvvvv9_2.A228pAp9ppp("", ""), it.value
                    )
                    // 成功提现后 需要更新待提现金币
                    withdrawAmountFlow.value += walletItemData.amount.toInt()

                    UserManager.resetShowCount()
                    AppLogger.i(BUSINESS_TAG, TAG, TAG + "：刷新后金币 = " + it.value)
                }
            }
            withdrawCallback?.onSuccess(walletItemData)
        }
    }

    /**
     * 成功后说明提现完毕 清零金币
     * */
    class PrePayAllResponseCollector(
        private val withdrawCallback: WithdrawErrorCallback?
    ) : FlowCollector<Response.CommonResponse> {

        override suspend fun emit(value: Response.CommonResponse) {
            if (value.code == 200 || value.code == 600076) {
                goldBalanceFlow.value += 1
                PrefsHolder.store().putInt(
                    AA401vvvvv9_2.A228pAp9ppp("", ""), goldBalanceFlow.value
                )

                UserManager.resetShowCount()
                AppLogger.d("\u5168\u90e8\u63d0\u73b0\u6210\u529f\u540e\u6e05\u7a7a\u91d1\u5e01\uff1a" + withdrawAmountFlow.value)
                withdrawAmountFlow.value = 0

                withdrawCallback?.onError(WithdrawState.SUCCESS, AA401vvvvv9_2.A228pAp9ppp("", ""))
            } else {
                withdrawCallback?.onError(WithdrawState.FAILED, value.msg)
            }
        }
    }

    object IgnoringStringCollector : FlowCollector<String> {
        override suspend fun emit(value: String) = consume(value)
        private fun consume(value: String) {}
    }


    class OrderNumberComparator : Comparator<WalletItem?> {
        override fun compare(leftItem: WalletItem?, rightItem: WalletItem?): Int {
            val leftNumber: Int? =
                leftItem?.additional?.flag?.split(AA401vvvvv9_2.A228pAp9ppp("", ""))?.last()?.toInt()
            val rightNumber: Int? =
                rightItem?.additional?.flag?.split(AA401vvvvv9_2.A228pAp9ppp("", ""))?.last()?.toInt()
            return compareValues(leftNumber, rightNumber)
        }
    }
}
