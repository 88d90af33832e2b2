/*
 * Keeps the signed-in user's state. The login flag, price level and cached user info live in
 * StateFlows, seeded from stored preferences when the object first loads. The open-day, show and
 * eCPM counters are read and written straight through preferences. Network calls build protobuf
 * requests with common params and run them as flows on a caller or global scope, writing results
 * back into the flows and preference flags. A global collector on loginState fetches user info
 * each time the flag turns true, so login, logout and the load response steer that fetch by
 * setting loginState.
 */
package app.account

import app.permission.MILLIS_PER_DAY
import androidx.core.app.proto.El
import androidx.core.app.proto.GetMarketingRisk
import androidx.core.app.proto.GetUinfo
import androidx.core.app.proto.UserLogin
import androidx.core.app.proto.Load
import androidx.core.app.proto.Response
import app.ad.track.Strings
import app.api2.RequestSigner
import app.draw.log
import app.logger.Logger.AdLogger
import app.net.RequestFlows
import app.net.TypeRefs
import app.api2.AuthDispatcher
import app.base.ApiFlows
import app.base.ResponseTypes
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import app.ad.track.Strings.decode
import app.ad.track.StringHelper
import app.ads3.AdSlotManager
import app.api2.ParamsProvider
import app.cell.CellIdFormatter
import EllaVio.EventReporter
import app.logger.Logger as AppLogger
import app.permission.startOfDay
import app.prefs.PrefsHolder
import app.settings.AppSettings
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

object UserManager {

    @JvmField
    val ecpmReportedKey = decode("", "")
    @JvmField
    val loginPendingKey = decode("", "")
    @JvmField
    val userInfoCacheKey = decode("", "")
    @JvmField
    val priceLevelKey = decode("", "")
    @JvmField
    val ecpmKey = decode("", "")
    @JvmField
    val lastOpenTimeKey = decode("", "")
    @JvmField
    val dailyCountKey = decode("", "")
    @JvmField
    val showCountKey = decode("", "")

    /**
     * Seeded from the stored flag, so a user marked as logged in starts as true and the init
     * collector fetches user info right away.
     */
    @JvmField
    val loginState = MutableStateFlow(
        PrefsHolder.AppSettings.store().getBoolean(
            decode("", ""),
            false
        )
    )
    /**
     * Starts at 0 when nothing is stored; the local branch of updatePriceLevel sets it to a level
     * from 1 to 4.
     */
    @JvmField
    val priceLevel = MutableStateFlow(
        PrefsHolder.AppSettings.store().getInt(
            decode("", ""),
            0
        )
    )
    // Restores the cached user info, if any
    @JvmField
    val userInfo = MutableStateFlow(
        PrefsHolder.AppSettings.store().getBytes(StringHelper.decode("", ""), null)?.let {
            // The stored bytes must be a valid serialized GetUserInfoResp, because parseFrom
            // throws otherwise and this runs while the object initializes.
            GetUinfo.GetUserInfoResp.parseFrom(
                it
            )
        }
    )

    init {
        // The collection never ends and is tied to no lifecycle. Since StateFlow ignores writes of
        // an equal value, setting true while already true does not fetch again.
        GlobalScope.launch {
            loginState.collect(LoginStateCollector)
        }
    }

    /**
     * Only a true value triggers a fetch; a false value is just logged.
     */
    object LoginStateCollector : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            AppLogger.AdLogger.log("\u767b\u5f55\u72b6\u6001\u6539\u53d8:$value")
            if (value) {
                fetchUserInfo(GlobalScope)
            }
        }
    }

    fun getShowCount() = PrefsHolder.AppSettings.store().getInt(showCountKey, 0)
    fun getUserInfoFlow() = userInfo
    fun getLastOpenTime() = PrefsHolder.AppSettings.store().getLong(lastOpenTimeKey, 0)
    fun getPriceLevelFlow() = priceLevel
    fun isLoggedIn() = loginState.value
    fun getLoginState() = loginState
    fun getDailyCount() = PrefsHolder.AppSettings.store().getInt(dailyCountKey, 0)
    fun getPriceLevel() = priceLevel.value

    // the login state and counters as properties, as the wallet pages read them
    @get:JvmName("loggedIn")
    val isLoggedIn: Boolean get() = isLoggedIn()
    /**
     * The explicit JVM names keep these getters from clashing with the getDailyCount and
     * getShowCount functions, which would compile to the same signatures; the same holds for
     * isLoggedIn above.
     */
    @get:JvmName("dailyCountValue")
    val dailyCount: Int get() = getDailyCount()
    @get:JvmName("showCountValue")
    val showCount: Int get() = getShowCount()
    fun getUserInfo() = userInfo.value
    fun getEcpmValue() = PrefsHolder.AppSettings.store().getInt(ecpmKey, 0)

    /**
     * Removes only the stored copy; the in-memory userInfo flow keeps its value, unlike logout.
     */
    fun clearUserInfoCache() {
        PrefsHolder.AppSettings.store().remove(userInfoCacheKey)
    }

    fun incrementShowCount() {
        PrefsHolder.AppSettings.store().putInt(showCountKey, getShowCount() + 1)
    }

    /**
     * Clears stored state before the flows. Setting loginState to false reaches the collector,
     * which does not fetch on false.
     */
    fun logout() {
        PrefsHolder.AppSettings.store().putBoolean(
            loginPendingKey,
            false
        )
        PrefsHolder.AppSettings.store().remove(userInfoCacheKey)
        loginState.value = false
        userInfo.value = null
    }

    // Bumps the day counter once at least a full day has passed since the last recorded open
    fun updateDailyCount() {
        val nowDay = System.currentTimeMillis().startOfDay()
        val lastOpen = getLastOpenTime()
        if (lastOpen == 0L) {
            PrefsHolder.AppSettings.store().putInt(dailyCountKey, 1)
            PrefsHolder.AppSettings.store().putLong(
                lastOpenTimeKey,
                nowDay
            )
        } else {
            // Integer division floors the gap. A gap of 1.5 days gives 1 and the counter rises by
            // 1, a gap of 0.9 days gives 0 and nothing changes, and even a 5-day gap adds only 1.
            val daysDiff = (nowDay - Date(lastOpen).time) / MILLIS_PER_DAY
            if (daysDiff > 0) {
                PrefsHolder.AppSettings.store().putInt(
                    dailyCountKey,
                    getDailyCount() + 1
                )
                PrefsHolder.AppSettings.store().putLong(
                    lastOpenTimeKey,
                    nowDay
                )
            }
        }
    }

    /**
     * After removal, getShowCount falls back to its default of 0.
     */
    fun resetShowCount() {
        PrefsHolder.AppSettings.store().remove(showCountKey)
    }

    // Reports the eCPM only once
    fun reportEcpm(ecpm: Int) {
        if (!PrefsHolder.AppSettings.store().getBoolean(ecpmReportedKey, false)) {
            // The flag is written before the request starts, so later calls return early even if
            // this request fails.
            PrefsHolder.AppSettings.store().putBoolean(ecpmReportedKey, true)
            PrefsHolder.AppSettings.store().putInt(ecpmKey, ecpm)
            GlobalScope.launch(Dispatchers.IO) {
                loadRequestTask(ecpm)
            }
        }
    }

    fun login(
        scope: CoroutineScope,
        platform: Int,
        code: String,
        loginCallback: StateListener? = null
    ) {
        val req = UserLogin.UserLoginReq.newBuilder()
            .setCommon(ParamsProvider.buildCommonParams())
            .setPlatform(platform)
            .setCode(code)
            .build()
        // Runs in the caller's scope, so cancelling that scope cancels the request.
        scope.launch {
            loginRequestTask(req, loginCallback)
        }
    }

    fun reportMarketingRisk() {
        // Does nothing when no user info or openid is cached yet.
        userInfo.value?.openid?.let {
            val req = GetMarketingRisk.GetMarketingReq.newBuilder()
                .setCommon(ParamsProvider.buildCommonParams())
                .setOpenid(userInfo.value?.openid!!)
                .build()
            GlobalScope.launch {
                fetchMarketingRisk(req)
            }
        }
    }

    fun updatePriceLevel(
        price: Int,
        local: Boolean = false,
        onResult: (Int) -> Unit
    ) {
        val logger = AppLogger.AdLogger
        logger.log(CellIdFormatter.format("", price))
        val reporter = EventReporter
        reporter.recordEvent(
            decode("", "")
        )
        // The local branch computes the level on the device and calls onResult on the caller's
        // thread. The remote branch leaves onResult to fetchEcpmLevel.
        if (local) {
            reporter.recordEvent(
                decode("", "")
            )
            // Price tiers in units of 10000
            val tier = price / 10000
            // Example: price 5,000,000 gives tier 500 and level 2; price 2,999,999 gives tier 299
            // and level 1. A negative price also lands in level 1.
            val level = when {
                tier < 300 -> 1
                tier < 800 -> 2
                tier < 1500 -> 3
                else -> 4
            }
            PrefsHolder.AppSettings.store().putInt(priceLevelKey, level)
            priceLevel.value = level
            logger.log("\u8bf7\u6c42\u7528\u6237\u4ef7\u503c\u6807\u7b7e\u6210\u529f:$level")
            AdSlotManager.getLazyInstance().release()
            onResult.invoke(level)
        } else {
            val req = El.GetEcpmLevelReq.newBuilder()
                .setCommon(ParamsProvider.buildCommonParams())
                .setOpenid(userInfo.value?.openid ?: "")
                .setPr(price)
                .build()
            GlobalScope.launch {
                fetchEcpmLevel(req, onResult)
            }
        }
    }

    /**
     * The request carries an empty openid when no user info is cached, which is the case for a
     * first login.
     */
    fun fetchUserInfo(
        scope: CoroutineScope,
        userInfoCallback: UserInfoListener? = null
    ) {
        AppLogger.AdLogger.log(StringHelper.decode("", ""))
        val req = GetUinfo.GetUserInfoReq.newBuilder()
            .setCommon(ParamsProvider.buildCommonParams())
            .setOpenid(userInfo.value?.openid ?: "")
            .build()
        scope.launch {
            UserInfoLoader(req, userInfoCallback)()
        }
    }

    suspend fun loadRequestTask(
        ecpm: Int
    ) {
        val req = Load.LoadReq.newBuilder()
            .setCommon(ParamsProvider.buildCommonParams())
            .setEcpm(ecpm)
            .build()

        val request = RequestSigner.buildRequest(Strings.decode("", ""), req)
        val type = TypeRefs.of(Response.CommonResponse::class.java)
        // The catch only handles failures raised upstream by the request flow. An exception thrown
        // inside handleLoadResponse, such as a parse error, escapes to the launching coroutine.
        RequestFlows.toFlow("", "", type, request, type)
            .catch {
                AppSettings.instance().putBoolean(Strings.decode("", ""), false)
            }
            .collect(object : FlowCollector<Response.CommonResponse> {
                override suspend fun emit(value: Response.CommonResponse) {
                    handleLoadResponse(value)
                }
            })
    }

    private suspend fun handleLoadResponse(response: Response.CommonResponse) {
        // On code 200 the payload is parsed as LoadResp, and loginState follows its logined field.
        // A change to true makes the collector fetch user info.
        if (response.code == 200) {
            AppSettings.instance().putBoolean(
                Strings.decode("", ""),
                true
            )
            val loaded = Load.LoadResp.parseFrom(response.data.value.toByteArray())
            AdLogger.log("" + loaded)
            loginState.value = (loaded.logined == 1)
        } else {
            AdLogger.log(Strings.decode("", ""))
            AppSettings.instance().putBoolean(
                Strings.decode("", ""),
                false
            )
        }
    }

    suspend fun loginRequestTask(
        body: UserLogin.UserLoginReq,
        loginCallback: StateListener?
    ) {
        val request = RequestSigner.buildRequest(Strings.decode("", ""), body)
        val type = TypeRefs.of(Response.CommonResponse::class.java)
        RequestFlows.toFlow("", "", type, request, type).catch {
            loginCallback?.onHide()
        }.collect {
            // Success sets loginState to true, which fetches user info through the collector
            // unless it was already true. onShow and onHide serve as the success and failure
            // signals.
            if (it.code == 200) {
                log(StringHelper.decode("", ""))
                AppSettings.instance()
                    .putBoolean(Strings.decode("", ""), true)
                loginState.value = true
                loginCallback?.onShow()
            } else {
                log("" + it.code)
                loginCallback?.onHide()
            }
        }
    }

    /**
     * 用户信息加载器
     * 用于封装用户信息请求的执行逻辑
     */
    private class UserInfoLoader(
        private val body: GetUinfo.GetUserInfoReq,
        private val userInfoCallback: UserInfoListener?
    ) {
        /**
         * Errors go to UserInfoErrorHandler with the flow collector as receiver; each response is
         * passed to UserInfoCollector with the same callback.
         */
        suspend operator fun invoke() {
            val requestBody = AuthDispatcher.request("", body)
            val responseType = ResponseTypes.of(Response.CommonResponse::class.java)
            ApiFlows.request("", "", responseType, requestBody, responseType)
                .catch { err ->
                    UserInfoErrorHandler(userInfoCallback).invoke(this, err)
                }
                .collect(UserInfoCollector(userInfoCallback))
        }
    }
}
