package app.dialog2

import ad.cache.AdFlyweight
import ad.cache.AdEventListener
import ad.cache.AdValidator
import EllaVio.EventReporter as AppEvents
import android.widget.FrameLayout
import app.api.ApiError
import app.account.StateListener
import app.account.UserManager
import app.ad.track.Strings
import app.ad.track.StringHelper
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import app.event.AdStateChange
import EllaVio.EventReporter
import app.animation.ViewAnimations
import app.base.AppResourceViewModel
import app.base.BaseActivity
import app.base.DismissListener
import app.base.GridSpacingDecoration
import app.databinding.RewardDialogBinding
import eventhub.EventHub
import eventhub.ScopedViewModels
import app.login.WeChatLoginManager
import app.login.WechatLoginMessage
import app.luckydraw.LuckyDrawDialog
import app.permission.ToastUtil
import app.sound.SoundPlayer
import app.util.StatusBarHelper
import app.task.TaskRewardManager
import app.webview.WebViewActivity
import com.app.mobile.ui.core.R
import com.app.mobile.ui.core.createRewardDialog
import com.app.mobile.ui.core.getUserType
import com.binioter.guideview.Component
import com.binioter.guideview.GuideBuilder

import android.appwidget.AppWidgetManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.permission.windowFocusFlow
import app.permission.setVisible
import app.permission.setGone

/**
 * Shows a three-column grid of withdraw options and keeps the ratio text in step with
 * WalletManager.withdrawAmountFlow. The exchange button leads to the exchange dialog, a lucky
 * draw, the withdraw sheet or an ad load, depending on the selected item and the wallet state.
 */
class WithdrawActivity : BaseActivity(), WithdrawItemCallback, StateListener {

    private var appWidgetManager: AppWidgetManager? = null

    /**
     * The adapter is internal so the nested ad listeners can read its items and position through
     * the activity; the activity is passed for both constructor arguments.
     */
    internal val adapter by lazy { WalletV2ListAdapter(this, this) }
    /**
     * Span count 3 matches the GridSpacingDecoration added in initViews; showGuide reads the first
     * four cell views from this manager.
     */
    private val layoutManager by lazy { androidx.recyclerview.widget.GridLayoutManager(this, 3) }
    override val binding: RewardDialogBinding by lazy { RewardDialogBinding.inflate(layoutInflater) }

    /**
     * Reached through StateListener; showing and hiding both redraw through refreshState.
     */
    override fun onShow() {
        refreshState()
    }

    /**
     * Hiding also shows a toast after the redraw.
     */
    override fun onHide() {
        refreshState()
        ToastUtil.showText(StringHelper.decode("", ""))
    }

    override fun onSuccess() {}

    override fun getScreenName(): String {
        return Strings.decode("", "")
    }

    /**
     * The lock tip is hidden only when the withdraw amount, truncated to Int, reaches the item's
     * requiredAmount and the item has a task. For example, 120 against requiredAmount 120 hides
     * it, while 119, or a null task, shows it.
     */
    override fun onWithdrawItem(withdrawItemData: AdItem) {
        if (WalletManager.withdrawAmountFlow.value.toInt() >= withdrawItemData.requiredAmount && withdrawItemData.task != null) {
            binding.lockTip.setGone()
        } else {
            binding.lockTip.setVisible()
        }

        // Redraws the whole list so the adapter's selection display follows the click.
        adapter.notifyDataSetChanged()
    }

    override val viewModel: AppResourceViewModel by viewModels()

    override fun initViews() {

        StatusBarHelper.setStateBarTrans(this, true)

        // A dim amount of zero with a MATCH_PARENT layout lets the window cover the screen without
        // a darkened backdrop.
        window.setDimAmount(0f)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // Each emission of the ad container's window-focus flow redraws the list; with a null
        // container the safe calls skip collecting.
        lifecycleScope.launch {
            binding.adContainer?.windowFocusFlow()?.collect {
                adapter.notifyDataSetChanged()
            }
        }

        appWidgetManager = AppWidgetManager.getInstance(this)

        // Requests the 2000 ad ahead of the exchange button's loadAd(2000) call.
        AdSlotManager.lazyInstance.loadAdSimple(2000)

        binding.withdrawButton.setOnClickListener {
            WebViewActivity.start(this, Strings.decode("", ""))
        }

        binding.closeButton.setOnClickListener {
            finish()
        }

        ViewAnimations.createScaleAnimator(binding.exchangeButton).start()

        // WeChat login results arrive through EventHub while the activity is at least CREATED.
        // When getUserType matches, the handler gets a callback that redraws the state; otherwise
        // it gets null.
        ScopedViewModels.getViewModel(EventHub::class.java).observeEvent(
            this, WechatLoginMessage::class.java.name, Lifecycle.State.CREATED,
            Dispatchers.Main.immediate, false
        ) { event: WechatLoginMessage ->
            if (getUserType() == Strings.decode("", "")) {
                WeChatLoginManager.handleAuthResponse(this, event) { refreshState() }
            } else {
                WeChatLoginManager.handleAuthResponse(this, event, null)
            }
        }

        // Each new amount is divided by the task rate as a Float, so 300 with a rate of 100 shows
        // "3.0", and the list is redrawn.
        lifecycleScope.launchWhenCreated {
            WalletManager.withdrawAmountFlow.collect { amount ->
                binding.ratioText.text = (
                        amount.toFloat() / TaskRewardManager.localTaskManager.rate
                        ).toString()
                adapter.notifyDataSetChanged()
            }
        }

        // Fills the ratio text synchronously during initViews instead of waiting for the collector
        // coroutine to start.
        binding.ratioText.text = (
                WalletManager.withdrawAmountFlow.value.toFloat() / TaskRewardManager.localTaskManager.rate
                ).toString()

        // Each repository state pulses the ratio text when it carries coins, and opens the guide
        // while isShowAdEnabled holds. showGuide ends by calling WalletManager.disableShowAd.
        lifecycleScope.launchWhenCreated {
            RewardRepositoryHolder.repository.flow
                .collect { newState ->
                    animateCoins(newState.coins)

                    if (WalletManager.isShowAdEnabled()) {
                        showGuide()
                    }
                }
        }

        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = layoutManager
        // The same dimension is used for both spacings of the 3-column decoration.
        val dimens = resources.getDimension(R.dimen.AAjj9516jjj).toInt()
        binding.recyclerView.addItemDecoration(GridSpacingDecoration(3, dimens, dimens, false))

        binding.exchangeButton.setOnClickListener {

            // Stops a click whose selectedIndex is past the end, such as index 0 on an empty list
            // of size 0.
            if (adapter.selectedIndex >= adapter.items.size) {
                return@setOnClickListener
            }

            // Disabled or completed items never reach the ad path below; instead they branch on
            // adCount.
            if (adapter.items[adapter.selectedIndex].let { (it.disabled || it.completed) }) {

                // The exchange dialog opens only if all three firstConfig checks hold:
                // adCountState at least coin, remain above zero, and canWithDraw true. A null
                // field fails its check because of the == true comparisons. For example, coin 10,
                // count 12, remain 1 and canWithDraw true open the dialog; remain 0 opens the
                // lucky draw.
                if (WalletManager.adCount >= 5) {
                    if (WalletManager.firstConfig?.coin?.let { WalletManager.adCountState.value >= it } == true && WalletManager.firstConfig?.remain?.let { it > 0 } == true && WalletManager.firstConfig?.additional?.canWithDraw?.let { it } == true) {
                        showExchangeDialog()
                    } else {
                        LuckyDrawDialog.show(supportFragmentManager, adapter.items[adapter.selectedIndex])
                    }
                } else {
                    // Below an adCount of 5 the withdraw sheet opens instead.
                    showWithdrawSheet()
                }

                return@setOnClickListener
            }

            // Uses the same test as the lock tip in onWithdrawItem: enough amount plus a task
            // opens the exchange dialog.
            if (WalletManager.withdrawAmountFlow.value.toInt() >= adapter.items[adapter.selectedIndex].requiredAmount && adapter.items[adapter.selectedIndex].task != null) {
                showExchangeDialog()
            } else {

                // Otherwise a loading view covers the 2000 ad load in lifecycleScope. Both
                // callbacks hide it and redraw; a shown ad also redraws the list when its show
                // callback fires.
                showLoading()

                AdSlotManager.lazyInstance.loadAd(
                    2000,
                    callback = object : AdLoadCallback {
                        override fun onAdLoaded(adFlyweight: AdFlyweight) {
                            hideLoading()
                            refreshState()
                            adFlyweight.show(this@WithdrawActivity, binding.adContainer) {
                                adapter.notifyDataSetChanged()
                            }
                        }

                        override fun onAdFailed() {
                            hideLoading()
                            refreshState()
                        }
                    },
                    scope = lifecycleScope
                )
            }
        }

        // When isShowAdEnabled is false at start, this waits one second and then requests the 1020
        // ad with showAd true, so that ad's show callback redraws the state.
        lifecycleScope.launch {

            if (!WalletManager.isShowAdEnabled()) {

                delay(1000)

                setAdRequested(true)
            }
        }

        // Each AdStateChange received while the activity is at least STARTED opens the withdraw
        // sheet from a new coroutine.
        ScopedViewModels.getViewModel(EventHub::class.java).observeEvent(
            this,
            AdStateChange::class.java.name,
            Lifecycle.State.STARTED,
            Dispatchers.Main.immediate,
            false
        ) { _: AdStateChange ->
            lifecycleScope.launch {
                showWithdrawSheet()
            }
        }
    }

    private fun animateCoins(coinNum: Int) {

        // launchWhenResumed holds the pulse until the activity is resumed; a count of zero or less
        // does nothing.
        lifecycleScope.launchWhenResumed {
            if (coinNum > 0) {
                ViewAnimations.createScaleAnimator(binding.ratioText).start()
            }
        }
    }

    /**
     * Opens the reward dialog and wires its item choice and its dismissal back into this activity.
     */
    private fun showWithdrawSheet() {
        val createRewardDialog = createRewardDialog()
        createRewardDialog.arguments = Bundle().apply {
            // With a null firstConfig the argument is the text "null", because toString on a null
            // receiver returns "null".
            putString(Strings.decode("", ""), WalletManager.firstConfig?.let { sectionToJson(it) }.toString())
        }
        // Picking an item applies the same three-part firstConfig test as the exchange button.
        // walletItemData is ignored: the lucky draw uses the activity's selected item and opens on
        // the sheet's child fragment manager.
        createRewardDialog.setHost(object : WalletItemCallback {
            override fun onWalletItem(walletItemData: WalletItemData?) {
                if (WalletManager.firstConfig?.coin?.let { WalletManager.adCountState.value >= it } == true && WalletManager.firstConfig?.remain?.let { it > 0 } == true && WalletManager.firstConfig?.additional?.canWithDraw?.let { it } == true) {
                    showExchangeDialog()
                } else {
                    LuckyDrawDialog.show(createRewardDialog.childFragmentManager, adapter.items[adapter.selectedIndex])
                }
            }
        })
        createRewardDialog.setOnDismissListener(object : DismissListener {
            override fun onDismiss(activity: FragmentActivity) {
                // On dismissal with adCount below 5, the 1020 ad is requested with showAd false,
                // so its show callback does not redraw.
                if (WalletManager.adCount < 5) {
                    setAdRequested(false)
                }
            }
        })
        createRewardDialog.show(supportFragmentManager, Strings.decode("", ""))
    }

    /**
     * Requests the 1020 ad; a failure is ignored. showAd decides whether the show callback redraws
     * the state.
     */
    private fun setAdRequested(showAd: Boolean) {

        AdSlotManager.lazyInstance.loadAd(
            1020,
            callback = object : AdLoadCallback {
                override fun onAdLoaded(adFlyweight: AdFlyweight) {

                    // Asks for another 1020 ad as soon as one loads, before showing the loaded
                    // one.
                    AdSlotManager.lazyInstance.loadAdSimple(1020)

                    adFlyweight.show(
                        this@WithdrawActivity,
                        binding.adContainer
                    ) {
                        if (showAd) {
                            refreshState()
                        }
                    }
                }

                override fun onAdFailed() {

                }
            },
            scope = lifecycleScope
        )
    }

    /**
     * Plays a sound, then builds a guide over the grid with one component above and one below it.
     * Dismissing the guide opens the withdraw sheet.
     */
    private fun showGuide() {

        SoundPlayer.play(R.raw.Ajj134Ajj9j)

        // 创建引导构建器
        GuideBuilder().apply {
            A569aaAa9aa(0xD8)
            A9l313lllAl(20)
            AAp9p274ppp(false)
            setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
                override fun onShown() {}
                override fun onDismiss() {

                    showWithdrawSheet()
                }
            })
            // findViewByPosition returns null for cells that are not laid out, so with fewer than
            // four items the missing views are passed as null.
            AAyy336y9yy(
                layoutManager.findViewByPosition(0),
                layoutManager.findViewByPosition(1),
                layoutManager.findViewByPosition(2),
                layoutManager.findViewByPosition(3)
            )

            // 添加引导组件
            addComponent(object : Component {
                override fun getView(infoView: LayoutInflater): View {
                    val view = infoView.inflate(
                        R.layout.dialog_wheel_activity, null
                    )
                    return view
                }

                override fun getAnchor(): Int = Component.ANCHOR_TOP
                override fun getFitPosition(): Int = Component.FIT_CENTER
                override fun getXOffset(): Int = 0
                override fun getYOffset(): Int = 0
            })

            addComponent(object : Component {
                override fun getView(infoView: LayoutInflater): View {
                    val view = infoView.inflate(
                        R.layout.dialog_device_guide, null
                    )
                    return view
                }

                override fun getAnchor(): Int = Component.ANCHOR_BOTTOM
                override fun getFitPosition(): Int = Component.FIT_CENTER
                override fun getXOffset(): Int = 0
                override fun getYOffset(): Int = 0
            })

            // 构建引导控制器
            createGuide()?.show(this@WithdrawActivity)
        }

        // Runs right after the show request, not when the guide is dismissed. It also runs when
        // createGuide returns null and nothing is shown.
        WalletManager.disableShowAd()
    }

    override fun initData() {}

    /**
     * Records an event first. A logged-in user gets a hint and a loading dialog, whose dismissal
     * flushes an event and shows a 2000 ad that redraws on close. Other users get the
     * EmpowerFragment.
     */
    fun showExchangeDialog() {
        EventReporter.recordEvent(StringHelper.decode("", ""))

        if (UserManager.isLoggedIn()) {
            showHint(StringHelper.decode("", ""))
            val createLoadingDialog: LoadingDialog = LoadingDialog()
            createLoadingDialog.dismissListener = object : DismissListener {
                override fun onDismiss(activity: FragmentActivity) {

                    EventReporter.flushEvent(
                        Strings.decode("", "")
                    )

                    AdSlotManager.lazyInstance
                        .loadAd(
                            2000,
                            callback = object : AdLoadCallback {
                                override fun onAdLoaded(adFlyweight: AdFlyweight) {
                                    adFlyweight.show(this@WithdrawActivity, binding.adContainer) {
                                        refreshState()
                                    }
                                }

                                override fun onAdFailed() {

                                }
                            },
                            scope = lifecycleScope
                        )
                }
            }
            createLoadingDialog.show(
                supportFragmentManager,
                Strings.decode("", "")
            )

            // The preload starts right after the loading dialog is shown, ahead of that dialog's
            // dismissal.
            AdSlotManager.lazyInstance.loadAdSimple(2000)
        } else {
            val empowerConfirmDialog: EmpowerFragment = EmpowerFragment()

            // The empower dialog dismisses itself when its listener fires.
            empowerConfirmDialog.setEmpowerListener { empowerConfirmDialog.dismiss() }
            empowerConfirmDialog.show(
                supportFragmentManager,
                Strings.decode("", "")
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Posts a WalletCloseMessage with an empty payload through EventHub, then requests the
        // 1020 ad with showAd false.
        val closeEvent = WalletCloseMessage("")
        ScopedViewModels.getViewModel(EventHub::class.java)
            .post(WalletCloseMessage::class.java.name, closeEvent, 0L)

        setAdRequested(false)
    }

    // what the page's callbacks reach it by: the loading dialog closes, the page shows its state again
    fun disableShowAd() = hideLoading()

    /**
     * Applies the same Float division as the collector in initViews, so 50 with a rate of 100
     * shows "0.5". Because the division is in Float, a rate of 0 gives "Infinity", or "NaN" when
     * the amount is also 0.
     */
    fun refreshState() {
        binding.ratioText.text = (
                WalletManager.withdrawAmountFlow.value.toFloat() / TaskRewardManager.localTaskManager.rate
                ).toString()
        adapter.notifyDataSetChanged()
    }

    // ---- the reward video before a withdrawal ----
    class AdShowListener(val activity: WithdrawActivity) : AdLoadCallback {
        override fun onAdLoaded(adFlyweight: AdFlyweight) {
            AppEvents.logEvent(StringHelper.decode("", ""))
            val container: FrameLayout = activity.binding.adContainer
            adFlyweight.show(activity, container, RewardAdListener(activity))
        }

        override fun onAdFailed() {
            AppEvents.logEvent(StringHelper.decode("", ""))
            activity.disableShowAd()
            ToastUtil.showText(StringHelper.decode("", ""))
        }

        /**
         * An ad error hides the loading view and shows a toast. A reported ad is validated, and
         * then the item at adapter.position is withdrawn.
         */
        class RewardAdListener(val activity: WithdrawActivity) : AdEventListener {
            override fun onAdShown() {

            }

            override fun onAdClicked() {

            }

            override fun onAdError(adError: ApiError) {
                activity.disableShowAd()
                ToastUtil.showText(StringHelper.decode("", ""))
            }

            override fun onAdReported(
                uuid: String,
                slotId: Int,
                platformId: Int,
                adId: String,
                price: Long,
                adActivityTime: Long,
                requestId: String
            ) {
                // Only uuid, adId and requestId are forwarded, with empty strings in the other
                // places; slotId, platformId, price and adActivityTime are not passed.
                AdValidator.validateParams(
                    "",
                    "",
                    uuid,
                    "",
                    "",
                    adId,
                    "",
                    "",
                    requestId
                )
                AppEvents.logEvent(Strings.getObfuscateStringForResource("", ""))
                // Withdraw the selected item only while its position is still inside the list
                if (activity.adapter.position < activity.adapter.items.size) {
                    // The outcome is handled by a WithdrawResultListener bound to this activity.
                    WalletManager.requestWithdraw(activity.adapter.items[activity.adapter.position], WithdrawResultListener(activity))
                } else {
                    // An out-of-range position logs an event, closes the loading view and shows a
                    // toast instead of withdrawing.
                    AppEvents.logEvent(StringHelper.decode("", ""))
                    activity.disableShowAd()
                    ToastUtil.showText(StringHelper.decode("", ""))
                }
            }
        }
    }
}

// the coins of the listed withdraw options
private val List<AdItem>.coins: Int get() = sumOf { it.coin }
