package app.account

import androidx.core.app.proto.El
import androidx.core.app.proto.GetMarketingRisk
import androidx.core.app.proto.GetUinfo
import androidx.core.app.proto.UserLogin
import app.ad.track.decode
import app.ads3.AdLoader
import app.api2.ParamsProvider
import app.cell.CellIdFormatter
import EllaVio.EventReporter
import app.logging.AppLogger
import app.permission.truncateToHour
import app.prefs.PrefsHolder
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

    @JvmField
    val loginState = MutableStateFlow(
        PrefsHolder.AppSettings.store().getBoolean(
            decode("", ""),
            false
        )
    )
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
        PrefsHolder.AppSettings.store().getBytes(decode("", ""), null)?.let {
            GetUinfo.GetUserInfoResp.parseFrom(
                it
            )
        }
    )

    init {
        GlobalScope.launch {
            loginState.collect(LoginStateCollector)
        }
    }

    object LoginStateCollector : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            AppLogger.Logger.log("\u767b\u5f55\u72b6\u6001\u6539\u53d8:$value")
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
    fun getUserInfo() = userInfo.value
    fun getEcpmValue() = PrefsHolder.AppSettings.store().getInt(ecpmKey, 0)

    fun clearUserInfoCache() {
        PrefsHolder.AppSettings.store().remove(userInfoCacheKey)
    }

    fun incrementShowCount() {
        PrefsHolder.AppSettings.store().putInt(showCountKey, getShowCount() + 1)
    }

    fun logout() {
        PrefsHolder.AppSettings.store().putBoolean(
            loginPendingKey,
            false
        )
        PrefsHolder.AppSettings.store().remove(userInfoCacheKey)
    }

    // Bumps the day counter once at least a full day has passed since the last recorded open
    fun updateDailyCount() {
        val nowHour = truncateToHour(System.currentTimeMillis())
        val lastOpen = getLastOpenTime()
        if (lastOpen == 0L) {
            PrefsHolder.AppSettings.store().putInt(dailyCountKey, 1)
            PrefsHolder.AppSettings.store().putLong(
                lastOpenTimeKey,
                nowHour
            )
        } else {
            val daysDiff = (nowHour - Date(lastOpen).time) / (24 * 3_600_000)
            if (daysDiff > 0) {
                PrefsHolder.AppSettings.store().putInt(
                    dailyCountKey,
                    getDailyCount() + 1
                )
                PrefsHolder.AppSettings.store().putLong(
                    lastOpenTimeKey,
                    nowHour
                )
            }
        }
    }

    fun resetShowCount() {
        PrefsHolder.AppSettings.store().remove(showCountKey)
    }

    // Reports the eCPM only once
    fun reportEcpm(ecpm: Int) {
        if (!PrefsHolder.AppSettings.store().getBoolean(ecpmReportedKey, false)) {
            PrefsHolder.AppSettings.store().putBoolean(ecpmReportedKey, true)
            PrefsHolder.AppSettings.store().putInt(ecpmKey, ecpm)
            GlobalScope.launch(Dispatchers.IO) {
                LoadRequestTask(ecpm)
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
        scope.launch {
            LoginRequestTask(req, loginCallback)
        }
    }

    fun reportMarketingRisk() {
        userInfo.value?.openid?.let {
            val req = GetMarketingRisk.GetMarketingReq.newBuilder()
                .setCommon(ParamsProvider.buildCommonParams())
                .setOpenid(userInfo.value?.openid!!)
                .build()
            GlobalScope.launch {
                FetchMarketingRisk(req)
            }
        }
    }

    fun updatePriceLevel(
        price: Int,
        local: Boolean = false,
        onResult: (Int) -> Unit
    ) {
        val logger = AppLogger.Logger
        logger.log(CellIdFormatter.format("", price))
        val reporter = EventReporter
        reporter.reportEvent(
            decode("", "")
        )
        if (local) {
            reporter.reportEvent(
                decode("", "")
            )
            // Price tiers in units of 10000
            val tier = price / 10000
            val level = when {
                tier < 300 -> 1
                tier < 800 -> 2
                tier < 1500 -> 3
                else -> 4
            }
            PrefsHolder.AppSettings.store().putInt(priceLevelKey, level)
            priceLevel.value = level
            logger.log("\u8bf7\u6c42\u7528\u6237\u4ef7\u503c\u6807\u7b7e\u6210\u529f:$level")
            AdLoader.getLazyInstance().release()
            onResult.invoke(level)
        } else {
            val req = El.GetEcpmLevelReq.newBuilder()
                .setCommon(ParamsProvider.buildCommonParams())
                .setOpenid(userInfo.value?.openid ?: "")
                .setPr(price)
                .build()
            GlobalScope.launch {
                FetchEcpmLevel(req, onResult)
            }
        }
    }

    fun fetchUserInfo(
        scope: CoroutineScope,
        userInfoCallback: UserInfoListener? = null
    ) {
        AppLogger.Logger.log(decode("", ""))
        val req = GetUinfo.GetUserInfoReq.newBuilder()
            .setCommon(ParamsProvider.buildCommonParams())
            .setOpenid(userInfo.value?.openid ?: "")
            .build()
        scope.launch {
            UserInfoLoader(req, userInfoCallback)
        }
    }
}
