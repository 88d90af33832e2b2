/*
 * Holds one province's fuel prices as seven strings and converts between that record and org.json
 * objects. fromJson parses a JSON object string, reads an array from it and maps each object
 * element through fromJsonObject, while toJson writes the seven fields back out. Every key comes
 * from a Strings.decode call rather than a literal.
 */
package app.http

import app.ad.track.Strings
import org.json.JSONException
import org.json.JSONObject

data class OilPriceDataBean(
    val province: String = "",   // 省份
    val type98: String = "",     // 98 号汽油
    val updateTime: String = "", // 数据更新时间
    val type89: String = "",     // 89 号汽油
    val type0: String = "",      // 0 号柴油
    val type95: String = "",     // 95 号汽油
    val type92: String = ""      // 92 号汽油
) {
    // 序列化为 JSONObject
    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        val json = JSONObject()
        // JSONObject.put replaces an existing key, so if two decoded keys were equal only the
        // later value would remain.
        json.put(Strings.decode("", ""), province)
        json.put(Strings.decode("", ""), type98)
        json.put(Strings.decode("", ""), updateTime)
        json.put(Strings.decode("", ""), type89)
        json.put(Strings.decode("", ""), type0)
        json.put(Strings.decode("", ""), type95)
        json.put(Strings.decode("", ""), type92)
        return json
    }

    companion object {
        // 从 JSON 字符串解析列表，跳过非对象元素
        @Throws(JSONException::class)
        fun fromJson(jsonStr: String): List<OilPriceDataBean> {
            val priceBeans = mutableListOf<OilPriceDataBean>()
            // The constructor throws JSONException when jsonStr is not a JSON object text, which
            // is why the method declares it.
            val jsonObject = JSONObject(jsonStr)
            // A missing key or a non-array value gives an empty list instead of an error.
            val jsonArray = jsonObject.optJSONArray(Strings.decode("", "")) ?: return priceBeans
            for (index in 0 until jsonArray.length()) {
                // Elements that are not objects, such as numbers or nulls, are skipped, so [{...},
                // 5, {...}] yields two beans.
                val currJsonObject = jsonArray.optJSONObject(index) ?: continue
                priceBeans.add(fromJsonObject(currJsonObject))
            }
            return priceBeans
        }

        @Throws(JSONException::class)
        fun fromJsonList(jsonStr: String): List<OilPriceDataBean> = fromJson(jsonStr)

        // 从单个 JSONObject 解析，缺失字段取空串
        fun fromJsonObject(jsonObject: JSONObject): OilPriceDataBean {
            // optString with a "" fallback does not throw for a missing key, and a non-string
            // value such as a number comes back as its string form.
            val province = jsonObject.optString(Strings.decode("", ""), "")
            val type98 = jsonObject.optString(Strings.decode("", ""), "")
            val updateTime = jsonObject.optString(Strings.decode("", ""), "")
            val type89 = jsonObject.optString(Strings.decode("", ""), "")
            val type0 = jsonObject.optString(Strings.decode("", ""), "")
            val type95 = jsonObject.optString(Strings.decode("", ""), "")
            val type92 = jsonObject.optString(Strings.decode("", ""), "")
            return OilPriceDataBean(
                province = province, type98 = type98,
                updateTime = updateTime, type89 = type89,
                type0 = type0, type95 = type95,
                type92 = type92
            )
        }
    }
}
