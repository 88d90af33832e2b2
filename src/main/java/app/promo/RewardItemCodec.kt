/*
 * Reads and writes RewardItem as JSON through org.json, with field keys decoded by Strings.decode
 * on each call.
 */
package app.promo

import app.ad.track.Strings
import org.json.JSONException
import org.json.JSONObject

object RewardItemCodec {

    @JvmStatic
    fun fromJson(json: String?): RewardItem? {
        return try {
            // An absent name parses as empty text and an absent amount as 0.
            val obj = JSONObject(json ?: "")
            RewardItem(
                rewardName = obj.optString(Strings.decode("", "")),
                rewardAmount = obj.optInt(Strings.decode("", ""))
            )
        } catch (e: JSONException) {
            // Unparseable or null input gives null rather than a default item.
            null
        }
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun toJson(reward: RewardItem): JSONObject {
        return JSONObject().apply {
            put(Strings.decode("", ""), reward.rewardName)
            put(Strings.decode("", ""), reward.rewardAmount)
        }
    }
}
