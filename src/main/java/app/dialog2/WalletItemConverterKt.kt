/*
 * Converts ad items to and from JSON objects whose keys come from StringHelper.decode, and builds
 * an ad item from wallet item data. toJson writes all ten fields, and fromJson reads the same ten
 * back in the same order.
 */
package app.dialog2

import app.ad.track.Strings.StringHelper
import org.json.JSONException
import org.json.JSONObject

fun AdItem.toJson(): JSONObject = JSONObject().apply {
    put(StringHelper.decode("", ""), this@toJson.type)
    put(StringHelper.decode("", ""), this@toJson.minCoin)
    put(StringHelper.decode("", ""), this@toJson.maxCoin)
    put(StringHelper.decode("", ""), this@toJson.title)
    put(StringHelper.decode("", ""), this@toJson.showCount)
    put(StringHelper.decode("", ""), this@toJson.needViews)
    put(StringHelper.decode("", ""), this@toJson.isVideo)
    put(StringHelper.decode("", ""), this@toJson.isFinished)
    put(StringHelper.decode("", ""), this@toJson.isFree)
    put(StringHelper.decode("", ""), this@toJson.isHot)
}

/**
 * Missing keys fall back to the org.json opt defaults (0, empty string, false). Null or malformed
 * input throws JSONException, which is caught, so the caller gets null.
 */
fun fromJson(json: String?): AdItem? = try {
    val obj = JSONObject(json.orEmpty())
    AdItem(
        type = obj.optInt(StringHelper.decode("", "")),
        minCoin = obj.optInt(StringHelper.decode("", "")),
        maxCoin = obj.optInt(StringHelper.decode("", "")),
        title = obj.optString(StringHelper.decode("", "")),
        showCount = obj.optInt(StringHelper.decode("", "")),
        needViews = obj.optInt(StringHelper.decode("", "")),
        isVideo = obj.optBoolean(StringHelper.decode("", "")),
        isFinished = obj.optBoolean(StringHelper.decode("", "")),
        isFree = obj.optBoolean(StringHelper.decode("", "")),
        isHot = obj.optBoolean(StringHelper.decode("", ""))
    )
} catch (e: JSONException) {
    null
}

fun toAdItem(walletItemData: WalletItemData): AdItem {
    val coin = walletItemData.coin
    // Integer division by 100 truncates, so a coin value of 250 gives 2 for both minCoin and
    // maxCoin.
    val minCoin = coin / 100
    val maxCoin = coin / 100
    val additional = walletItemData.additional
    val title = additional?.flag
    // falls back to 5 views when no count is given
    val needViews = (additional?.needViewCount ?: 5).toInt()
    // The wallet data does not carry these fields, so they get fixed values: type 0, one show and
    // every flag false.
    return AdItem(
        type = 0,
        minCoin = minCoin,
        maxCoin = maxCoin,
        title = title,
        showCount = 1,
        needViews = needViews,
        isVideo = false,
        isFinished = false,
        isFree = false,
        isHot = false
    )
}
