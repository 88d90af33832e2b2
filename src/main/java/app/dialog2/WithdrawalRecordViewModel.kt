/*
 * Fetches one page of the user's withdrawal records and publishes it through a state flow that
 * starts as null. loadPage builds a request, sends it on the view model's scope, unwraps the
 * common response and replaces the list with that page's records.
 */
package app.dialog2

import android.app.Application
import androidx.core.app.proto.Response.CommonResponse
import androidx.core.app.proto.WithdrawalRecordOuterClass.WithdrawalRecord
import androidx.core.app.proto.WithdrawalRecordOuterClass.WithdrawalRecordReq
import androidx.core.app.proto.WithdrawalRecordOuterClass.WithdrawalRecordResp
import androidx.lifecycle.viewModelScope
import app.account.UserManager
import app.ad.track.Strings
import app.api2.ConfigRepository.ParamsProvider
import app.api2.ConfigRepository.RequestSigner
import app.base.AppResourceViewModel
import app.base.ActivityHolder.buildFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

class WithdrawalRecordViewModel(application: Application) : AppResourceViewModel(application) {
    private val pageSize = 50
    /**
     * Null means no page has arrived yet; each response replaces rather than appends, so after
     * loadPage(2) only page 2's records remain.
     */
    private val _records = MutableStateFlow<List<WithdrawalRecord>?>(null)
    val records = _records

    fun loadPage(page: Int) {
        val req = WithdrawalRecordReq.newBuilder()
            .setCommon(ParamsProvider.buildCommonParams())
            .setOpenid(UserManager.userInfo.value?.openid ?: "")
            .setPageNum(page)
            .setPageSize(pageSize)
            .build()
        viewModelScope.launch {
            RequestSigner.baseFeeUrl(Strings.decode("", ""), req).buildFlow<CommonResponse>()
                .catch { }
                .collect {
                    // The common response's data bytes hold a serialized WithdrawalRecordResp,
                    // parsed here.
                    val res = WithdrawalRecordResp.parseFrom(it.data.value)
                    _records.value = res.listList
                }
        }
    }
}
