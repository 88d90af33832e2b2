package app.dialog

import app.account.VipInfoManager

/** Whether the user holds a VIP that has not expired (overlay ads are skipped then). */
object PremiumChecker {
    @JvmStatic
    fun isPremium(): Boolean =
        VipInfoManager.getUserType() != VipInfoManager.USER_TYPE_NONE &&
            VipInfoManager.getExpireTime() * 1000 > System.currentTimeMillis()

    @JvmStatic
    fun getPremiumStatus(): Boolean = isPremium()
}
