package ad.cache

import app.ad.track.Strings
import kotlin.jvm.internal.Intrinsics

/**
 * Every public entry point forwards the same nine arguments unchanged to validateParams, so all of
 * them behave identically.
 */
object AdValidator {

    // 名称解码(参数可为空)
    private object Strings {
        /**
         * This private object shadows the imported Strings inside AdValidator, and it maps null
         * inputs to empty strings before calling the shared decoder.
         */
        fun decode(a: String?, b: String?): String = app.ad.track.StringHelper.decode(a ?: "", b ?: "")
    }

    // 调用方使用的其它写法
    @JvmStatic
    fun report(
        adName: String?, adEvent: String?, productCode: String?, adSource: String?, positionId: String?,
        adId: String?, createId: String?, logId: String?, gameVersion: String?
    ) = validateParams(adName, adEvent, productCode, adSource, positionId, adId, createId, logId, gameVersion)

    /**
     * This alias and its neighbours exist only so callers can use another name; changing
     * validateParams changes them all.
     */
    @JvmStatic
    fun reportValidation(
        adName: String?, adEvent: String?, productCode: String?, adSource: String?, positionId: String?,
        adId: String?, createId: String?, logId: String?, gameVersion: String?
    ) = validateParams(adName, adEvent, productCode, adSource, positionId, adId, createId, logId, gameVersion)

    @JvmStatic
    fun e(
        adName: String?, adEvent: String?, productCode: String?, adSource: String?, positionId: String?,
        adId: String?, createId: String?, logId: String?, gameVersion: String?
    ) = validateParams(adName, adEvent, productCode, adSource, positionId, adId, createId, logId, gameVersion)

    @JvmStatic
    fun log(
        adName: String?, adEvent: String?, productCode: String?, adSource: String?, positionId: String?,
        adId: String?, createId: String?, logId: String?, gameVersion: String?
    ) = validateParams(adName, adEvent, productCode, adSource, positionId, adId, createId, logId, gameVersion)

    @JvmStatic
    fun validate(
        adName: String?, adEvent: String?, productCode: String?, adSource: String?, positionId: String?,
        adId: String?, createId: String?, logId: String?, gameVersion: String?
    ) = validateParams(adName, adEvent, productCode, adSource, positionId, adId, createId, logId, gameVersion)

    /**
     * The arguments form three triples of (name part, name part, value): productCode, adId and
     * gameVersion are the values checked, and the two strings before each value build its name.
     */
    @JvmStatic
    fun validateParams(
        adName: String?,
        adEvent: String?,
        productCode: String?,
        adSource: String?,
        positionId: String?,
        adId: String?,
        createId: String?,
        logId: String?,
        gameVersion: String?
    ) {
        // 每个待校验参数的名称由其前面两个字符串解码得到，参数为空时抛出异常
        Intrinsics.checkNotNullParameter(productCode, Strings.decode(adName, adEvent))
        // Checks run in order and the first null throws, so a null adId is reported only when
        // productCode is non-null. All three names are decoded before the check runs.
        Intrinsics.checkNotNullParameter(adId, Strings.decode(adSource, positionId))
        Intrinsics.checkNotNullParameter(gameVersion, Strings.decode(createId, logId))
    }
}

/**
 * This top-level copy lets Kotlin callers skip the AdValidator qualifier; Java sees it as a static
 * method on the file's facade class.
 */
fun validateParams(
    adName: String?, adEvent: String?, productCode: String?, adSource: String?, positionId: String?,
    adId: String?, createId: String?, logId: String?, gameVersion: String?
) = AdValidator.validateParams(adName, adEvent, productCode, adSource, positionId, adId, createId, logId, gameVersion)
