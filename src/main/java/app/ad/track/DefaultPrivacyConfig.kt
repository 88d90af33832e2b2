/*
 * Gives the ad cluster the device id from DeviceIds and reports the privacy agreement as accepted.
 */
package app.ad.track

import app.cluster.PrivacyConfig
import app.device.DeviceIds

/**
 * 提供给广告聚合的隐私配置：启动广告前用户已同意隐私协议，只给出设备 id
 */
class DefaultPrivacyConfig : PrivacyConfig() {
    override val deviceId: String
        get() = DeviceIds.deviceId

    /**
     * Returns true without checking any stored consent.
     */
    override fun isAgreed(): Boolean = true
}
