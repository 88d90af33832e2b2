/*
 * Runs the train ticket screens' data: it builds the date tabs, turns fixed-width seat strings
 * into prices and ticket counts, and sends the station, ticket, train-detail and train-list
 * requests. Each request is built through ServiceLocator.requestFactory, parsed as raw text and
 * collected as a flow. The results go into the StateFlow fields, which the UI observes. All of
 * these fields start as null, so null means no result has arrived yet.
 */
package app.catalog

import android.app.Application
import android.os.Build
import android.util.Base64
import androidx.annotation.RequiresApi
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.ad.track.Strings
import app.ad.track.StringHelper
import app.base.AppResourceViewModel
import app.core.ParserFactory
import app.flight.CityEntry
import app.flight.FlightInfo
import app.flight.FlightInfoJson
import app.flight.FlightInfoSearchBean
import app.flight.parseItems
import app.flight.parseSchedules
import app.flight.splitSchedules
import app.flight.SeatInfo
import app.flight.TicketDateBean
import app.flight.parseTrainNumberQueryDate
import app.flow.FlowProvider
import app.http.SimpleResponse
import app.request.ServiceLocator
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import app.permission.ToastUtil

class TrainQueryViewModel(app: Application) : AppResourceViewModel(app) {

    // 日历相关
    private val calendar = Calendar.getInstance()
    /**
     * Taken once when the ViewModel is built, so "today" stays fixed for as long as this instance
     * lives.
     */
    private val todayCalendar = Calendar.getInstance()
    /**
     * The same list is cleared and refilled on each buildDateTabs call, so a list returned earlier
     * changes along with it.
     */
    private val dateTabs = mutableListOf<TicketDateBean>()
    private val dateFormat = SimpleDateFormat(Strings.decode("", ""), Locale.getDefault())

    /**
     * Set only by queryTrains, and only on a response with status 200; a failed query leaves the
     * last value in place.
     */
    val messages = MutableStateFlow<List<String>?>(null)
    /**
     * Set by queryTickets: null means never loaded, and an empty list means the last query failed.
     */
    val seatInfos = MutableStateFlow<List<FlightInfo>?>(null)

    // 选中车次详情
    val detailInfo = MutableStateFlow<FlightInfoSearchBean?>(null)

    /**
     * Backs cities; updateCities stores the caller's list reference itself, so later changes the
     * caller makes to that list show through cities.
     */
    var trains: List<CityEntry> = ArrayList()

    val trainList = MutableStateFlow<List<CityEntry>?>(null)

    // 最低票价，列表为空时返回 null
    fun minSeatPrice(seatInfoList: List<SeatInfo>): Double? {
        // Returns null for an empty list; for example, prices 120.5 and 88.0 give 88.0.
        return seatInfoList.minOfOrNull { it.seatPrice }
    }

    fun loadStations() {
        // Runs in viewModelScope, so the request is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            val request = ServiceLocator.requestFactory
                .get(Strings.decode("", ""))
            val parser = ParserFactory.of(String::class.java)
            val flow = FlowProvider.toFlow(request, parser)
                .catch { _ -> }
            flow.collect { result ->
                val splitSchedules = result.parseSchedules()?.toMutableMap().splitSchedules()
                trainList.value = splitSchedules.second?.filterNotNull()
            }
        }
    }

    // The train-list collectors read the stations, seats and fares under these names
    val cities: List<CityEntry> get() = trains

    fun updateCities(list: MutableList<CityEntry>) {
        trains = list
    }

    /**
     * Copies the input because parseSeatInfos takes an ArrayList; the caller's list is not
     * touched.
     */
    fun parseSeats(list: List<String>): List<SeatInfo> = parseSeatInfos(ArrayList(list))

    fun seatTypeLabel(seatTypeCode: String, hasHardSeat: Boolean): String = seatTypeName(seatTypeCode, hasHardSeat)

    fun totalPrice(seats: List<SeatInfo>): Double? = minSeatPrice(seats)

    // 从当前日期起生成15天的日期标签
    fun buildDateTabs(): List<TicketDateBean> {
        dateTabs.clear()
        // Resets to today on each call; otherwise a repeat call would start 15 days later.
        calendar.time = todayCalendar.time
        for (i in 0 until 15) {
            val dateStr = dateFormat.format(calendar.time)
            // Only the first pass can match today, so the first tab gets a fixed decoded label and
            // the other 14 get weekday names.
            val label = if (calendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR) &&
                calendar.get(Calendar.DAY_OF_YEAR) == todayCalendar.get(Calendar.DAY_OF_YEAR)
            ) {
                Strings.decode("", "")
            } else {
                weekdayName(calendar.get(Calendar.DAY_OF_WEEK))
            }
            dateTabs.add(TicketDateBean(label, dateStr))
            // Calendar rolls over month and year ends, so Dec 31 is followed by Jan 1.
            calendar.add(Calendar.DAY_OF_YEAR, 1)
        }
        return dateTabs
    }

    /**
     * Maps the Calendar constants SUNDAY through SATURDAY to labels; any other value returns an
     * empty string.
     */
    fun weekdayName(dayOfWeek: Int): String = when (dayOfWeek) {
        Calendar.MONDAY -> Strings.decode("", "")
        Calendar.TUESDAY -> Strings.decode("", "")
        Calendar.WEDNESDAY -> Strings.decode("", "")
        Calendar.THURSDAY -> Strings.decode("", "")
        Calendar.FRIDAY -> Strings.decode("", "")
        Calendar.SATURDAY -> Strings.decode("", "")
        Calendar.SUNDAY -> Strings.decode("", "")
        else -> ""
    }

    // 座位类型代码转换为显示名称
    fun seatTypeName(seatTypeCode: String, hasHardSeat: Boolean): String {
        // The branches are checked top to bottom and the first match wins; unknown codes fall
        // through to the else label.
        return when (seatTypeCode) {
            Strings.decode("", "") -> Strings.decode("", "")
            Strings.decode("", "") -> Strings.decode("", "")
            Strings.decode("", "") -> Strings.decode("", "")
            Strings.decode("", "") -> Strings.decode("", "")
            Strings.decode("", "") -> Strings.decode("", "")
            Strings.decode("", "") -> Strings.decode("", "")
            Strings.decode("", "") -> Strings.decode("", "")
            Strings.decode("", "") -> Strings.decode("", "")
            // This is the only code whose label depends on hasHardSeat, which picks which input is
            // passed to the decoder.
            Strings.decode("", "") -> Strings.decode(if (hasHardSeat) "" else "", "")
            Strings.decode("", "") -> Strings.decode("", "")
            Strings.decode("", "") -> Strings.decode("", "")
            Strings.decode("", "") -> Strings.decode("", "")
            else -> Strings.decode("", "")
        }
    }

    // 解析座位票价信息
    fun parseSeatInfos(dataArray: ArrayList<String>): List<SeatInfo> {
        // Each item must be at least 10 digit characters; a shorter item or non-digit text throws
        // out of map, and no partial list is returned.
        return dataArray.map { item ->
            val typeCode = item[0].toString()       // 第1位: 座位类型
            // For example, "1012340025" gives type "1" and "01234", which is 1234 and so a price
            // of 123.4.
            val priceInt = item.substring(1, 6).toInt() // 第2~6位: 车票价格 * 10
            val price = priceInt / 10.0
            val countInt = item.substring(6, 10).toInt() // 第7~10位: 余票数
            // With the same example, "0025" is 25, which is above 20, so the decoded label
            // replaces the number; "0007" would give "7".
            val count = if (countInt > 20) Strings.decode("", "") else countInt.toString()
            SeatInfo(typeCode, price, count)
        }
    }

    // 查询车票
    fun queryTickets(
        data: String,
        fromStationCode: String,
        toStationCode: String,
        onLoading: () -> Unit = {}
    ) {
        // Launches in the process-wide lifecycle scope rather than viewModelScope, so the request
        // keeps running after this ViewModel is cleared.
        val owner: LifecycleOwner = ProcessLifecycleOwner.get()
        owner.lifecycleScope.launch {
            val params = mapOf(
                Strings.decode("", "") to fromStationCode,
                Strings.decode("", "") to toStationCode,
                Strings.decode("", "") to data
            )
            val request = ServiceLocator.requestFactory
                .post(Strings.decode("", ""))
                .withBody(params)
            val parser = ParserFactory.of(String::class.java)
            val flow = FlowProvider.toFlow(request, parser)
                .catch { _ -> onLoading() }
            flow.collect { result ->
                onLoading()
                val resp = SimpleResponse.fromJsonString(result)
                // Success needs a non-null response, code 200, and data that differs from a
                // decoded marker string.
                if (resp != null && resp.code == 200 && resp.data != Strings.decode("", "")) {
                    // The data is Base64 text; it is decoded to bytes and read as a string with
                    // the platform default charset.
                    val dataArray = String(Base64.decode(resp.data, Base64.DEFAULT))
                    // A success whose decoded text is empty leaves seatInfos as it was.
                    if (dataArray.isNotEmpty()) {
                        seatInfos.value = parseItems(dataArray)
                    }
                } else {
                    seatInfos.value = emptyList()
                }
            }
        }
    }

    // 查询车次详情
    fun queryOrderDetail(date: String?, no: String?) {
        val owner: LifecycleOwner = ProcessLifecycleOwner.get()
        owner.lifecycleScope.launch {
            // Either argument may be null and is put into the body as it is.
            val params = mapOf(
                Strings.decode("", "") to date,
                Strings.decode("", "") to no
            )
            val request = ServiceLocator.requestFactory
                .post(Strings.decode("", ""))
                .withBody(params)
            val parser = ParserFactory.of(String::class.java)
            val flow = FlowProvider.toFlow(request, parser)
                .catch { _ -> }
            flow.collect { result ->
                val resp = FlightInfoJson.instance.parseResponse(result)
                if (resp != null && resp.code == 200) {
                    // Only the first entry is kept; getOrNull gives null when the data list is
                    // empty.
                    detailInfo.value = resp.data.getOrNull(0)
                } else {
                    detailInfo.value = null
                }
            }
        }
    }

    // 查询车票
    @RequiresApi(Build.VERSION_CODES.O)
    fun queryTrains(
        trainDate: String,
        fromStation: String,
        toStation: String,
        onLoading: () -> Unit = {}
    ) {
        val owner: LifecycleOwner = ProcessLifecycleOwner.get()
        owner.lifecycleScope.launch {

            // A GET request with two attached features and four query parameters; the last
            // parameter is a fixed decoded value, not one from the caller.
            val request = ServiceLocator.requestFactory
                .get(Strings.decode("", ""))
                .attachFeatures(
                    Strings.decode("", ""),
                    Strings.decode("", "")
                )
                .addParam(Strings.decode("", ""), trainDate)
                .addParam(Strings.decode("", ""), fromStation)
                .addParam(Strings.decode("", ""), toStation)
                .addParam(Strings.decode("", ""), Strings.decode("", ""))

            val parser = ParserFactory.of(String::class.java)
            val flow = FlowProvider.toFlow(request, parser)
                .catch { _ -> onLoading() }
            flow.collect { result ->
                onLoading()

                // The parser may return null; both a non-null page and httpStatus 200 are needed
                // to publish a result.
                val pageDate = parseTrainNumberQueryDate(result)
                if (pageDate != null && pageDate.httpStatus == 200) {
                    println("解码后的字符串: ${pageDate.data.result}")
                    messages.value = pageDate.data.result
                } else {
                    // On failure the user sees a toast and messages keeps its previous value.
                    ToastUtil.showText(StringHelper.decode("", ""))
                }
            }
        }
    }

}
