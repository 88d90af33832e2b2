/*
 * Ignores both the collector and the exception and only asks the optional listener to refresh.
 */
package app.account

import androidx.core.app.proto.Response
import kotlinx.coroutines.flow.FlowCollector

class UserInfoErrorHandler(
    private val userInfoCallback: UserInfoListener?
) {
    suspend operator fun invoke(collector: FlowCollector<Response.CommonResponse>, e: Throwable) {
        userInfoCallback?.onRefresh()
    }
}
