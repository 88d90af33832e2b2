/*
 * Callback contract with two events: one delivers a GetUserInfoResp, and the other signals a
 * refresh with no payload.
 */
package app.account

import androidx.core.app.proto.GetUinfo

interface UserInfoListener {
    fun onUserInfo(userInfo: GetUinfo.GetUserInfoResp)
    fun onRefresh()
}
