/*
 * Keeps the wallet state of a rewarded-video app: a count of watched videos, coins waiting for
 * withdrawal and a coin balance. Each is held in a MutableStateFlow seeded from preferences and
 * written back by collectors. initInstance first runs startObservers, which works once behind an
 * atomic flag and launches config and user-info requests, persistence collectors and event-hub
 * observers. It then runs afterInit, which adds collectors that raise the withdraw amount at set
 * video counts. Withdrawals of one item or of everything are sent as signed protobuf requests, and
 * their replies update the balance, the caller's callback and the cached item store.
 * fetchPaymentPolicy fills the config list the item builders read, so until a successful reply
 * arrives those builders see a null flag and a view count of 5.
 */
package app.dialog2

import android.content.Context
import M142gM7gggg.AA401vvvvv9_2
import app.account.UserManager
import app.api2.ConfigRepository
import app.http.FlowRequest
import app.http.TypeResolver
import app.logger.Logger.AdLogger.BUSINESS_TAG
import app.ad.track.Strings
import app.base.LifecycleScopes
import app.settings.AppSettings
import com.app.mobile.ui.core.getUserType
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlin.comparisons.compareValues
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import okio.ByteString.Companion.decodeBase64
import app.api2.ParamsProvider
import app.api2.RequestSigner
import app.permission.AppContextHolder
import calls.FlowProvider
import calls.ScopeCall
import calls.TypeRefs
import app.time.ServerTimeSync as ClockProvider
import events.AdLoadedEvent
import app.event.AdStateChange
import app.logger.Logger.AdLogger as AppLogger
import net.ServiceLocator
import app.dialog.PriceCalculator
import protocol.Envelope
import app.task.reward.ServerTaskCompletedMessage
import eventhub.EventHub
import eventhub.ScopedViewModels
import app.settings.AppSettings as PrefsHolder
import app.settings.AppSettings as PreferenceStore
import app.ad.track.StringHelper
import app.task.TaskRewardManager
import app.time.ServerTimeSync as ServerClock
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

/**
 * Short name for WalletItemData, used only by OrderNumberComparator.
 */
private typealias WalletItem = WalletItemData

/**
 * 钱包管理器
 */
object WalletManager {
    /**
     * Preference keys, decoded once when the object is first used; the flag and counter helpers at
     * the end of the object read and write through them.
     */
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

    /**
     * Starts from the stored count when the object is created; afterInit and startObservers attach
     * collectors that react to every value it takes.
     */
    val adCountState =
        MutableStateFlow(PrefsHolder.prefs.getInt(StringHelper.decode("", ""), 0))

    /**
     * 待提现金币数量
     * */
    val withdrawAmountFlow = MutableStateFlow(PrefsHolder.prefs.getInt(StringHelper.decode("", ""), 0))
    /**
     * 储存金币余额
     * */
    val goldBalanceFlow = MutableStateFlow(PrefsHolder.prefs.getInt(StringHelper.decode("", ""), 0))
    /**
     * Stays null until applyPaymentPolicy stores the list from an accepted reply, so
     * getFirstConfig and the item builders must cope with null.
     */
    var configList: List<WalletItemData>? = null
    /**
     * startObservers flips this from false to true with compareAndSet, so its observers are
     * registered only once even if it is called again.
     */
    var started = AtomicBoolean(false)
    /**
     * Set by startPolling and stopPolling and read by isPollingActive; nothing else in this object
     * reads it.
     */
    var pollingActive = false

    /**
     * Used as the tag and prefix of the log line written after a successful single-item withdrawal
     * in ConfigItemWithdraw.
     */
    private val TAG = AA401vvvvv9_2.A228pAp9ppp("", "")

    // the one instance, under the names the callers use
    val instance: WalletManager get() = this

    // the first item of the wallet config (the daily withdrawal the five reward videos unlock)
    val firstConfig: WalletItemData? @JvmName("firstConfigValue") get() = getFirstConfig()
    val walletItem: WalletItemData? get() = getFirstConfig()

    // reward videos watched towards a withdrawal
    @get:JvmName("adCountValue")
    val adCount: Int get() = adCount()
    /**
     * Both getters read the stored preference on each call, not adCountState, so they can differ
     * from the flow until something pushes the stored value into it.
     */
    fun getAdCount(): Int = adCount()
    fun getWithdrawTimes(): Int = adCount()
    @JvmName("adCountStateFlow")
    fun getAdCountState() = adCountState
    /**
     * All three names return the same MutableStateFlow, so a write through one is seen through the
     * others and by every collector.
     */
    val adQuota get() = adCountState
    val adWatchCount get() = adCountState
    val _adCountState get() = adCountState

    /**
     * Writes the preference and the flow together so they agree; the flow write also reaches
     * afterInit's collector, so setCount(8) adds 300 to the withdraw amount and sets the flow back
     * to 0.
     */
    fun setCount(count: Int) {
        PrefsHolder.prefs.setInt(keyAdCount, count)
        adCountState.value = count
    }

    /**
     * Despite its name this lowers the stored count by five; see decrementAdCount.
     */
    fun resetAdCount() = decrementAdCount()

    // coins waiting to be withdrawn
    val withdrawAmount: Float get() = withdrawAmountFlow.value.toFloat()

    // start of the current hour of the five-videos progress
    @get:JvmName("lastWithdrawTimeValue")
    @set:JvmName("lastWithdrawTimeValue")
    var lastWithdrawTime: Long
        get() = lastWithdrawTime()
        set(value) = setLastWithdrawTime(value)
    fun getLastWithdrawTime(): Long = lastWithdrawTime()

    // whether the withdraw sheet opens by itself on the next visit of a wallet page
    var autoShowWithdraw = false

    // whether the home page listens for the user's return from the wallet
    var isListenTime = false
    fun isPollingActive(): Boolean = pollingActive

    // the one-shot flags of the wallet pages (the first popup, banner sound, consent, guide, widget pin)
    @get:JvmName("showPopupEnabled")
    val isShowPopupEnabled: Boolean get() = isShowPopupEnabled()
    fun shouldShowPopup(): Boolean = isShowPopupEnabled()
    fun markPopupShown() = disableShowPopup()
    fun needsEmpower(): Boolean = isShowPopupEnabled()
    fun markEmpowerShown() = disableShowPopup()
    /**
     * The banner, open-sound and alt-banner names all share keyShowBanner, so marking any one of
     * them clears all of them.
     */
    val isBannerEnabled: Boolean get() = isShowBannerEnabled()
    fun shouldShowBanner(): Boolean = isShowBannerEnabled()
    fun markBannerShown() = disableShowBanner()
    fun shouldPlayOpenSound(): Boolean = isShowBannerEnabled()
    fun markOpenSoundPlayed() = disableShowBanner()
    fun isAltBannerEnabled(): Boolean = isShowBannerEnabled()
    fun markBannerRequested() = disableShowBanner()
    /**
     * setShowGuideDone clears the same key these two read, so both turn false after it.
     */
    val isAdEnabled: Boolean get() = isShowAdEnabled()
    val showAdEnabled: Boolean get() = isShowAdEnabled()
    fun setShowGuideDone() = disableShowAd()
    fun isRewardActive(): Boolean = isRewardEnabled()
    fun isAutoSelectEnabled(): Boolean = isRewardEnabled()
    /**
     * All three widget calls set keyNewUser to true, so isNewUser returns true after any one of
     * them.
     */
    fun markWidgetRequested() = markNewUser()
    fun markWidgetPinned() = markNewUser()
    fun onWidgetPinRequested() = markNewUser()

    fun buildWalletItems(): List<AdItem> = getWalletItems()

    // the refresh of a wallet page: the wallet config fetched anew
    suspend fun fetchUserInfo(context: Context) = fetchPaymentPolicy()

    /**
     * 获取单例实例
     * Started with the app (the manager is created with the app's context): the observers and the start jobs.
     */
    fun initInstance(context: Context) : WalletManager {
        // Observers are registered before the afterInit jobs. afterInit has no guard of its own,
        // so each call of initInstance launches its jobs again.
        startObservers()
        afterInit(context)
        return instance
    }

    fun afterInit(context: Context) {
        // fetchConfigs runs in its own coroutine, so a slow or failing request does not hold up
        // the jobs below.
        launchInAppScope {
            fetchConfigs()
        }

        // 如果没有完成任务，则启动广告奖励

        launchInAppScope {
            // Reward syncing only starts while the task manager reports the task as not completed.
            if (TaskRewardManager.isCompleted().not()){
                syncRewards()
            }
        }

        // 使用Flow持久化广告观看计数
        launchInAppScope {
            // A StateFlow hands the current value to a new collector first, so the count is
            // written at once and then on each change; this collect never returns while the scope
            // lives.
            adCountState.collect {
                // 持久化广告观看计数
                AppSettings.getInstance().putInt(StringHelper.decode("", ""), it)
            }
        }

        // 根据广告观看计数增加提现金额
        launchInAppScope {
            // A StateFlow delivers only distinct values and may skip fast ones. The count's
            // visible steps decide the bonus: from 0 up to 8 it adds 10 at 4, 10 at 6 and 300 at
            // 8, 320 in all. Setting the flow to 0 then starts the next round, and 0 matches no
            // case.
            adCountState.collect {
                when (it) {
                    8 -> {
                        // 观看8次广告后增加300
                        withdrawAmountFlow.value += 300
                        // 重置广告观看计数，开始新一轮计数
                        adCountState.value = 0
                    }
                    4, 6 -> {
                        // 观看4次或6次广告后增加10
                        withdrawAmountFlow.value += 10
                    }
                }
            }
        }
    }

    // runs a block in the app's scope
    private fun launchInAppScope(block: suspend CoroutineScope.() -> Unit) {
        // The process lifecycle scope is tied to ProcessLifecycleOwner, whose lifecycle is never
        // destroyed, so jobs launched here run for the life of the process.
        ProcessLifecycleOwner.get().lifecycleScope.launch(block = block)
    }

    /**
     * Reads an integer field from the JSON content of a parsed record into the withdraw amount. A
     * null record, data or content gives 0, while org.json's getInt throws if the field is missing
     * or not a number.
     */
    object ConfigValueCollector : FlowCollector<String> {
        override suspend fun emit(value: String) {
            val record = parseRecord(value)
            val obj = record?.data?.content?.let { JSONObject(it) }
            val integer = obj?.getInt(Strings.StringHelper.decode("", ""))
            withdrawAmountFlow.value = integer ?: 0
        }
    }

    /**
     * The reply's data bytes are parsed as a ContentPayload; non-empty content is base64-decoded
     * to UTF-8, stored in settings and handed to parseList. Empty or null content leaves both
     * untouched.
     */
    object ResponseContentCollector : FlowCollector<Response.CommonResponse> {
        override suspend fun emit(value: Response.CommonResponse){
            val payload =
                ContentPayload.parseFrom(
                    value.data.value.toByteArray()
                )
            val content: String? = payload.content
            if (!content.isNullOrEmpty()) {
                // 内容为Base64编码的UTF-8文本，解码失败时保存null
                val defStr = content.decodeBase64()?.utf8()
                AppSettings.getInstance().putString(
                    Strings.StringHelper.decode("", ""),
                    defStr
                )
                parseList(defStr)
            }
        }
    }

    /**
     * Called as the catch of a request flow; returning without emitting ends the flow quietly, so
     * the collector sees nothing.
     */
    object ResponseErrorHandler {
        suspend operator fun invoke(
            collector: FlowCollector<Response.CommonResponse>,
            e: Throwable
        ) {
            // 忽略请求错误
        }
    }

    /**
     * The emitted value is ignored; each value only triggers syncRewards.
     */
    private object RefreshTriggerCollector : FlowCollector<Int> {
        override suspend fun emit(value: Int) {
            instance.syncRewards()
        }
    }

    suspend fun syncRewards() {
    }

    /**
     * Invoking this suspends for as long as the caller's coroutine lives, writing each ad count
     * value, including the current one, to settings.
     */
    object SharedFlowCollectLambda {
        object IntSettingCollector : FlowCollector<Int> {
            override suspend fun emit(value: Int) {
                AppSettings.getInstance()
                    .putInt(Strings.StringHelper.decode("", ""), value)

            }
        }
        suspend operator fun invoke() {
            adCountState.collect(IntSettingCollector)
        }
    }

    /**
     * Like SharedFlowCollectLambda, but for the withdraw amount; the collect never finishes on its
     * own.
     */
    object StateFlowCollectLambda {
        object IntStateCollector : FlowCollector<Int>{
            override suspend fun emit(value: Int) {
                // 持久化提现金额
                AppSettings.getInstance().putInt(StringHelper.decode("", ""), value)

            }
        }
        suspend operator fun invoke() {
            // 持久化提现金额

            withdrawAmountFlow.collect(IntStateCollector)
        }
    }

    /**
     * Same check as in afterInit: syncRewards runs only while the reward task is not completed.
     */
    object ConditionalRefreshLambda {
        suspend operator fun invoke() {
            if (!TaskRewardManager.isCompleted()) {
                instance.syncRewards()
            }
        }
    }

    object RefreshLauncher {
        suspend operator fun invoke() {
            instance.fetchConfigs()
        }
    }

    // After the first policy fetch: seed the withdraw-item store with the daily item (and, for this user
    // type, the default items).
    object InvokeStartupJob {

        /**
         * Passes StartupLaunchTask as the listener, so the store seeding happens through that
         * listener's callbacks.
         */
        suspend fun run() {
            WalletManager.instance.fetchPaymentPolicy(StartupLaunchTask())
        }

        suspend operator fun invoke() = run()

        /**
         * Builds the items on the IO dispatcher: one item with amounts 30 and 30 and the first
         * config's flag, plus, for the matching user type, the three items from getWalletItems.
         */
        class StartupLaunchTask : WalletResultListener {
            override fun onSuccess() {
                val owner: LifecycleOwner = ProcessLifecycleOwner.get()
                LifecycleScopes.getLifecycleScope("", "", owner, owner).launch(Dispatchers.IO) {
                    val candidates = mutableListOf<AdItem>()
                    val instance = WalletManager.instance
                    val firstConfig = instance.getFirstConfig()

                    // The config is read a second time for the view count, which falls back to 5.
                    candidates += AdItem(
                        0,
                        30,
                        30,
                        firstConfig?.additional?.flag,
                        1,
                        instance.getFirstConfig()?.additional?.needViewCount ?: 5,
                        true,
                        false,
                        false,
                        false
                    )
                    // With the matching user type four items are inserted (30, 100, 500 and 1000);
                    // otherwise only the 30 item.
                    if (getUserType() == Strings.decode("", "")) {
                        candidates += instance.buildWalletItems()
                    }

                    // Items are inserted one by one, so an insert that throws leaves the earlier
                    // ones stored and stops the rest.
                    candidates.forEach { BalanceRepository.instance.adItemDao().insert(it) }
                }
            }

            // A failed fetch seeds nothing.
            override fun onFailed() {}
        }
    }


    /**
     * Adds two to the stored count and writes it under a key decoded here, not through setCount,
     * so adCountState is not updated; a stored count of 3 gives 5.
     */
    object IncrementByTwo : (AdLoadedEvent) -> Unit {
        override fun invoke(event: AdLoadedEvent) {
            val count = WalletManager.instance.getAdCount() + 2
            PreferenceStore.getInstance().putInt(Strings.decode("", ""), count)
        }
    }

    /**
     * Events with an empty type are ignored; any other type adds one, written the same way as
     * IncrementByTwo, so the flow is not updated either.
     */
    object IncrementOnNonEmpty : (AdStateChange) -> Unit {
        override fun invoke(event: AdStateChange) {
            if (event.type.isNotEmpty()) {
                val count = WalletManager.instance.getAdCount() + 1
                PreferenceStore.getInstance().putInt(Strings.decode("", ""), count)
            }
        }
    }

    /**
     * Builds the same items as StartupLaunchTask except the seventh and last constructor flags of
     * the 30 item, which here are false and true instead of true and false.
     */
    class AlternateStartupLaunchTask : WalletResultListener {
        override fun onSuccess() {
            val owner: LifecycleOwner = ProcessLifecycleOwner.get()
            LifecycleScopes.getLifecycleScope("", "", owner, owner).launch(Dispatchers.IO) {
                val candidates = mutableListOf<AdItem>()
                val instance = WalletManager.instance
                val firstConfig = instance.getFirstConfig()

                // The config is read a second time for the view count, which falls back to 5.
                candidates += AdItem(
                    0,
                    30,
                    30,
                    firstConfig?.additional?.flag,
                    1,
                    instance.getFirstConfig()?.additional?.needViewCount ?: 5,
                    false,
                    false,
                    false,
                    true
                )
                if (getUserType() == Strings.decode("", "")) {
                    candidates += instance.buildWalletItems()
                }

                candidates.forEach { BalanceRepository.instance.adItemDao().insert(it) }
            }
        }

        override fun onFailed() {}
    }

    object FlowObserverJob {
        suspend fun run() {
            // Every balance value, the current one first, triggers syncRewards through
            // RefreshTriggerCollector.
            WalletManager.instance.goldBalanceFlow.collect {
                RefreshTriggerCollector.emit(it)
            }
        }
    }

    // A finished task: the daily item's task refetches the policy and seeds the store again.
    object WalletStateListener : (ServerTaskCompletedMessage) -> Unit {
        /**
         * The position is compared with two decoded strings in turn; the first that matches wins,
         * and any other position does nothing.
         */
        override fun invoke(message: ServerTaskCompletedMessage) {
            if (message.taskPosition == Strings.StringHelper.decode("", "")) {
                ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.IO) {
                    InvokeStartupJob()
                }
            } else if (message.taskPosition == Strings.StringHelper.decode("", "")) {
                ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.IO) {
                    fetchPaymentPolicy(AlternateStartupLaunchTask())
                }
            }
        }
    }

    // The answer to a withdrawal of one item: count it, tell the caller, drop a used item from the store.
    class WalletResponseCollector(
        private val withdrawCallback: WithdrawCallback?,
        private val walletItemData: AdItem
    ) : FlowCollector<Response.CommonResponse> {
        override suspend fun emit(value: Response.CommonResponse) {
            handleResponse(value)
        }

        /**
         * Codes 200 and 600076 both count as success.
         */
        suspend fun handleResponse(response: Response.CommonResponse) {
            // 600076 is accepted as a success code as well
            if (response.code == 200 || response.code == 600076) {
                // The balance rises by one per successful reply whatever the item's amount, and
                // the new value is stored at once.
                goldBalanceFlow.value++
                val store = AppSettings.store
                store.putInt(Strings.StringHelper.decode("", ""), goldBalanceFlow.value)
                withdrawCallback?.onResult(ResultStatus.SUCCESS, walletItemData)
                // For other user types the item is always removed from the cache; for the matching
                // type only a daily item of type 30 is removed, so larger items stay for another
                // try.
                val isUser = getUserType() == Strings.StringHelper.decode("", "")
                // for this user type only daily items of type 30 are removed from the cache
                if (!isUser || (walletItemData.isDaily && walletItemData.type == 30)) {
                    ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.IO) {
                        BalanceRepository.RewardRepositoryHolder.getCacheDao().delete(walletItemData)
                    }
                }
            } else {
                // The failure path removes items under the same rule as success, so a failed daily
                // 30 item, or any item of another user type, is also dropped from the cache.
                withdrawCallback?.onResult(ResultStatus.FAILED, walletItemData)
                val isNonDefault = getUserType() == Strings.StringHelper.decode("", "")
                if (!isNonDefault || (walletItemData.isDaily && walletItemData.type == 30)) {
                    ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.IO) {
                        BalanceRepository.RewardRepositoryHolder.getCacheDao().delete(walletItemData)
                    }
                }
            }
        }
    }

    /**
     * Catch handler for requestWithdraw: reports FAILED for the item and swallows the error, so
     * the flow ends without emitting.
     */
    class WithdrawFailureHandler(
        private val withdrawCallback: WithdrawCallback?,
        private val walletItemData: AdItem
    ) {
        suspend operator fun invoke(
            collector: FlowCollector<Response.CommonResponse>,
            e: Throwable
        ) {
            withdrawCallback?.onResult(ResultStatus.FAILED, walletItemData)
        }
    }

    // Withdrawal of one item of the server's wallet config (WalletItemData).
    object ConfigItemWithdraw {
        /**
         * 单个提现
         * */
        suspend fun prePayCoroutine(
            body: PrePay.PrePayReq, withdrawCallback: WithdrawCallback?, walletItemData: WalletItemData
        ) {
            // Errors go to emptyErrorHandler, which does nothing, so a request error ends the flow
            // without any callback.
            val request = ConfigRepository.fetchFlow(
                path = AA401vvvvv9_2.A228pAp9ppp("", ""), body = body
            )
            val responseType = TypeResolver.resolve(Response.CommonResponse::class.java)
            FlowRequest.create("", "", responseType, request, responseType)
                .catch { e -> emptyErrorHandler(e, this) }
                .collect(WalletResponseCollector(withdrawCallback, walletItemData))
        }


        /**
         * 接口异常
         * */
        suspend fun emptyErrorHandler(it: Throwable, flowCollector: FlowCollector<Response.CommonResponse>) {
            // Request errors are ignored.
        }

        /**
         * 成功提现后 刷新金币
         * */
        class WalletResponseCollector(
            private val withdrawCallback: WithdrawCallback?,
            private val walletItemData: WalletItemData
        ) : FlowCollector<Response.CommonResponse> {

            /**
             * This nested collector shadows the outer WalletResponseCollector inside
             * ConfigItemWithdraw. On success it adds the item's amount, truncated to Int, to both
             * the balance and the withdraw amount: an amount of 300.0 raises each by 300.
             */
            override suspend fun emit(value: Response.CommonResponse) {
                if (value.code == 200 || value.code == 600076) {
                    goldBalanceFlow.apply {
                        // 累加提现的金币
                        this.value += walletItemData.amount.toInt()
                    }.let {
                        // 重新存储金币
                        PrefsHolder.store().putInt(
                            AA401vvvvv9_2.A228pAp9ppp("", ""), it.value
                        )
                        // 成功提现后 需要更新待提现金币
                        withdrawAmountFlow.value += walletItemData.amount.toInt()

                        // The show count is reset only after the new balance has been stored.
                        UserManager.resetShowCount()
                        AppLogger.i(BUSINESS_TAG, TAG, TAG + "：刷新后金币 = " + it.value)
                    }
                    // Success calls onSuccess; any other code reports FAILED through onResult.
                    withdrawCallback?.onSuccess(walletItemData)
                } else withdrawCallback?.onResult(ResultStatus.FAILED, walletItemData)
            }
        }
    }

    /**
     * 全部一键提现
     * */
    suspend fun prePayAllCoroutine(body: PrePayAll.PrePayAllReq, withdrawCallback: WithdrawErrorCallback?) {
        // A request error reports FAILED with a decoded message; replies go to
        // PrePayAllResponseCollector.
        val request = ConfigRepository.fetchFlow(
            path = AA401vvvvv9_2.A228pAp9ppp("", ""), body = body
        )
        val responseType = TypeResolver.resolve(Response.CommonResponse::class.java)
        FlowRequest.create("", "", responseType, request, responseType)
            .catch { withdrawCallback?.onError(WithdrawState.FAILED, AA401vvvvv9_2.A228pAp9ppp("", "")) }
            .collect(PrePayAllResponseCollector(withdrawCallback))
    }

    /**
     * 成功后说明提现完毕 清零金币
     * */
    class PrePayAllResponseCollector(
        private val withdrawCallback: WithdrawErrorCallback?
    ) : FlowCollector<Response.CommonResponse> {

        override suspend fun emit(value: Response.CommonResponse) {
            if (value.code == 200 || value.code == 600076) {
                // As with single withdrawals, the balance rises by one per successful reply and is
                // stored at once.
                goldBalanceFlow.value += 1
                PrefsHolder.store().putInt(
                    AA401vvvvv9_2.A228pAp9ppp("", ""), goldBalanceFlow.value
                )

                UserManager.resetShowCount()
                // The log prints the withdraw amount before it is cleared, so it must stay ahead
                // of the reset on the next line.
                AppLogger.d("\u5168\u90e8\u63d0\u73b0\u6210\u529f\u540e\u6e05\u7a7a\u91d1\u5e01\uff1a" + withdrawAmountFlow.value)
                withdrawAmountFlow.value = 0

                // Success is reported through onError with SUCCESS; a failure passes the server's
                // message.
                withdrawCallback?.onError(WithdrawState.SUCCESS, AA401vvvvv9_2.A228pAp9ppp("", ""))
            } else {
                withdrawCallback?.onError(WithdrawState.FAILED, value.msg)
            }
        }
    }

    /**
     * Takes each string and drops it.
     */
    object IgnoringStringCollector : FlowCollector<String> {
        override suspend fun emit(value: String) = consume(value)
        private fun consume(value: String) {}
    }


    /**
     * Orders items by the number after the last separator in their flag, compared as Int: last
     * pieces 3 and 10 put 3 first, unlike a string compare. A null item, additional or flag sorts
     * first, and a non-numeric last piece makes toInt throw.
     */
    class OrderNumberComparator : Comparator<WalletItem?> {
        override fun compare(leftItem: WalletItem?, rightItem: WalletItem?): Int {
            val leftNumber: Int? =
                leftItem?.additional?.flag?.split(AA401vvvvv9_2.A228pAp9ppp("", ""))?.last()?.toInt()
            val rightNumber: Int? =
                rightItem?.additional?.flag?.split(AA401vvvvv9_2.A228pAp9ppp("", ""))?.last()?.toInt()
            return compareValues(leftNumber, rightNumber)
        }
    }

    /**
     * Lowers the stored count by five and never below zero: 7 becomes 2, 3 becomes 0. Only the
     * preference changes, not adCountState.
     */
    fun decrementAdCount() {
        PrefsHolder.prefs.setInt(keyAdCount, (adCount() - 5).coerceAtLeast(0))
    }

    fun startObservers() {
        // Only the first caller gets past this check; later calls return at once.
        if (!started.compareAndSet(false, true)) return

        ProcessLifecycleOwner.get().let { ScopeCall.scopeOf("", "", it, it) }.launch {
            fetchConfigs()
        }

        AppLogger.log(StringHelper.decode("", ""))

        ProcessLifecycleOwner.get().let { ScopeCall.scopeOf("", "", it, it) }.launch {
            reportUserInfo()
        }

        // Balance and withdraw amount are persisted under keyLastSync and keyTaskStep, each
        // written at once with its current value and again on every change.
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
            // Pushes the stored count into the flow. An equal value emits nothing; a new one
            // reaches afterInit's threshold collector.
            adCountState.emit(adCount())
        }

        ScopedViewModels.getViewModel(EventHub::class.java).observeEvent<AdStateChange>(
            ProcessLifecycleOwner.get(),
            AdStateChange::class.java.name,
            Lifecycle.State.STARTED,
            Dispatchers.Main.immediate,
            false
        ) {
            // With 5 or more stored videos the withdraw amount mirrors the balance, otherwise it
            // is cleared: a count of 4 gives 0, and a count of 5 with a balance of 120 gives 120.
            if (adCount() >= minAdCount()) {
                withdrawAmountFlow.value = goldBalanceFlow.value
            } else {
                withdrawAmountFlow.value = 0
            }
        }

        ScopedViewModels.getViewModel(EventHub::class.java).observeEvent<AdLoadedEvent>(
            ProcessLifecycleOwner.get(),
            AdLoadedEvent::class.java.name,
            Lifecycle.State.STARTED,
            Dispatchers.Main.immediate,
            false
        ) {
            // The preference is written first and then read back into the flow, so the flow sees
            // the new count: 3 becomes 4, which adds 10 through afterInit.
            PrefsHolder.prefs.setInt(keyAdCount, adCount() + 1)
            adCountState.value = adCount()
        }

        ScopedViewModels.getViewModel(EventHub::class.java).observeEvent<ServerTaskCompletedMessage>(
            ProcessLifecycleOwner.get(),
            ServerTaskCompletedMessage::class.java.name,
            Lifecycle.State.STARTED,
            Dispatchers.Main.immediate,
            false
        ) {
            // The flow is refreshed from preferences before the message is handed to
            // WalletStateListener.
            adCountState.value = adCount()
            WalletStateListener(it)
        }

        // the wallet refresh message (posted once a reward video was reported): read the count again and
        // fetch the wallet config anew
        ScopedViewModels.getViewModel(EventHub::class.java).observeEvent<WalletPlaceholder>(
            ProcessLifecycleOwner.get(),
            WalletPlaceholder::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false
        ) {
            // This observer uses CREATED, unlike the STARTED ones above, so it also receives the
            // message while the app is in the background.
            adCountState.value = adCount()
            ProcessLifecycleOwner.get().lifecycleScope.launch {
                fetchPaymentPolicy()
            }
        }
    }

    /**
     * All three items share the first config's flag and view count, which fall back to null and 5
     * while configList is empty.
     */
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
        // Returns null both when configList is null and when it is empty.
        return configList?.firstOrNull()
    }

    /**
     * Sends the common parameters to the decoded config endpoint; errors are caught and each reply
     * is consumed without use, so configList is not touched here.
     */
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
        // Needs the application context set; the !! throws otherwise.
        val packageInfo = AppContextHolder.appContext!!.packageManager
            .getPackageInfo(AppContextHolder.appContext!!.packageName, 0)
        val builder = PrePay.PrePayReq.newBuilder()
            .setCommon(ParamsProvider.buildCommonParams())
            .setOpenid(UserManager.userInfo.value?.openid ?: "")
            .setWithdrawalType(1)
            .setFlag(walletItemData.flag)
            .setAmount((TaskRewardManager.localTaskManager.rate * walletItemData.ratio).toInt())
        // The same product is sent twice: as the amount and divided by 10000 and truncated as the
        // gold amount. A product of 25000 sends 25000 and 2.
        val goldAmount = TaskRewardManager.localTaskManager.rate * walletItemData.ratio
        val req = builder
            .setGoldAmount((goldAmount / 10000.0f).toInt())
            .setTaskId(StringHelper.decode("", ""))
            .setDesc(AppContextHolder.appContext!!.resources.getString(packageInfo.applicationInfo.labelRes) + "")
            .setPayMode(1)
            .build()
        // Each reply is handled first and then reported with the ratio truncated to Int, whether
        // it succeeded or not; on a request error nothing is reported.
        ProcessLifecycleOwner.get().let { ScopeCall.scopeOf("", "", it, it) }.launch {
            val responseType = TypeRefs.of(Response.CommonResponse::class.java)
            val apiCall = RequestSigner.buildApiCall(StringHelper.decode("", ""), req)
            FlowProvider.requestFlow("", "", responseType, apiCall, responseType)
                .catch { WithdrawFailureHandler(withdrawCallback, walletItemData)(this, it) }
                .collect {
                    WalletResponseCollector(withdrawCallback, walletItemData).emit(it)
                    reportCashWithdraw(walletItemData.ratio.toInt())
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
        // The cash value is scaled by 10000 and truncated: 0.5 is sent as 5000. The stored video
        // count goes with it as the ad count.
        val cash = PriceCalculator.calculate(TaskRewardManager, withdrawAmountFlow.value.toFloat())
        val req = builder
            .setAmount((cash * 10000.0f).toInt())
            .setDesc(AppContextHolder.appContext!!.resources.getString(packageInfo.applicationInfo.labelRes) + "")
            .setPayMode(1)
            .setAdCnt(adCount())
            .build()
        ProcessLifecycleOwner.get().let { ScopeCall.scopeOf("", "", it, it) }.launch {
            val responseType = TypeRefs.of(Response.CommonResponse::class.java)
            val apiCall = RequestSigner.buildApiCall(StringHelper.decode("", ""), req)
            // A request error reports FAILED with the exception's message, or an empty string when
            // it has none.
            FlowProvider.requestFlow("", "", responseType, apiCall, responseType)
                .catch { withdrawCallback?.onError(WithdrawState.FAILED, it.message ?: "") }
                .collect(PrePayAllResponseCollector(withdrawCallback))
        }
    }

    /**
     * The request carries the package name, openid, the server time read after a sync, and a JSON
     * string holding the cash value. Errors are caught and the reply is ignored.
     */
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
        // The clock is synced again just before its time is read for the request.
        ClockProvider.instance().sync()
        val request = params.put(paramsTimeKey, ServerClock.now())
            .put(
                StringHelper.decode("", ""),
                JSONObject().put(StringHelper.decode("", ""), localCash).toString()
            )
        RequestFlows.toFlow(request, TypeRefs.of(String::class.java)).catch { }.collect {
        }
    }

    /**
     * Only flips the flag that isPollingActive reads.
     */
    fun startPolling() {
        pollingActive = true
    }

    fun stopPolling() {
        pollingActive = false
    }

    /**
     * Asks for a policy of type 3 for the current openid. Each reply is applied before the
     * listener is told. Errors are caught with no callback, so a failed request never reaches the
     * listener.
     */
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
            applyPaymentPolicy(response as? Response.CommonResponse)
            // A reply of another type becomes null through as?; applyPaymentPolicy then returns
            // early, and the listener still receives null.
            walletConfigCallback?.onConfig(response as? Response.CommonResponse)
        }
    }

    // The policy's reply carries the wallet config (base64 of its JSON): its items become the config list.
    private fun applyPaymentPolicy(response: Response.CommonResponse?) {
        // Any code other than 200 or 600076, or a null reply, leaves the previous configList in
        // place.
        if (response == null || (response.code != 200 && response.code != 600076)) return
        val content = ContentPayload.parseFrom(response.data.value.toByteArray()).content
        // Base64 that will not decode gives null. If parseChapter then yields null, configList
        // becomes null and the item builders fall back to their defaults.
        val config = parseChapter(content.decodeBase64()?.utf8())
        configList = config?.list
    }

    fun isNewUser(): Boolean {
        // False until one of the widget calls stores true.
        return PrefsHolder.prefs.getBoolean(keyNewUser, false)
    }

    fun adCount(): Int {
        // Read from preferences on every call; this is the value setCount, the observers and
        // decrementAdCount write.
        return PrefsHolder.prefs.getInt(keyAdCount, 0)
    }

    fun minAdCount(): Int {
        // The number of stored videos at which the AdStateChange observer lets the withdraw amount
        // follow the balance.
        return 5
    }

    fun isRewardEnabled(): Boolean {
        // These one-shot flags default to true, so a fresh install shows each item until its
        // disable call stores false. Nothing in this object sets them back to true.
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
        // The only writer of keyRewardEnabled here; afterwards isRewardActive and
        // isAutoSelectEnabled return false.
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
        // The only writer of keyBindingDone here; isBindingDone returns false until it runs.
        PrefsHolder.prefs.setBoolean(keyBindingDone, true)
    }

    /**
     * Builds the same request as reportCashWithdraw without the cash field; errors are caught and
     * the reply is ignored.
     */
    suspend fun reportUserInfo() {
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
        RequestFlows.toFlow(request, TypeRefs.of(String::class.java)).catch { }.collect {
        }
    }
}
