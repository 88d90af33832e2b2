/*
 * Turns a server reply into SimpleResponse: fromJsonString builds a JSONObject and hands it to
 * fromJson, which reads the four fields with defaults.
 */
package app.http

import app.ad.track.Strings
import org.json.JSONObject

data class SimpleResponse(
    val status: Int = 0,
    val code: Int = 0,
    val message: String = "",
    val data: String = ""
) {

    override fun toString(): String {
        return "SimpleResponseBean(status=$status, code=$code, message=$message, data=$data)"
    }

    companion object Parser {
        fun fromJson(jsonObject: JSONObject): SimpleResponse {
            // A missing or non-numeric field falls back to 0, and a missing string field falls
            // back to an empty string.
            val status = jsonObject.optInt(Strings.getDecodedString("", ""), 0)
            val code = jsonObject.optInt(Strings.getDecodedString("", ""), 0)
            val message = jsonObject.optString(Strings.getDecodedString("", ""), "")
            val data = jsonObject.optString(Strings.getDecodedString("", ""), "")

            return SimpleResponse(
                status = status,
                code = code,
                message = message,
                data = data
            )
        }

        fun fromJsonString(jsonString: String): SimpleResponse? {
            // Any exception, such as malformed JSON, is printed and null is returned, which
            // RemoteViewModel treats as a failure.
            return try {
                val jsonObject = JSONObject(jsonString)
                fromJson(jsonObject)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
}
