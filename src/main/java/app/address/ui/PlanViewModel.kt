/*
 * Keeps the plan list as one JSON array string under prefsKey in AppSettings preferences.
 * loadPlans parses that string, and savePlans serializes each item with toJson and overwrites it.
 * The plans LiveData holds a copy in memory.
 */
package app.address.ui

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.ad.track.Strings
import app.settings.AppSettings
import app.base.AppResourceViewModel
import org.json.JSONArray

class PlanViewModel(application: Application) : AppResourceViewModel(application) {

    val prefsKey = Strings.StringHelper.decode("", "")

    var plans = MutableLiveData<List<PowerBeanListData>>(mutableListOf())
    fun loadPlans(): MutableList<PowerBeanListData> {
        val raw = loadRawJson()
        val list = PowerBeanListData.listFromJson(raw)
        // If parsing yields null, an empty mutable list is returned, so callers such as removeAll
        // can still change it.
        return list ?: mutableListOf()
    }

    fun savePlans(list: List<PowerBeanListData>) {
        val array = JSONArray()
        for (item in list) {
            array.put(item.toJson())
        }
        // Each save replaces the whole stored array. Saving an empty list stores "[]".
        AppSettings.prefs().putString(prefsKey, array.toString())
    }

    /**
     * These two methods use the same key and data as loadPlans and savePlans.
     */
    fun loadTodoList() = loadPlans()

    fun saveTodoList(list: List<PowerBeanListData>) = savePlans(list)

    fun loadRawJson(): String {
        return AppSettings.prefs().getString(prefsKey, "")
    }
}
