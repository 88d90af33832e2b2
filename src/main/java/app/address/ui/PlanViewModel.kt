package app.address.ui

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.ad.track.Strings
import app.base.BaseViewModel
import org.json.JSONArray

class PlanViewModel(application: Application) : BaseViewModel(application) {

    val prefsKey = Strings.StringHelper.decode("", "")

    var plans = MutableLiveData<List<PowerBeanListData>>(mutableListOf())
    fun loadPlans(): MutableList<PowerBeanListData> {
        val raw = loadRawJson()
        val list = PowerBeanListData.fromJson(raw)
        return list ?: mutableListOf()
    }

    fun savePlans(list: List<PowerBeanListData>) {
        val array = JSONArray()
        for (item in list) {
            array.put(item.toJson())
        }
        PrefsHolder.AppSettings.prefs().putString(prefsKey, array.toString())
    }

    fun loadRawJson(): String {
        return PrefsHolder.AppSettings.prefs().getString(prefsKey, "")
    }
}
