/*
 * Handles user-info responses. A 200 code stores the raw payload bytes in settings, publishes the
 * parsed GetUserInfoResp on UserManager.userInfo and hands it to the optional callback. Any other
 * code asks the callback to refresh.
 */
package app.account

import androidx.core.app.proto.GetUinfo
import androidx.core.app.proto.Response
import kotlinx.coroutines.flow.FlowCollector
import app.logger.Logger.AdLogger as AppLogger
import app.settings.AppSettings
import app.ad.track.StringHelper

class UserInfoCollector(private val callback: UserInfoListener?) : FlowCollector<Response.CommonResponse> {
    override suspend fun emit(value: Response.CommonResponse) {
        handleResponse(value)
    }

    private suspend fun handleResponse(response: Response.CommonResponse) {
        if (response.code == 200) {
            AppLogger.logInfo(StringHelper.decode("", ""))
            // Bytes are saved before parsing, so a payload that fails to parse on the next line is
            // still persisted.
            AppSettings.getInstance().putBytes(StringHelper.decode("", ""), response.data.value.toByteArray())
            UserManager.userInfo.value = GetUinfo.GetUserInfoResp.parseFrom(response.data.value.toByteArray())
            callback?.onUserInfo(UserManager.userInfo.value!!)
        }else{
            AppLogger.logInfo(StringHelper.decode("", ""))
            callback?.onRefresh()
        }
    }
}
