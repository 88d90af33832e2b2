/*
 * Keeps a list of train tickets stored as one JSON array string in app settings and publishes it
 * through LiveData. Adding checks the stored array for a matching ticket before appending and
 * saving, and removing rewrites the whole array from the remaining list. Every write also updates
 * the LiveData so observers see the stored state. Adding a ticket also records its processed
 * departure date in a separate string set.
 */
package app.catalog

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.ad.track.StringHelper
import app.base.AppResourceViewModel
import app.flight.TrainTicketCalendarBean as TrainTicket
import app.flight.parseTrainTicketList
import app.flight.toJson
import app.permission.ToastUtil
import app.settings.AppSettings
import com.google.gson.Gson
import org.json.JSONArray

class TicketViewModel(application: Application) : AppResourceViewModel(application) {
    val weekDays = arrayListOf(StringHelper.decode("", ""), StringHelper.decode("", ""), StringHelper.decode("", ""), StringHelper.decode("", ""), StringHelper.decode("", ""), StringHelper.decode("", ""), StringHelper.decode("", ""))
    /**
     * Starts as an empty list, and the init block right after replaces it with whatever is stored.
     */
    private val ticketsLiveData = MutableLiveData<List<TrainTicket>>(emptyList())
    val tickets: LiveData<List<TrainTicket>> = ticketsLiveData
    // 初始化时自动加载
    init { refreshTickets() }
    /**
     * Read fresh from settings on every access, with an empty set when nothing is stored.
     */
    val chargeDates: Set<String> get() {
        val re = AppSettings.get().getStringSet(StringHelper.decode("", ""), HashSet())
        return re
    }
    // 从配置读取
    val ticketsJsonStr: String get() {
        return AppSettings.get().getString(ticketsKey, "")
    }
    /**
     * A ticket counts as present only when train number, departure time, start and end station all
     * match; price, times and seat level are ignored. An element that cannot be read is logged and
     * skipped, and the scan goes on.
     */
    fun containsTicket(jsonArray: JSONArray, newTicket: TrainTicket): Boolean {
        for (i in 0 until jsonArray.length()) {
            try {
                val obj = jsonArray.getJSONObject(i)
                val sameTrainNo = obj.optString(StringHelper.decode("", "")) == newTicket.trainNo
                val samePlanTime = obj.optString(StringHelper.decode("", "")) == newTicket.departureTime
                val sameBoarding = obj.optString(StringHelper.decode("", "")) == newTicket.startStation
                val sameDestation = obj.optString(StringHelper.decode("", "")) == newTicket.endStation
                if (sameTrainNo && samePlanTime && sameBoarding && sameDestation) {
                    return true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }
    fun removeTicket(trainNo: String?, departureTime: String?) {
        val currentList = loadTickets().toMutableList()
        try {
            // Only the first match is removed. If none matches, nothing is saved and the LiveData
            // keeps its value.
            val target = currentList.find { it.trainNo == trainNo && it.departureTime == departureTime }
            target?.let {
                currentList.remove(it)
                val gson = Gson()
                val newJsonStr = JSONArray(currentList.map { it.toJson() }).toString()
                AppSettings.get().putString(ticketsKey, newJsonStr)
                ticketsLiveData.value = currentList
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    // 强制刷新
    fun refreshTickets() {
        val list = loadTickets()
        ticketsLiveData.value =  list
    }
    /**
     * An unparseable string or a missing list gives an empty list rather than null.
     */
    fun loadTickets(): List<TrainTicket> {
        val result = ticketsJsonStr.parseTrainTicketList()
        return result?.list?.toList() ?: emptyList<TrainTicket>()
    }
    fun saveChargeDate(chargeDate: String?) {
        val set = AppSettings.get().getStringSet(StringHelper.decode("", ""), HashSet())
        set.add(chargeDate)
        AppSettings.get().putStringSet(StringHelper.decode("", ""), set)
    }
    fun addTicket(trainNo: String?, startStation: String?, startTime: String?, endStation: String?, endTime: String?, price: Double?, departureTime: String?, seatLevel: String?) {
        // 记录出发日期
        saveChargeDate(departureTime?.replace(StringHelper.decode("", ""), StringHelper.decode("", "")))
        // 防重复
        val jsonArray = if (ticketsJsonStr.isEmpty()) JSONArray() else JSONArray(ticketsJsonStr)
        val newTicket = TrainTicket(trainNo, startStation, startTime, endStation, endTime, price, departureTime, seatLevel)
        if (!containsTicket(jsonArray, newTicket)) {
            val ticketJson = newTicket.toJson()
            jsonArray.put(ticketJson)
            AppSettings.get().putString(ticketsKey, jsonArray.toString())
            // Re-reads the saved string so the LiveData matches what was just stored.
            refreshTickets()
            ToastUtil.showText(StringHelper.decode("", ""))

        } else {
            ToastUtil.showText(StringHelper.decode("", ""))
        }
    }
    companion object {
        /**
         * Settings key shared by the read, add and remove paths.
         */
        val ticketsKey = StringHelper.decode("", "")
    }
}
