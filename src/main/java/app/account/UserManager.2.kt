package app.account

import androidx.core.app.proto.GetUinfo
import androidx.core.app.proto.Response
import app.api2.AuthDispatcher
import app.base.ApiFlows
import app.base.ResponseTypes
import kotlinx.coroutines.flow.catch

object UserManager {
    /**
     * 用户信息加载器
     * 用于封装用户信息请求的执行逻辑
     */
    private class UserInfoLoader(
        private val body: GetUinfo.GetUserInfoReq,
        private val userInfoCallback: UserInfoListener
    ) {
        suspend operator fun invoke() {
            val requestBody = AuthDispatcher.request("", body)
            val responseType = ResponseTypes.of(Response.CommonResponse::class.java)
            ApiFlows.request("", "", responseType, requestBody, responseType)
                .catch { err ->
                    UserInfoErrorHandler(userInfoCallback).invoke(this, err)
                }
                .collect(UserInfoCollector(userInfoCallback))
        }
    }
}
