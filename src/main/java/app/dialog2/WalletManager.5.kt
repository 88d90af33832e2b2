package app.dialog2

import app.account.UserManager
import app.api2.ParamsProvider
import app.api2.RequestSigner
import app.permission.AppContextHolder
import calls.FlowProvider
import calls.ScopeCall
import calls.TypeRefs
import clock.ClockProvider
import events.AdLoadedEvent
import events.AdStateChange
import logging.AppLogger
import net.ServiceLocator
import app.dialog.PriceCalculator
import protocol.Envelope
import app.task.reward.ServerTaskCompletedMessage
import services.EventBus
import services.Services
import storage.PrefsHolder
import app.ad.track.StringHelper
import app.task.TaskRewardManager
import timing.ServerClock
import transport.RequestFlows

import androidx.core.app.proto.GetPaymentPolicy
import androidx.core.app.proto.PrePay
import androidx.core.app.proto.PrePayAll
import androidx.core.app.proto.Response
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

import org.json.JSONObject

import java.util.concurrent.atomic.AtomicBoolean

object WalletManager {
    private val keyRewardTotal = StringHelper.decode("", "")
    private val keyWithdrawTime = StringHelper.decode("", "")
    private val keyRewardEnabled = StringHelper.decode("", "")
    private val keyBindingDone = StringHelper.decode("", "")
    private val keyShowAd = StringHelper.decode("", "")
    private val keyShowBanner = StringHelper.decode("", "")
    private val keyShowPopup = StringHelper.decode("", "")
    private val keyTaskStep = StringHelper.decode("", "")
    private val keyLastSync = StringHelper.decode("", "")
    private val keyAdCount = StringHelper.decode("", "")
    private val keyAdQuota = StringHelper.decode("", "")
    private val keyNewUser = StringHelper.decode("", "")

    val adCountState =
        MutableStateFlow(PrefsHolder.prefs.getInt(StringHelper.decode("", ""), 0))

    val withdrawAmountFlow = MutableStateFlow(PrefsHolder.prefs.getInt(StringHelper.decode("", ""), 0))
    val goldBalanceFlow = MutableStateFlow(PrefsHolder.prefs.getInt(StringHelper.decode("", ""), 0))
    var configList: List<WalletItemData>? = null
    var started = AtomicBoolean(false)
    var pollingActive = false
        private set

    fun decrementAdCount() {
        PrefsHolder.prefs.setInt(keyAdCount, (adCount() - 5).coerceAtLeast(0))
    }

    fun startObservers() {
        if (!started.compareAndSet(false, true)) return

        ProcessLifecycleOwner.get().let { ScopeCall.scopeOf("", "", it, it) }.launch {
            fetchConfigs()
        }

        AppLogger.log(StringHelper.decode("", ""))

        ProcessLifecycleOwner.get().let { ScopeCall.scopeOf("", "", it, it) }.launch {
            reportUserInfo()
        }

        ProcessLifecycleOwner.get().let { ScopeCall.scopeOf("", "", it, it) }.launch {
            goldBalanceFlow.collect { amount ->
                PrefsHolder.prefs.setInt(keyLastSync, amount)
            }
        }

        ProcessLifecycleOwner.get().let { ScopeCall.scopeOf("", "", it, it) }.launch {
            withdrawAmountFlow.collect { amount ->
                PrefsHolder.prefs.setInt(keyTaskStep, amount)
            }
        }

        ProcessLifecycleOwner.get().let { ScopeCall.scopeOf("", "", it, it) }.launch {
            adCountState.emit(adCount())
        }

        Services.get(EventBus::class.java).observeState(
            ProcessLifecycleOwner.get(),
            AdStateChange::class.java.name,
            Lifecycle.State.STARTED,
            Dispatchers.Main.immediate,
            false
        ) {
            if (adCount() >= minAdCount()) {
                withdrawAmountFlow.value = goldBalanceFlow.value
            } else {
                withdrawAmountFlow.value = 0
            }
        }

        Services.get(EventBus::class.java).observeState(
            ProcessLifecycleOwner.get(),
            AdLoadedEvent::class.java.name,
            Lifecycle.State.STARTED,
            Dispatchers.Main.immediate,
            false
        ) {
            PrefsHolder.prefs.setInt(keyAdCount, adCount() + 1)
            adCountState.value = adCount()
        }

        Services.get(EventBus::class.java).observeState(
            ProcessLifecycleOwner.get(),
            ServerTaskCompletedMessage::class.java.name,
            Lifecycle.State.STARTED,
            Dispatchers.Main.immediate,
            false
        ) {
            adCountState.value = adCount()
        }
    }

    private fun getWalletItems(): List<AdItem> {
        val config = getFirstConfig()
        val additional = config?.additional
        val str = additional?.flag
        return arrayListOf(
            AdItem(0, 100, 100, str, 1, getFirstConfig()?.additional?.needViewCount ?: 5, true, false, false, false),
            AdItem(0, 500, 500, str, 1, getFirstConfig()?.additional?.needViewCount ?: 5, true, false, false, false),
            AdItem(0, 1000, 1000, str, 1, getFirstConfig()?.additional?.needViewCount ?: 5, true, false, false, false)
        )
    }

    fun getFirstConfig(): WalletItemData? {
        return configList?.first()
    }

    suspend fun fetchConfigs() {
        val request = Envelope.Request.newBuilder().setCommon(
            ParamsProvider.buildCommonParams()
        ).build()
        val url = StringHelper.decode("", "")
        val responseType = TypeRefs.of(Response.CommonResponse::class.java)
        val apiCall = RequestSigner.buildApiCall(url, request)

        FlowProvider.requestFlow(
            "",
            "",
            responseType,
            apiCall,
            responseType
        ).catch {
        }.collect {
        }
    }

    fun requestWithdraw(walletItemData: AdItem, withdrawCallback: WithdrawCallback?) {
        val packageInfo = AppContextHolder.appContext!!.packageManager
            .getPackageInfo(AppContextHolder.appContext!!.packageName, 0)
        val builder = PrePay.PrePayReq.newBuilder()
            .setCommon(ParamsProvider.buildCommonParams())
            .setOpenid(UserManager.userInfo.value?.openid ?: "")
            .setWithdrawalType(1)
            .setFlag(walletItemData.flag)
            .setAmount((TaskRewardManager.rateConfig().rate() * walletItemData.ratio).toInt())
        val goldAmount = TaskRewardManager.rateConfig().rate() * walletItemData.ratio
        TaskRewardManager.goldConfig()
        val req = builder
            .setGoldAmount((goldAmount / 10000.0f).toInt())
            .setTaskId(StringHelper.decode("", ""))
            .setDesc(AppContextHolder.appContext!!.resources.getString(packageInfo.applicationInfo.labelRes) + "")
            .setPayMode(1)
            .build()
        ProcessLifecycleOwner.get().let { ScopeCall.scopeOf("", "", it, it) }.launch {
            val responseType = TypeRefs.of(Response.CommonResponse::class.java)
            val apiCall = RequestSigner.buildApiCall(StringHelper.decode("", ""), req)
            FlowProvider.requestFlow("", "", responseType, apiCall, responseType)
                .catch { withdrawCallback?.onResult(-1, it.message ?: "") }
                .collect {
                    reportCashWithdraw(walletItemData.ratio.toInt())
                    withdrawCallback?.onResult(0, "")
                }
        }
    }

    fun requestWithdrawAll(withdrawCallback: WithdrawErrorCallback?) {
        val packageInfo = AppContextHolder.appContext!!.packageManager
            .getPackageInfo(AppContextHolder.appContext!!.packageName, 0)
        val builder = PrePayAll.PrePayAllReq.newBuilder()
            .setCommon(ParamsProvider.buildCommonParams())
            .setOpenid(UserManager.userInfo.value?.openid ?: "")
            .setWithdrawalType(1)
        val cash = PriceCalculator.calculate(TaskRewardManager, withdrawAmountFlow.value.toFloat())
        TaskRewardManager.goldConfig()
        val req = builder
            .setAmount((cash * 10000.0f).toInt())
            .setDesc(AppContextHolder.appContext!!.resources.getString(packageInfo.applicationInfo.labelRes) + "")
            .setPayMode(1)
            .setAdCnt(adCount())
            .build()
        ProcessLifecycleOwner.get().let { ScopeCall.scopeOf("", "", it, it) }.launch {
            val responseType = TypeRefs.of(Response.CommonResponse::class.java)
            val apiCall = RequestSigner.buildApiCall(StringHelper.decode("", ""), req)
            FlowProvider.requestFlow("", "", responseType, apiCall, responseType)
                .catch { withdrawCallback?.onResult(-1, it.message ?: "") }
                .collect { withdrawCallback?.onResult(0, "") }
        }
    }

    private suspend fun reportCashWithdraw(localCash: Int) {
        val body = JSONObject()
        body.put(StringHelper.decode("", ""), AppContextHolder.appContext!!.packageName)
        body.put(StringHelper.decode("", ""), UserManager.userInfo.value?.openid ?: "")
        val timeKey = StringHelper.decode("", "")
        ClockProvider.instance().sync()
        body.put(timeKey, ServerClock.now())
        body.put(
            StringHelper.decode("", ""),
            JSONObject().put(StringHelper.decode("", ""), localCash).toString()
        )
        val params = ServiceLocator.create(StringHelper.decode("", ""))
            .put(StringHelper.decode("", ""), AppContextHolder.appContext!!.packageName)
            .put(StringHelper.decode("", ""), UserManager.userInfo.value?.openid ?: "")
        val paramsTimeKey = StringHelper.decode("", "")
        ClockProvider.instance().sync()
        val request = params.put(paramsTimeKey, ServerClock.now())
            .put(
                StringHelper.decode("", ""),
                JSONObject().put(StringHelper.decode("", ""), localCash).toString()
            )
        RequestFlows.toFlow(request, TypeRefs.of(String::class.java)).collect {
        }
    }

    fun startPolling() {
        pollingActive = true
    }

    fun stopPolling() {
        pollingActive = false
    }

    suspend fun fetchPaymentPolicy(walletConfigCallback: WalletResultListener? = null) {
        val req = GetPaymentPolicy.GetPaymentPolicyReq.newBuilder()
            .setCommon(ParamsProvider.buildCommonParams())
            .setOpenid(UserManager.userInfo.value?.openid ?: "")
            .setTaskId(StringHelper.decode("", ""))
            .setType(3)
            .build()
        val url = StringHelper.decode("", "")
        val responseType = TypeRefs.of(Response.CommonResponse::class.java)
        val apiCall = RequestSigner.buildApiCall(url, req)

        FlowProvider.requestFlow(
            "",
            "",
            responseType,
            apiCall,
            responseType
        ).catch {
        }.collect { response ->
            walletConfigCallback?.onConfig(response as? Response.CommonResponse)
        }
    }

    fun isNewUser(): Boolean {
        return PrefsHolder.prefs.getBoolean(keyNewUser, false)
    }

    fun adCount(): Int {
        return PrefsHolder.prefs.getInt(keyAdCount, 0)
    }

    fun minAdCount(): Int {
        return 5
    }

    fun isRewardEnabled(): Boolean {
        return PrefsHolder.prefs.getBoolean(keyRewardEnabled, true)
    }

    fun isShowAdEnabled(): Boolean {
        return PrefsHolder.prefs.getBoolean(keyShowAd, true)
    }

    fun isShowPopupEnabled(): Boolean {
        return PrefsHolder.prefs.getBoolean(keyShowPopup, true)
    }

    fun isShowBannerEnabled(): Boolean {
        return PrefsHolder.prefs.getBoolean(keyShowBanner, true)
    }

    fun isBindingDone(): Boolean {
        return PrefsHolder.prefs.getBoolean(keyBindingDone, false)
    }

    fun lastWithdrawTime(): Long {
        return PrefsHolder.prefs.getLong(keyWithdrawTime, 0L)
    }

    fun markNewUser() {
        PrefsHolder.prefs.setBoolean(keyNewUser, true)
    }

    fun disableReward() {
        PrefsHolder.prefs.setBoolean(keyRewardEnabled, false)
    }

    fun disableShowAd() {
        PrefsHolder.prefs.setBoolean(keyShowAd, false)
    }

    fun disableShowPopup() {
        PrefsHolder.prefs.setBoolean(keyShowPopup, false)
    }

    fun disableShowBanner() {
        PrefsHolder.prefs.setBoolean(keyShowBanner, false)
    }

    fun setLastWithdrawTime(time: Long) {
        PrefsHolder.prefs.setLong(keyWithdrawTime, time)
    }

    fun markBindingDone() {
        PrefsHolder.prefs.setBoolean(keyBindingDone, true)
    }

    private suspend fun reportUserInfo() {
        val body = JSONObject()
        body.put(StringHelper.decode("", ""), AppContextHolder.appContext!!.packageName)
        body.put(StringHelper.decode("", ""), UserManager.userInfo.value?.openid ?: "")
        val timeKey = StringHelper.decode("", "")
        ClockProvider.instance().sync()
        body.put(timeKey, ServerClock.now())
        val params = ServiceLocator.create(StringHelper.decode("", ""))
            .put(StringHelper.decode("", ""), AppContextHolder.appContext!!.packageName)
            .put(StringHelper.decode("", ""), UserManager.userInfo.value?.openid ?: "")
        val paramsTimeKey = StringHelper.decode("", "")
        ClockProvider.instance().sync()
        val request = params.put(paramsTimeKey, ServerClock.now())
        RequestFlows.toFlow(request, TypeRefs.of(String::class.java)).collect {
        }
    }
}
