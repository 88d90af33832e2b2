/*
 * Lists the ad type codes as plain Int constants; the annotation only marks parameters, fields or
 * functions that take these codes, and is dropped after compilation.
 */
package ad.cache

/**
 * AdTypeCode
 * 广告类型码
 */
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD, AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.SOURCE)
@MustBeDocumented
annotation class AdTypeCode {
    companion object {
        const val TYPE_100 = 100
        const val TYPE_200 = 200
        const val TYPE_300 = 300
        const val TYPE_400 = 400
        const val TYPE_500 = 500
        const val TYPE_600 = 600
    }
}
