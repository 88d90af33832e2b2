/*
 * Holds the state for an account deletion screen: a fixed four-entry menu list and the latest
 * deletion response. deleteAccount builds a request from common parameters and the current user's
 * openid, then sends it on viewModelScope. A response with code 200 is parsed and published
 * through deleteResult.
 */
package app.account

import android.app.Application
import androidx.core.app.proto.AccountDel
import androidx.core.app.proto.Response
import androidx.lifecycle.viewModelScope
import app.api2.ApiDsl
import app.api2.AuthDispatcher
import app.base.ApiFlows
import app.base.AppResourceViewModel
import app.base.ResponseTypes
import com.app.mobile.ui.core.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

class AccountDeleteViewModel(application: Application) : AppResourceViewModel(application) {

    /**
     * Stays null until a response with code 200 arrives, so null means no successful deletion yet.
     */
    val deleteResult: MutableStateFlow<AccountDel.AccountDelResp?> = MutableStateFlow(null)

    /**
     * Built once, on first access; the menuItems initializer triggers that during construction.
     */
    private val defaultMenuItemsValue = lazy {
        listOf(
            UserInfoFunctionData(R.string.function_first_title, R.drawable.function_first_icon, 1),
            UserInfoFunctionData(R.string.function_second_title, R.drawable.function_second_icon, 2),
            UserInfoFunctionData(R.string.function_third_title, R.drawable.function_third_icon, 3),
            UserInfoFunctionData(R.string.function_fourth_title, R.drawable.function_fourth_icon, 4)
        )
    }

    //菜单
    val menuItems: MutableStateFlow<List<UserInfoFunctionData>> = MutableStateFlow(defaultMenuItems())

    /**
     * Returns the same cached list instance on every call.
     */
    fun defaultMenuItems(): List<UserInfoFunctionData> = defaultMenuItemsValue.value
    /**
     * Returns the mutable flows themselves, so callers can also write to them.
     */
    val menuItemsState get() = menuItems
    val deleteResultState get() = deleteResult

    // 注销账号
    fun deleteAccount() {
        // The openid falls back to an empty string when no user info is loaded.
        val req = AccountDel.AccountDelReq.newBuilder()
            .setCommon(ApiDsl.commonParams())
            .setOpenid(UserManager.userInfo.value?.openid ?: "")
            .build()

        viewModelScope.launch {
            val requestBody = AuthDispatcher.request("", req)
            val responseType = ResponseTypes.of(Response.CommonResponse::class.java)
            // The empty catch ends the flow quietly on any error, leaving deleteResult unchanged.
            ApiFlows.request("", "", responseType, requestBody, responseType)
                .catch { }
                .collect { response ->
                    if (response.code == 200) {
                        // The payload bytes in data are decoded as AccountDelResp before being
                        // published.
                        val rsp = AccountDel.AccountDelResp.parseFrom(response.data.value)
                        deleteResult.value = rsp
                    }
                }
        }
    }
}
