/*
 * Null responses and user types 0 or 4 are never VIP; other types depend on the expiry.
 */
package app.account

import androidx.core.app.proto.UserVipInfo
import app.time.SNTPTimeSync

/***
 * 判断是否是Vip
 */
fun UserVipInfo.UserVipInfoResp?.isVip(): Boolean {

    if (this == null) {
        return (false)
    }
    val userType = this.userType
    if (userType == 0) return false
    if (userType == 4) return false

    // Expiry is kept in seconds; an equal value counts as expired.
    return (this.expireTime >   SNTPTimeSync.getElapsedMillis() / 1000
            )
}
