/*
 * A full-screen dialog that shows a three-column grid of withdraw items with the current balance,
 * and sends each withdraw tap to one of four paths depending on the selected item and
 * WalletManager's counters: an immediate withdraw request, a lucky-draw dialog, a reward dialog,
 * or a hint plus an ad load. initViews wires the buttons, subscribes to EventHub for WeChat login
 * results and AdStateChange events, and collects two flows through collector objects that hold the
 * fragment. The nested ad and result callbacks reach back into the fragment. They open the
 * withdraw dialog, withdraw the item at adapter.currentIndex through WalletManager, and after a
 * successful withdraw post an AdStateChange that initViews' observer turns into a ReportShowEvent.
 */
package app.dialog2

import android.appwidget.AppWidgetManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.account.StateListener
import app.account.UserManager
import ad.cache.AdFlyweight
import app.ads3.AdSlotManager
import app.animation.ViewAnimations as AnimationUtils
import app.dialog2.CounterCollector as CoinCollector
import app.dialog2.ListCollector as RewardCollector
import app.base.BaseActivity
import app.base.BaseDialogFragment
import app.base.DismissListener
import app.base.GridSpacingDecoration
import app.databinding.GuideBinding
import app.databinding.WithdrawBinding
import app.events.EventNames
import eventhub.EventHub
import eventhub.ScopedViewModels
import ad.cache.AdEventListener
import ad.cache.AdValidator
import app.ads4.AdDialogHelper
import app.api.ApiError
import app.task.TaskRewardManager as DataStore
import app.databinding.WithdrawGuideTipBinding as Binding
import app.dialog.AdRequestHelper
import app.overlay.RemoteConfig
import app.permission.roundFloat
import EllaVio.EventReporter
import com.app.mobile.ui.core.createCashDialog
import com.app.mobile.ui.core.createCoinTaskDialog
import app.login.WeChatLoginManager
import app.login.WechatLoginMessage
import app.permission.setGone
import app.permission.setInvisible
import app.sound.RawSounds
import EllaVio.EventReporter as StatEvents
import app.event.AdStateChange
import app.task.TaskRewardManager
import app.webview.WebViewActivity
import app.luckydraw.LuckyDrawDialog
import com.app.mobile.ui.core.R
import com.app.mobile.ui.core.getChannelType
import com.app.mobile.ui.core.createRewardDialog
import com.binioter.guideview.Guide
import com.binioter.guideview.GuideBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.permission.ToastUtil
import app.ad.track.StringHelper

/**
 * 提现
 */
class WalletWithdrawFragment : BaseDialogFragment<WithdrawBinding>(),
    WithdrawItemCallback, StateListener {

    var widgetManager: AppWidgetManager? = null

    /**
     * Assigned from createGuide before show is called, so the overlay's close-view click can
     * dismiss the guide through this field later.
     */
    var guideView: Guide? = null

    /**
     * Lazy, so requireActivity runs only on first use, after the fragment is attached; passing
     * this makes item taps arrive in onWithdrawItemClick.
     */
    val adapter: WalletV2ListAdapter by lazy {
        WalletV2ListAdapter(requireActivity(), this)
    }

    /**
     * Three spans, matching the three columns given to GridSpacingDecoration; showGuide also reads
     * cell views from this manager.
     */
    val layoutManager: GridLayoutManager by lazy {
        GridLayoutManager(
            requireActivity(),
            3
        )
    }

    override fun getDimAmount(): Float = 0.85f

    override fun getTrackingName(): String = ""

    override fun getWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): WithdrawBinding {
        return WithdrawBinding.inflate(inflater, container, false)
    }

    override fun initViews() {
        widgetManager = AppWidgetManager.getInstance(requireActivity())

        // Requests slot 2000 at setup; the same slot is loaded again from the withdraw button's
        // hint path, from the confirm dialog's dismissal and after requestWithdraw shows that
        // dialog.
        AdSlotManager.lazyInstance.loadAdSimple(2000)
        binding.ruleButton.setOnClickListener { v ->
            WebViewActivity.start(
                requireActivity(),
                ""
            )
        }
        binding.closeButton.setOnClickListener { v -> dismissAllowingStateLoss() }
        AnimationUtils.createScaleAnimator(binding.withdrawButton).start()
        // Login messages are observed from CREATED on; a LoginResultCallback for this fragment is
        // passed only when getChannelType() matches, otherwise the response is handled with a null
        // callback.
        ScopedViewModels.getViewModel(EventHub::class.java).observeEvent(
            this,
            WechatLoginMessage::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false
        ) { message: WechatLoginMessage ->
            if (getChannelType() == "") {
                WeChatLoginManager.handleAuthResponse(
                    requireActivity() as BaseActivity,
                    message,
                    LoginResultCallback(this@WalletWithdrawFragment)
                )
            } else {
                WeChatLoginManager.handleAuthResponse(requireActivity() as BaseActivity, message, null)
            }
        }

        // launchWhenCreated keeps this collection suspended while the lifecycle is below CREATED;
        // CoinCollector receives every emitted withdraw amount together with this fragment.
        lifecycleScope.launchWhenCreated {
            WalletManager.withdrawAmountFlow.collect(CoinCollector(this@WalletWithdrawFragment))
        }

        // Seeds the label before the first emission using float division, e.g. a balance of 300
        // with rate 100 shows "3.0"; a zero rate gives Infinity or NaN rather than an exception.
        binding.counterText.text = (WalletManager.withdrawAmountFlow.value.toFloat() / TaskRewardManager.instance.getRate()).toString()
        lifecycleScope.launchWhenCreated {
            RewardRepositoryHolder.get()
                .flow.collect(RewardCollector(this@WalletWithdrawFragment))
        }
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = layoutManager
        // Spacing uses the same dimension for both gaps and the same column count as the layout
        // manager.
        binding.recyclerView.addItemDecoration(
            GridSpacingDecoration(
                3,
                resources.getDimension(R.dimen.spacing).toInt(),
                resources.getDimension(R.dimen.spacing).toInt(),
                false
            )
        )
        // Nothing happens when selectedIndex is at or past the end of the list. A locked or done
        // item with adCount of 5 or more withdraws at once only if walletItem's coin fits in
        // adQuota, remain is above 0 and canWithDraw is true. For example, adQuota 80 against coin
        // 100 opens the lucky draw instead. With adCount below 5, the reward dialog opens.
        binding.withdrawButton.setOnClickListener { view ->
            if (adapter.selectedIndex < (adapter.items.size)) {
                if (adapter.items[adapter.selectedIndex].isLocked || adapter.items[adapter.selectedIndex].isDone) {
                    if (WalletManager.adCount >= 5) {
                        // Withdraw right away when the current wallet item allows it
                        if (WalletManager.walletItem?.let { WalletManager.adQuota.value >= it.coin } == true
                            && (WalletManager.walletItem?.remain ?: 0) > 0
                            && (WalletManager.walletItem?.additional?.canWithDraw == true)
                        ) {
                            requestWithdraw()
                        } else {
                            LuckyDrawDialog
                                .show(requireActivity().supportFragmentManager, adapter.items[adapter.selectedIndex])
                        }
                    } else {
                        showWithdrawDialog()
                    }
                } else {
                    // For other items the balance must reach the item's amount and the item needs
                    // a callback. For example, balance 50 and amount 30 withdraws, while balance
                    // 20 shows the hint and loads slot 2000 through AdLoadAdapter.
                    if (WalletManager.withdrawAmountFlow.value >= adapter.items[adapter.selectedIndex].amount
                        && adapter.items[adapter.selectedIndex].callback != null
                    ) {
                        requestWithdraw()
                    } else {
                        showHint()
                        AdSlotManager.lazyInstance.loadAd(
                            2000,
                            loadCallback = AdLoadAdapter(this),
                            scope = lifecycleScope
                        )

                    }
                }
            }
        }
        // When showAdEnabled is false, after one second slot 1020 is shown with flag true, so its
        // reward report opens the withdraw dialog.
        lifecycleScope.launch {
            if (!WalletManager.showAdEnabled) {
                delay(1000)
                showAd(true)
            }
        }
        // AdStateChange is observed only from STARTED on; each event starts its own
        // ReportShowEvent coroutine, including the event posted by WithdrawResultCallback after a
        // successful withdraw.
        ScopedViewModels.getViewModel(EventHub::class.java).observeEvent(
            this,
            AdStateChange::class.java.name,
            Lifecycle.State.STARTED,
            Dispatchers.Main.immediate,
            false
        ) { event: AdStateChange ->
            lifecycleScope.launch {
                ReportShowEvent(
                    event,
                    this@WalletWithdrawFragment
                ).run()
            }
        }
    }

    fun playCoinAnimationFor(coinNum: Int) = updateCoin(coinNum)

    fun updateCoin(coinNum: Int) {
        // launchWhenResumed holds the coin update until the fragment is resumed, so updates
        // arriving in the background run on return.
        lifecycleScope.launchWhenResumed {
            CoinUpdateTask(coinNum, this@WalletWithdrawFragment).run()
        }
    }

    /**
     * Opens the reward dialog with walletItem's section JSON as its argument; when walletItem is
     * null, the safe call yields null and toString turns it into the text "null".
     */
    fun showWithdrawDialog() {
        val dialog = createRewardDialog()
        val bundle = Bundle()
        bundle.putString("", WalletManager.walletItem?.sectionToJson().toString())
        dialog.arguments = bundle
        dialog.setWalletItemCallback(object : WalletItemCallback {
            override fun onWalletItem(walletItemData: WalletItemData?) {
                // Repeats the withdraw button's three-part wallet check; the lucky draw goes on
                // the reward dialog's child fragment manager, so it stacks over that dialog.
                if (WalletManager.walletItem?.let { WalletManager.adQuota.value >= it.coin } == true
                    && (WalletManager.walletItem?.remain ?: 0) > 0
                    && (WalletManager.walletItem?.additional?.canWithDraw == true)
                ) {
                    requestWithdraw()
                } else {
                    LuckyDrawDialog
                        .show(dialog.childFragmentManager, adapter.items[adapter.selectedIndex])
                }
            }
        })

        // On dismissal, an ad for slot 1020 is shown with flag false while adCount is still below
        // 5, so that ad's report does not reopen this dialog.
        dialog.setOnDismissListener(object : DismissListener {
            override fun onDismiss(activity: FragmentActivity) {
                if (WalletManager.adCount < 5) {
                    showAd(false)
                }
            }
        })
        dialog.show(requireActivity().supportFragmentManager, "")
    }

    /**
     * Highlights the first four grid positions; findViewByPosition returns null for any of them
     * not currently laid out.
     */
    fun showGuide() {
        StatEvents.pushEvent(
            EventNames.eventName(
                getTrackingName(),
                "_guide_show"
            )
        )
        RawSounds.play(R.raw.guide_sound)
        guideView = GuideBuilder()
            .AAyy336y9yy(
                layoutManager.findViewByPosition(0),
                layoutManager.findViewByPosition(1),
                layoutManager.findViewByPosition(2),
                layoutManager.findViewByPosition(3)
            )
            .A569aaAa9aa(216)
            .A9l313lllAl(20)
            .AAp9p274ppp(false)
            .setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
                override fun onShown() {
                }

                // Closing the guide, including through the overlay's close view, leads straight
                // into the reward dialog.
                override fun onDismiss() {
                    StatEvents.pushEvent(EventNames.eventName(getTrackingName(), "_guide_onDismiss"))
                    showWithdrawDialog()
                }
            })
            .A228pAp9ppp(GuideHighlightComponent())
            .A228pAp9ppp(object : OverlayViewFactory() {
                override fun getLayoutView(inflater: LayoutInflater): View {
                    val guideBinding = GuideBinding.inflate(inflater)
                    guideBinding.closeView.setOnClickListener {
                        StatEvents.pushEvent(EventNames.eventName(getTrackingName(), "_guide_click"))
                        guideView?.dismiss()
                    }
                    return guideBinding.root
                }

                override fun getSpanCount(): Int {
                    return 4
                }

                override fun getHeightDp(): Int {
                    return 32
                }

                override fun getXOffset(): Int {
                    return 0
                }

                override fun getYOffset(): Int {
                    return 30
                }
            })
            .createGuide()
        // The guide is marked done right after it is shown, not when it is dismissed.
        guideView?.show(requireActivity(), binding.root)
        WalletManager.setShowGuideDone()
    }

    /**
     * The rule view is removed from the layout when the item is affordable and has a callback;
     * otherwise it is made invisible, keeping its space. The whole list is then rebound so the
     * selection change is redrawn.
     */
    override fun onWithdrawItemClick(withdrawItemData: WithdrawItemData) {
        if (WalletManager.withdrawAmountFlow.value >= withdrawItemData.amount
            && withdrawItemData.callback != null
        ) {
            binding.withdrawRuleView.setGone()
        } else {
            binding.withdrawRuleView.setInvisible()
        }
        adapter.notifyDataSetChanged()
    }

    override fun onFailure() {
    }

    /**
     * Both visibility callbacks notify the host with affirm; only onHide also shows a toast.
     */
    override fun onShow() {
        notifyHostAffirm()
    }

    override fun onHide() {
        notifyHostAffirm()
        ToastUtil.showText(StringHelper.decode("", ""))
    }

    override fun onSuccess() {
    }

    /**
     * Loads slot 1020 within lifecycleScope; once loaded it requests the slot again so another ad
     * is pending, then shows this one with a RewardAdCallback carrying the flag.
     */
    fun showAd(flag: Boolean) {
        AdSlotManager.lazyInstance.loadAd(
            1020,
            loadCallback = object : AdLoadCallbackImpl() {
                override fun onAdLoaded(adFlyweight: AdFlyweight) {
                    AdSlotManager.lazyInstance.loadAdSimple(1020)
                    adFlyweight.show(
                        requireActivity(),
                        binding.root,
                        RewardAdCallback(flag, this@WalletWithdrawFragment)
                    )
                }

                override fun onAdFailed() {
                }
            },
            scope = lifecycleScope
        )
    }

    /**
     * A logged-in user gets the hint and the confirm dialog, whose dismissal loads slot 2000 with
     * ConfirmAdCallback. Others get the empower dialog, whose confirm starts WeChat login; the
     * result returns as a WechatLoginMessage handled in initViews.
     */
    fun requestWithdraw() {
        StatEvents.emitEvent("")
        if (UserManager.isLoggedIn) {
            showHintMessage("")
            val callback = object : DismissListener {
                override fun onDismiss(activity: FragmentActivity) {
                    StatEvents.traceEvent("")
                    AdSlotManager.lazyInstance.loadAd(
                        2000,
                        loadCallback = ConfirmAdCallback(this@WalletWithdrawFragment),
                        scope = lifecycleScope
                    )
                }
            }
            WithdrawConfirmDialog().apply {
                dismissListener = callback
            }.show(
                requireActivity().supportFragmentManager,
                ""
            )
            AdSlotManager.lazyInstance.loadAdSimple(2000)
        } else {
            val empowerFragment = OnEmpowerClickListenerFragment()
            empowerFragment.setEmpowerListener(ConfirmDialogListener(empowerFragment))
            empowerFragment.show(requireActivity().supportFragmentManager, "")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Announces the close on EventHub with no delay before requesting another slot 1020 ad
        // with flag false.
        val message = WalletCloseMessage("")
        ScopedViewModels.getViewModel(EventHub::class.java)
            .post(WalletCloseMessage::class.java.name, message, 0L)
        showAd(false)
    }

    // what the page's callbacks and collectors reach it by
    val withdrawAdapter: WalletV2ListAdapter get() = adapter

    fun getAdapterFor(): WalletV2ListAdapter = adapter

    // picks an item of the grid as a tap would
    fun highlightItem(item: AdItem) {
        // indexOf takes the first equal item in the list; the click handler then applies the same
        // visibility rule as a user tap.
        adapter.selectedIndex = adapter.items.indexOf(item)
        onWithdrawItemClick(item)
    }

    fun showGuideFor() = showGuide()

    private fun showHintMessage(text: String) = showHint(text)

    companion object {
        fun showWithdrawDialogFor(fragment: WalletWithdrawFragment) = fragment.showWithdrawDialog()
    }

    // ---- the page's ad and withdraw callbacks and guide view ----

    class WithdrawAdListener(private val fragment: WalletWithdrawFragment) :
        AdEventListener {
        override fun onAdShown() {
        }

        override fun onAdClicked() {
        }

        /**
         * A failed ad cancels the host and shows a toast, so no withdraw is attempted.
         */
        override fun onAdError(adError: ApiError) {
            //颁发奖励失败提示框
            fragment.notifyHostCancel()
            ToastUtil.showText(StringHelper.decode("", ""))
        }

        /**
         * After the report parameters are validated and logged, the withdraw targets
         * adapter.currentIndex, not selectedIndex. When that index is within the list,
         * WalletManager.instance performs the request and reports back to WithdrawResultCallback.
         * Otherwise the failure is recorded, the host is cancelled and a toast is shown.
         */
        override fun onAdReported(
            uuid: String,
            slotId: Int,
            platformId: Int,
            adId: String,
            price: Long,
            adActivityTime: Long,
            requestId: String
        ) {
            AdValidator.validateParams("", "", uuid, "", "", adId, "", "", requestId)

            EventReporter.logEvent(StringHelper.decode("", ""))

            var index = fragment.withdrawAdapter.currentIndex
            if (index < fragment.adapter.items.size) {
                val item1 = fragment.adapter.items[fragment.adapter.currentIndex]
                val requestWithdraw = WalletManager.instance
                requestWithdraw.requestWithdraw(item1, WithdrawResultCallback(fragment))
            } else {
                //提现失败，展示错误提示
                EventReporter.recordEvent(StringHelper.decode("", ""))
                fragment.notifyHostCancel()
                ToastUtil.showText(StringHelper.decode("", ""))
            }
        }
    }

    /**
     * 提现回调
     */
    class WithdrawResultCallback(private val withdrawFragment: WalletWithdrawFragment) :
        WithdrawCallback {
        /**
         * Every result is recorded first. On SUCCESS the host is cancelled and the cash dialog
         * shows the amount divided by the local task rate, e.g. amount 150 with rate 100 gives 1.5
         * before roundFloat(1). Any other code records a failure, cancels the host and toasts.
         */
        override fun onWithdrawResult(code: WithdrawErrorCode, item: AdItem) {
            EventReporter.recordEvent(StringHelper.decode("", ""))
            if (WithdrawErrorCode.SUCCESS == code) {
                withdrawFragment.notifyHostCancel()
                var showDialog = withdrawFragment.requireActivity()
                val intValue = (item.amount / DataStore.instance.localTaskManager.rate).roundFloat(1)
                val showCashDialog = createCashDialog("$intValue")
                showDialog.let {
                    showCashDialog.show(
                        it.supportFragmentManager,
                        StringHelper.decode("", "")
                    )
                }
                // Only when the current item has cashEnabled does the ad count drop. An
                // AdStateChange is then posted for the observer in initViews, and an ad is
                // requested with a WalletPlaceholder and the EventHub channel.
                if (withdrawFragment.adapter.items[withdrawFragment.adapter.currentIndex].cashEnabled) {
                    WalletManager.instance.decrementAdCount()
                    val stateChange = AdStateChange("", 0)
                    val eventBus = ScopedViewModels
                    val channel = eventBus.getViewModel(EventHub::class.java)
                    val name = AdStateChange::class.java.name
                    channel.post(name, stateChange, 0L)

                    val placeholder = WalletPlaceholder()
                    val placeholderChannel = eventBus.getViewModel(EventHub::class.java)
                    val placeholderName = WalletPlaceholder::class.java.name
                    AdRequestHelper.requestAd("", "", placeholderName, placeholderChannel, placeholderName, placeholder, 0L)
                }
            } else {
                //提现失败，展示错误提示
                EventReporter.recordEvent(StringHelper.decode("", ""))
                withdrawFragment.notifyHostCancel()
                ToastUtil.showText(StringHelper.decode("", ""))
            }
        }
    }


     /**
      * On confirm, starts WeChat login from the empower dialog's activity and then dismisses the
      * dialog; cancel only dismisses it. The activity must be a BaseActivity or the cast throws.
      */
     class ConfirmDialogListener(private val empowerFragment: EmpowerFragment): EmpowerFragment.OnEmpowerClickListener {
        /**
         * 点击后拉起微信登录
         */
        override fun onConfirm() {
            EventReporter.trackEvent(StringHelper.decode("", ""))
            val activity = empowerFragment.requireActivity()
            val loginManager = WeChatLoginManager
            loginManager.startWxLogin(activity as BaseActivity)
            
            empowerFragment.dismissAllowingStateLoss()
        }

        override fun cancel() {
            empowerFragment.dismissAllowingStateLoss()
        }

    }

    /**
     * Base guide overlay: two spans, no horizontal offset, 30 above the anchor and 32 dp high,
     * with its view inflated from the tip binding's layout; the guide in showGuide replaces these
     * values with its own.
     */
    open class OverlayViewFactory : RemoteConfig{

        override fun getSpanCount(): Int {
            return 2
        }

        override fun getXOffset(): Int {
            return 0
        }

        override fun getYOffset(): Int {
            return -30
        }

        override fun getHeightDp(): Int {
            return 32
        }

        /**
         * 创建View
         */
        override fun createView(inflater: LayoutInflater): View {
            val binding = Binding.inflate(inflater)
            return binding.layout
        }

    }

    /**
     *
     * 这个类是用来控制颁发奖励的广告回调的
     *
     */
    class RewardAdCallback (
        /**
         * 是否显示提现弹框
         */
        private val showWithdraw: Boolean,
        private val confirmDialog: WalletWithdrawFragment
    ) : AdEventListener {
        override fun onAdShown() {}

        override fun onAdClicked() {}

        override fun onAdError(adError: ApiError) {

        }

        /**
         * Parameters are validated first; the withdraw dialog opens only for ads shown with true,
         * which here is the delayed show in initViews.
         */
        override fun onAdReported(
            uuid: String,
            slotId: Int,
            platformId: Int,
            adId: String,
            price: Long,
            adActivityTime: Long,
            requestId: String
        ) {
            AdValidator.validateParams("", "", uuid, "", "", adId, "", "", requestId)

            if (showWithdraw) {
                showWithdrawDialogFor(confirmDialog)
            }
        }
    }

    /**
     * Inner so it can use the fragment's activity; invoking it builds the coin task dialog for
     * coinNum and hands it, with the activity's fragment manager, to AdDialogHelper.showAd.
     */
    inner class ShowCoinDialogAction(private val coinNum: Int) {

        operator fun invoke() {
            val coinTaskDialog = createCoinTaskDialog(coinNum)
            val manager = requireActivity().supportFragmentManager
            AdDialogHelper.showAd("", "", manager, "", "", coinTaskDialog, manager)
        }
    }


}

/**
 * A private alias, so requestWithdraw's empower dialog is the same EmpowerFragment type that
 * ConfirmDialogListener takes.
 */
private typealias OnEmpowerClickListenerFragment = EmpowerFragment
