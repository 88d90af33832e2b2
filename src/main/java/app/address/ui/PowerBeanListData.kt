/*
 * Converts a named plan and its PowerBean list to and from org.json objects, using keys from
 * StringHelper.decode for the name and the array. listFromJson parses a JSON array string by
 * passing each object element to fromJson, which passes each product object to PowerBean.fromJson.
 */
package app.address.ui

import app.ad.track.StringHelper
import org.json.JSONArray
import org.json.JSONObject

data class PowerBeanListData(var planName: String, var list: MutableList<PowerBean>) {
    fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put(StringHelper.decode("", ""), planName)
        val arr = JSONArray()
        list.forEach {
            arr.put(it.toJson())
        }
        jsonObject.put(StringHelper.decode("", ""), arr)
        return jsonObject
    }

    companion object {
        fun fromJson(obj: JSONObject): PowerBeanListData {
            val list = mutableListOf<PowerBean>()
            // A missing array gives an empty product list, and non-object entries are skipped.
            obj.optJSONArray(StringHelper.decode("", ""))?.let { arr ->
                for (i in 0 until arr.length()) {
                    arr.optJSONObject(i)?.let {
                        list.add(PowerBean.fromJson(it))
                    }
                }
            }
            // A missing name falls back to the empty string.
            val planName = obj.optString(StringHelper.decode("", ""), "")
            return PowerBeanListData(planName, list)
        }

        /**
         * Returns null for empty input or any parse failure, otherwise a possibly empty list; for
         * example "[{}, 5]" yields one plan with an empty name and no products, because the
         * non-object 5 is skipped.
         */
        fun listFromJson(value: String): MutableList<PowerBeanListData>? {
            if (value.isEmpty())
                return null
            val ret = mutableListOf<PowerBeanListData>()
            try {
                JSONArray(value).let { arr->
                    for (i in 0 until arr.length()) {
                        arr.optJSONObject(i)?.let {
                            ret.add(fromJson(it))
                        }
                    }
                }
                return ret
            }catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }
    }
}
