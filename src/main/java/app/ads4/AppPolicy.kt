/*
 * Answers ad policy questions from the app config and the premium state. Each call reads
 * AppContextHolder.getConfig() again, so answers follow config changes, and several names share
 * one answer.
 */
package app.ads4

import app.cluster.AppContextHolder
import app.dialog.PremiumChecker

/**
 * 广告策略开关：广告总开关、审核/受限模式、会员免广告
 */
object AppPolicy {
    // 广告总开关关闭
    @JvmStatic
    fun isAdBlocked(): Boolean = !AppContextHolder.getConfig().adSwitch.isEnabled

    /**
     * isBlocked and isDisabled return exactly isAdBlocked, and isEnabled is its negation.
     */
    @JvmStatic
    fun isBlocked(): Boolean = isAdBlocked()

    @JvmStatic
    fun isDisabled(): Boolean = isAdBlocked()

    @JvmStatic
    fun isEnabled(): Boolean = !isAdBlocked()

    // 审核/受限模式
    @JvmStatic
    fun isRestricted(): Boolean = AppContextHolder.getConfig().isPreAudit

    @JvmStatic
    fun isAllowed(): Boolean = !isRestricted()

    @JvmStatic
    fun isAdFree(): Boolean = PremiumChecker.isPremium()

    @JvmStatic
    fun isAccepted(): Boolean = AppContextHolder.getConfig().privacyConfig.isAgreed()

    // 页面停留广告：保持亮屏等待触发
    @JvmStatic
    fun isKeepScreenOn(): Boolean = isEnabled() && isAllowed()

    object Rules {
        @JvmStatic
        fun isAllowed(): Boolean = AppPolicy.isAllowed()
    }
}
