/*
 * Loads a bundled JSON asset into three linked layers of location choices and runs paged
 * point-of-interest searches over the network. loadCachedResponses fills responses first, then
 * seeds poiGroups from the first entry's cityList and suggestions from that city's areaList, so
 * each flow depends on the one before it. searchPois builds and signs a parameter map, then
 * launches a request whose parsed results go to the caller's listener along with the requested
 * page.
 */
package app.address.ui

import android.app.Application
import androidx.lifecycle.ProcessLifecycleOwner
import app.api2.PureRequestClient
import app.assets.AssetBytes
import app.base.AppResourceViewModel
import app.base.LifecycleScopes
import app.base.RequestFlows
import app.base.TypeRefs
import app.channel.ChannelManager
import app.logger.Logger
import app.poi.ResponseParser
import app.report.AdEventDispatcher
import app.ad.track.StringHelper
import text.TextConcat
import device.integrity.DeviceIdProvider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import app.permission.ToastUtil
import app.permission.AppContextHolder

class PoiSearchViewModel(application: Application) : AppResourceViewModel(application) {
    // Made directly (app.startup.ModelFactory), on the app's context.
    constructor() : this(AppContextHolder.getAppContext().applicationContext as Application)

    /**
     * Stays null until loadCachedResponses runs; entries are nullable because they come straight
     * from parseLineGroup.
     */
    val responses = MutableStateFlow<List<ProvinceData?>?>(null)
    val poiGroups = MutableStateFlow<List<CityData>?>(null)
    val suggestions = MutableStateFlow<List<String>?>(null)

    val categories = arrayListOf(
        StringHelper.decode("", ""),
        StringHelper.decode("", ""),
        StringHelper.decode("", ""),
        StringHelper.decode("", ""),
        StringHelper.decode("", ""),
        StringHelper.decode("", ""),
        StringHelper.decode("", ""),
        StringHelper.decode("", ""),
    )

    fun loadCachedResponses() {

        // An unparsable asset falls back to an empty list
        val array = try {
            val file = AssetBytes.readBytes(getApplication<Application>(), StringHelper.decode("", ""))
            JSONArray(file.toString(Charsets.UTF_8))
        } catch (e: JSONException) {
            JSONArray()
        }

        // Keeps the asset's order, so index i here matches element i of the JSON array.
        val jsonString = ArrayList<ProvinceData?>()
        for (i in 0 until array.length()){
            jsonString.add(parseLineGroup(array.optJSONObject(i).toString()))
        }

        responses.value = jsonString

        // An empty asset leaves responses empty, so firstOrNull yields null and both poiGroups and
        // suggestions become null.
        poiGroups.value = responses.value?.firstOrNull()?.cityList

        suggestions.value = poiGroups.value?.firstOrNull()?.areaList
    }

    fun searchPois(
        mapPurveyor: String,
        city: String,
        keyword: String?,
        page: Int,
        poiResultListener: PoiResultListener
    ) {

        // LinkedHashMap keeps insertion order, so the parameters reach buildCommonParams in
        // exactly the order they are added below.
        val params = LinkedHashMap<String, Any?>()
        params[StringHelper.decode("", "")] = mapPurveyor
        params[StringHelper.decode("", "")] = keyword
        params[StringHelper.decode("", "")] = city
        AdEventDispatcher.getInstance().report()
        params[StringHelper.decode("", "")] = DeviceIdProvider.getDeviceId()
        params[StringHelper.decode("", "")] = ChannelManager.instance.getChannel()
        params[StringHelper.decode("", "")] = page
        // Page size is fixed at 20, while page is passed through unchanged from the caller.
        params[StringHelper.decode("", "")] = 20

        val api = PureRequestClient.instance
        val headers = api.buildCommonParams(params)
        // The signature is computed over the finished map and only then added to it, so it does
        // not cover itself.
        headers[StringHelper.decode("", "")] = api.signBody(headers)

        Logger.getLogger(StringHelper.decode("", "")).log("" + headers)
        val lifecycleOwner = ProcessLifecycleOwner.get()
        // Runs on the process-wide lifecycle scope rather than the ViewModel's own, so the request
        // is not tied to this ViewModel's clearing.
        LifecycleScopes.getLifecycleScope("", "", lifecycleOwner, lifecycleOwner).launch {

            val request = PureRequestClient.instance.createRequest(StringHelper.decode("", ""), headers)
            val typeRef = TypeRefs.typeRef(String::class.java)
            // Upstream request errors are only logged here, and the listener is never called in
            // that case.
            RequestFlows.buildFlow("", "", typeRef, request, typeRef).catch {
                Logger.getLogger(StringHelper.decode("", "")).error(it)
            }.collect {
                Logger.getLogger(StringHelper.decode("", "")).log(TextConcat.concat("", it))
                val response = ResponseParser.parse(it)
                // Only code 200 counts as success; a null response falls to the toast branch with
                // a null message.
                if (response?.code == 200) {
                    response.data?.pois?.forEach {
                        Logger.getLogger(StringHelper.decode("", "")).log("" + it)
                    }
                    // The listener gets null when data or pois is missing, together with the same
                    // page number it asked for.
                    poiResultListener.onPoiResultsLoaded(response.data?.pois?.map { ResponseParser.toPoi(it!!) }, page)
                } else {
                    ToastUtil.showText(response?.message)
                }
            }
        }

    }
}
