/*
 * Converts a CustomModel to and from an org.json object, storing its single string under one
 * decoded key.
 */
package app.promo

import app.ad.track.Strings
import org.json.JSONException
import org.json.JSONObject

fun fromJson(model: String?): CustomModel? {
    var modelObj: CustomModel? = null
    try {
        // Null becomes an empty string, which the parser rejects, so null input returns null.
        val json = JSONObject(model ?: "");

        val modelString = Strings.decode("", "")
        // A missing key gives an empty string, not null.
        val model: String = json.optString(modelString)

        modelObj = CustomModel(model)

    } catch (e: JSONException) {
        // malformed input yields null
    }

    return modelObj

}

fun CustomModel.toJsonObject(): JSONObject {
    val object1: JSONObject = JSONObject();

    val key0 = Strings.decode("", "")

    object1.put(key0, customModel)
    return object1
}
