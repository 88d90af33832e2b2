/*
 * Holds one ad request's outcome; every field may be null.
 */
package ad.model

data class AdResult(
    val mediationRit: String?,
    val adnName: String?,
    val adType: String?,
    val errCode: Int?,
    val errMsg: String?,
)
