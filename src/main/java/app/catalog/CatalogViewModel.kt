/*
 * Supplies city entries for a catalog screen through two state flows that start as null. loadData
 * fills both at once from cached asset text via CityListParser. parseJson fills jsonItems from a
 * JSON array and then calls parseLines, which fills lineItems from the lines of a bundled asset.
 */
package app.catalog

import app.ad.track.Strings.StringHelper
import app.assets.AssetBytes.readBytes
import app.base.AppResourceViewModel
import app.flight.CityEntry
import app.flight.CityListParser
import app.mapnav.AssetFileReader
import app.permission.AppContextHolder
import android.app.Application
import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONArray
import org.json.JSONObject

class CatalogViewModel(application: Application) : AppResourceViewModel(application) {
    val separator = StringHelper.decode("","")

    // Lines of a bundled asset, read lazily on first access
    val lines: List<String> by lazy {
        // The first access to lines needs AppContextHolder.appContext already set; otherwise the
        // non-null assertion throws and the lazy value is not stored.
        val context = AppContextHolder.appContext!!
        val bytes = readBytes(context,StringHelper.decode("",""))
        bytes.toString(Charsets.UTF_8).lines()
    }
    val jsonItems: MutableStateFlow<List<CityEntry>?> = MutableStateFlow(null)
    val lineItems: MutableStateFlow<List<CityEntry>?> = MutableStateFlow(null)
    var currentItems: MutableList<CityEntry?> = ArrayList()

    val letters = ('A'..'Z').map { it.toString() }

    fun loadData(context: Context){
        val cityLists =
            CityListParser.parseCityLists(AssetFileReader.loadCachedText(context,StringHelper.decode("","")))
        lineItems.value = cityLists.indexedCityList
        jsonItems.value = cityLists.hotRecommendList
    }
    fun parseLines(){
        val list:ArrayList<CityEntry> = ArrayList()
        for(line in lines){
            val parts = line.split(StringHelper.decode("",""))
            // Each line must split into at least three parts, with parts 1 and 2 becoming name and
            // code, so a shorter line, such as an empty one, throws.
            list.add(CityEntry(parts[1],parts[2]))
        }
        lineItems.value = list
    }
    fun parseJson(json:String): ArrayList<CityEntry> {
        val list:ArrayList<CityEntry> = ArrayList()
        try {
            val jsonArray = JSONArray(json)
            for (i in 0 until jsonArray.length()) {
                val jsonObject: JSONObject = jsonArray.getJSONObject(i)
                val name = jsonObject.getString(StringHelper.decode("",""))
                val code = jsonObject.getString(StringHelper.decode("",""))
                list.add(CityEntry(name, code))
            }
            // Reached only after every element parses, so an earlier failure leaves jsonItems
            // unchanged.
            jsonItems.value = list

            // An exception from parseLines is also caught below, after jsonItems has already been
            // published.
            parseLines()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // After an exception, the entries parsed before it are still returned.
        return list
    }

}
