/*
 * Holds two observable search-result lists and a search history stored as JSON in preferences.
 * Each search method launches a coroutine, builds a query URL from the caller's date and keyword,
 * fetches a string response and parses it. It then either publishes the items to a state flow or
 * shows a toast. saveHistory appends a record to the stored array under cacheKey, and parseHistory
 * reads that array back. The two search methods need API level 26.
 */
package app.catalog

import android.app.Application
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.lifecycle.ProcessLifecycleOwner
import app.ad.track.Strings.StringHelper
import app.base.AppResourceViewModel
import app.base.JavaClassHelper
import app.base.LifecycleScopes
import app.flight.HistoryRecord
import app.flight.TimeTableResultBean
import app.flight.TrainStationInfo
import app.flight.historyToJson
import app.flight.parseHistoryList
import app.flight.parseStationResponse
import app.flight.parseTrainList
import app.http.ServiceLocator
import app.network.FlowProvider
import app.settings.AppSettings as PrefsHolder
import app.time.ServerTimeSync
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import org.json.JSONArray
import app.permission.ToastUtil

class HistoryViewModel(application: Application) : AppResourceViewModel(application) {
    /** 后端返回列表使用该字段承载 */
    val searchResults = MutableStateFlow<List<TimeTableResultBean>?>(null)
    val cacheKey  = StringHelper.decode("", "")
    /**
     * Returns the stored JSON text, or the default when the key is absent. Both saveHistory and
     * parseHistory read through it.
     */
    fun loadStoredHistory(): String =
        PrefsHolder.prefs().getString(cacheKey, "")
    /**
     * Only searchHistory sets this, and only on a 200 status with a non-empty list. It stays null
     * until then.
     */
    val historyEntries = MutableStateFlow<List<TrainStationInfo>?>(null)

    /**
     * Returns null when parsing throws or when parseHistoryList returns null, so callers cannot
     * tell a missing list from an unreadable one.
     */
    fun parseHistory(): List<HistoryRecord>? {
        return try {
            parseHistoryList(loadStoredHistory())?.items
        } catch (e: Exception) {
            null
        }
    }
    @RequiresApi(Build.VERSION_CODES.O)
    fun searchHistory(date : String?, keyword : String?) {
        val activity = ProcessLifecycleOwner.get()
        LifecycleScopes
            .getLifecycleScope("", "", activity, activity)
            .launch {
                val url = ServiceLocator.endpoints.historyUrl(StringHelper.decode("", ""))
                    .addQuery(StringHelper.decode("", ""), keyword)
                    .addQuery(StringHelper.decode("", ""), date)
                    .addQuery(StringHelper.decode("", ""), "")

                FlowProvider
                    .fetch(url, JavaClassHelper.typeRef(String::class.java))
                    .catch { _ ->
                    }
                    .collect { response ->
                        val parsed = parseStationResponse(response)
                        // Success needs a non-null parse and an httpStatus of exactly 200.
                        // Anything else shows a toast and leaves historyEntries unchanged.
                        if (parsed != null && parsed.httpStatus == 200) {
                            // An empty list keeps the earlier entries and only shows a toast.
                            if (parsed.data.items.isEmpty()){
                                ToastUtil.showText(StringHelper.decode("", ""))
                            }else{
                                historyEntries.value = parsed.data.items
                            }
                        } else {
                            ToastUtil.showText(StringHelper.decode("", ""))
                        }
                    }
            }
    }
    @RequiresApi(Build.VERSION_CODES.O)
    fun searchHistoryFiltered(date: String?, keyword: String?) {
        val activity = ProcessLifecycleOwner.get()
        LifecycleScopes
            .getLifecycleScope("", "", activity, activity)
            .launch {
                val url = ServiceLocator.endpoints.historyUrl(StringHelper.decode("", ""))
                    .addQueryWithDefault(StringHelper.decode("", ""), StringHelper.decode("", ""))
                    .addQuery(StringHelper.decode("", ""), keyword)
                    .addQuery(StringHelper.decode("", ""), date?.replace(StringHelper.decode("", ""), ""))

                FlowProvider
                    .fetch(url, JavaClassHelper.typeRef(String::class.java))
                    .catch { _ ->
                    }
                    .collect { response ->
                        val parsed = parseTrainList(response)
                        // Success here is judged by a boolean status flag rather than an HTTP
                        // code.
                        if (parsed != null && parsed.status) {
                            if (parsed.data.isEmpty()){
                                ToastUtil.showText(StringHelper.decode("", ""))
                            }else{
                                // searchResults changes only on this path, so a failed or empty
                                // search leaves the previous results in place.
                                searchResults.value = parsed.data
                            }
                        } else {
                            ToastUtil.showText(StringHelper.decode("", ""))
                        }
                    }
            }
    }

    fun saveHistory(hisNum: String, hisStartStation: String = "", hisEndStation: String = "") {
        // Each record carries the caller's number and stations plus ServerTimeSync's elapsed
        // milliseconds.
        var jsonobj = historyToJson(
            HistoryRecord(
                hisNum,
                ServerTimeSync.instance.elapsedMillis(),
                hisStartStation,
                hisEndStation
            )
        )
        val jsonStr = loadStoredHistory()
        // A null or empty stored string starts a new array. Otherwise the stored text is read
        // again and parsed, and malformed JSON makes the JSONArray constructor throw here.
        var jsonArray = if (jsonStr.isNullOrEmpty()) JSONArray() else JSONArray(loadStoredHistory())
        // The newest record goes last and duplicates are kept. Saving "G1" twice leaves two
        // entries for it.
        jsonArray.put(jsonobj)
        // Writes the whole array back, replacing the previous string.
        PrefsHolder.prefs().putString(cacheKey, jsonArray.toString())
    }
}
