/*
 * Holds a product name and a mutable on/off state, and converts them to and from a JSONObject with
 * two fields.
 */
package app.address.ui

import app.ad.track.StringHelper
import org.json.JSONObject

data class PowerBean(var productName: String, var state: Boolean = false) {
    fun toJson(): JSONObject {
        return JSONObject().apply {
            put(StringHelper.decode(
                "",
                ""
            ), productName)
            put(StringHelper.decode(
                "",
                ""
            ), state)
        }
    }
    companion object {
        /**
         * Missing fields fall back to an empty name and false, so an incomplete object still
         * yields a PowerBean.
         */
        fun fromJson(jsonObject: JSONObject): PowerBean {
            val name = jsonObject.optString(StringHelper.decode(
                "",
                ""
            ), "")
            val state = jsonObject.optBoolean(StringHelper.decode(
                "",
                ""
            ), false)
            return PowerBean(name, state)
        }
    }
}
