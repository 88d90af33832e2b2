package app.ads

/**
 * 广告平台信息
 */
data class PlatformAdInfo(
    val platformId: Int,
    val platformAppId: String,
    val platformAdId: String?,
    val waterFallId: Int?,
    val waterFallAdId: String?,
    val ecpm: Int
) {
    // The TopOn feed's names for the same fields, in the same order
    constructor(bidAt: Int, adPos: String, adId: String, adCompany: Int, adm: String, bidPrice: Int) :
        this(bidAt, adPos, adId, adCompany as Int?, adm, bidPrice)

    constructor(partnerAdId: Int, currentAppKey: String, placementKey: String?, ourPacketId: Int, waterFallAdId: String, ecpm: Long) :
        this(partnerAdId, currentAppKey, placementKey, ourPacketId as Int?, waterFallAdId, ecpm.toInt())
}
