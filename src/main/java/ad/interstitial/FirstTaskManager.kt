/*
 * Holds the novice first-task state. Some of it lives in memory: an enable switch, a cached
 * ServerTaskParams and the chosen slot. The rest lives in AppSettings: two flags, an attempt
 * counter, a price and a JSON task record. requestFirstTaskStatus fetches the server status in the
 * background and stores it as the novice flag, which canShowFirstTask combines with the local
 * shown flag. Both flags read true until written, so the first task can show before the server
 * answers.
 */
package ad.interstitial

import androidx.core.app.proto.FirstTask
import androidx.core.app.proto.Response
import app.ad.track.Strings.StringHelper
import app.api2.ParamsProvider
import app.api2.RequestSigner
import app.base.JavaClassHelper
import app.net.buildFlow
import app.settings.AppSettings
import app.task.reward.ServerTaskParams
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import org.json.JSONException

class EmptyMarker

class EmptyMarkerAlt

object FirstTaskManager {
    // Persistent flag storage keys
    private val firstTaskFlagKey = StringHelper.decode("", "")
    private val noviceFlagKey = StringHelper.decode("", "")
    private val attemptCountKey = StringHelper.decode("", "")
    /**
     * enabled lives only in memory, so it is false after every process start until enable or the
     * isEnabled setter runs.
     */
    var enabled: Boolean = false
        private set
    var cachedVersion: Int? = null
    var cachedConfig: ServerTaskParams? = null

    val instance: FirstTaskManager get() = this

    // 新手任务选中的激励广告位
    var selectedAdSlot: Int = 0

    /**
     * adEvent is another name for cachedConfig, the same field RewardAdHolder.lastShownAd reads.
     */
    var adEvent: ServerTaskParams?
        get() = cachedConfig
        set(value) {
            cachedConfig = value
        }

    var isEnabled: Boolean
        get() = enabled
        set(value) {
            enabled = value
        }

    fun canShowFirstTask(): Boolean = canShowFirstTask

    private val priceKey = StringHelper.decode("", "")

    // 记录新手开屏广告的出价
    fun recordPrice(price: Int) {
        AppSettings.instance().putInt(priceKey, price)
    }

    private fun saveNoviceStatus(serverNoviceValue: Int) {
        // Only a server value of exactly 1 stores true; 0, 2 or any other value stores false.
        AppSettings.instance().putBoolean(noviceFlagKey, serverNoviceValue == 1)
    }

    /**
     * Returns length zeros, e.g. 3 gives "000"; a length of 0 or below gives an empty string
     * because 1..length is then empty.
     */
    fun zeroString(length: Int): String {
        return buildString {
            for (i in 1..length) append('0')
        }
    }

    val storedTask: NoviceSplashInfo?
        get() {
            val json = AppSettings.instance().getString(StringHelper.decode("", ""), "")
            return fromJson(json)
        }

    /**
     * The test is strictly above 2500: a count of 2500 is still within the limit, and 2501 is over
     * it.
     */
    val isOverLimit: Boolean
        get() = attemptCount > 2500

    val isFirstTaskShown: Boolean
        get() = AppSettings.instance().getBoolean(firstTaskFlagKey, true)

    val canShowFirstTask: Boolean
        get() = isNoviceFlagSet && isFirstTaskShown

    var attemptCount: Int
        get() = AppSettings.instance().getInt(attemptCountKey, 0)
        set(value) = AppSettings.instance().putInt(attemptCountKey, value)

    val isNoviceFlagSet: Boolean
        get() = AppSettings.instance().getBoolean(noviceFlagKey, true)

    // Manual activation control
    fun disable() {
        this.enabled = false
    }

    fun enable() {
        this.enabled = true
    }

    // Task status persistence
    fun clearFirstTaskFlag() {
        AppSettings.instance().putBoolean(firstTaskFlagKey, false)
    }

    /**
     * The request is built on the caller's thread, and the call runs in GlobalScope, so it
     * outlives any screen. A flow error is swallowed, which leaves the stored novice flag
     * unchanged.
     */
    fun requestFirstTaskStatus() {
        val req = FirstTask.GetFirstTaskStatusReq.newBuilder()
            .setCommon(ParamsProvider.buildCommonParams())
            .build()

        GlobalScope.launch {
            val url = StringHelper.decode("", "")
            val params = RequestSigner.baseFeeUrl(url, req)
            val typeRef = JavaClassHelper.typeRefOf(Response.CommonResponse::class.java)

            buildFlow<Response.CommonResponse>("", "", typeRef, params, typeRef)
                // Request failures are ignored
                .catch { }
                .collect { response ->
                    if (response.code == 200) {
                        // Only a response with code 200 is parsed; any other code leaves the flag
                        // as it was.
                        val status = FirstTask.GetFirstTaskStatusResp.parseFrom(response.data.value.toByteArray())
                        saveNoviceStatus(status.status)
                    }
                }
        }
    }

    @Throws(JSONException::class)
    fun recordAdImpression(uuid: String, slotId: Int, platformId: Int, adId: String, price: Int) {
        // Writes the JSON only while AppSettings lacks the checked key; otherwise the call does
        // nothing.
        if (!AppSettings.instance().contains(StringHelper.decode("", ""))) {
            val taskData = NoviceSplashInfo(uuid, slotId, platformId, adId, price)
            AppSettings.instance().putString(StringHelper.decode("", ""), toJson(taskData).toString())
        }
    }
}

private fun toJson(info: NoviceSplashInfo) = info.toJson()
