/*
 * Open source of device identifiers and privacy state. By default it returns empty strings, zero,
 * false or a null package list, and reports consent as granted. Subclasses override whichever
 * members they can supply.
 */
package app.cluster

open class PrivacyConfig {
    open val imei: String
        get() = ""

    open val androidId: String
        get() = ""

    open val macAddress: String
        get() = ""

    open val oaid: String
        get() = ""

    open val deviceId: String
        get() = ""

    open val permissionState: Int
        get() = 0

    open val isLimited: Boolean
        get() = false

    open val location: String
        get() = ""


    open fun getPackageNames(): MutableList<String?>? {
        return null
    }


    open val status: Int
        get() = 0

    open val userAgent: String
        get() = ""

    // 用户已同意隐私协议
    open fun isAgreed(): Boolean = true

    /**
     * Follows deviceId, including any overridden value, unless this method is overridden itself.
     */
    open fun getUserId(): String = deviceId
}
