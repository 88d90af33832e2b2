/*
 * Turns a JSON string into two CityEntry lists. For each object in a top-level array, cities in
 * one nested array go to hotRecommendList and cities in another go to indexedCityList, keeping
 * input order. Each city becomes a CityEntry built from two string fields.
 */
package app.flight

import app.ad.track.Strings
import org.json.JSONObject

object CityListParser {

    @JvmStatic
    fun parseCityLists(json: String): CityLists {

        val hotRecommendList = mutableListOf<CityEntry>()

        val indexedCityList = mutableListOf<CityEntry>()

        val root = JSONObject(json)
        // Malformed JSON throws from the JSONObject constructor. A missing top-level array returns
        // two empty lists.
        val array = root.optJSONArray(Strings.decode("", "")) ?: return CityLists(
            hotRecommendList, indexedCityList)

        for (i in 0 until array.length()) {
            // getJSONObject throws if an element is not an object, and that aborts the whole
            // parse.
            val item = array.getJSONObject(i)

            // A single array element may feed both lists. A missing nested object or array skips
            // only that part, and an absent city field gives optString's default.
            item.optJSONObject(Strings.decode("", ""))?.let {
                it.optJSONObject(Strings.decode("", ""))?.optJSONArray(Strings.decode("", ""))?.let { hots ->
                    for (j in 0 until hots.length()) {
                        val city = hots.getJSONObject(j)
                        hotRecommendList.add(
                            CityEntry(
                                city.optString(Strings.decode("", "")),
                                city.optString(Strings.decode("", ""))
                            )
                        )
                    }
                }
            }

            item.optJSONObject(Strings.decode("", ""))?.let {
                it.optJSONArray(Strings.decode("", ""))?.let { lists ->
                    for (j in 0 until lists.length()) {
                        val city = lists.getJSONObject(j)
                        indexedCityList.add(
                            CityEntry(
                                city.optString(Strings.decode("", "")),
                                city.optString(Strings.decode("", ""))
                            )
                        )
                    }
                }
            }
        }

        return CityLists(hotRecommendList, indexedCityList)
    }
}
