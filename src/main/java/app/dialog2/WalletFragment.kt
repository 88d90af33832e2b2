/*
 * Shows a wallet page as a full-screen dialog with a grid of withdraw items, a balance, a 7-day
 * sign progress bar and an ad container. Selecting an item sets the withdraw hint. A tap on the
 * withdraw button walks a chain of WalletManager checks (popup flag, selected item, balance, ad
 * count, firstConfig) and ends in the withdraw flow, a login prompt, a lucky draw or the wallet
 * sheet. Ads load through AdSlotManager slots. EventHub events for WeChat login and ad state
 * changes feed back into the page, and coin rewards wait until the fragment is resumed. The nested
 * collectors and callbacks read the fragment's binding, adapter or activity directly, so they rely
 * on it being attached.
 */
package app.dialog2

import app.ad.track.StringHelper
import ad.cache.AdValidator
import app.ads3.AdLoadCallback
import app.ads4.AdDialogHelper
import app.api.ApiError
import app.base.DismissListener
import app.dialog.AdRequestHelper
import app.dialog.RemainingChancesDialogFragment
import app.dialog.WithdrawDialog
import app.task.reward.ServerTaskParams
import android.os.Build
import androidx.fragment.app.Fragment
import com.app.mobile.ui.core.createCoinTaskDialog
import android.animation.ValueAnimator
import android.view.animation.AccelerateInterpolator
import app.agreement.model.SystemLauncher
import app.animation2.TextAnimations.NumberTextUpdateListener
import app.task.local.LocalTaskManager
import app.dialog.PriceCalculator
import app.util.StatusBarHelper
import com.app.mobile.ui.core.getUserType
import kotlinx.coroutines.flow.FlowCollector
import app.dialog2.WithdrawItemCallback as WithdrawItemListener
import app.dialog2.EmpowerFragment.OnEmpowerClickListener
import app.account.StateListener
import app.account.UserManager
import app.base.BaseActivity
import app.base.BaseDialogFragment
import app.base.GridSpacingDecoration
import app.dialog2.ShowAdDialogListener
import app.permission.setGone
import app.permission.setVisible
import app.permission.windowFocusFlow
import app.databinding.DialogWalletBinding
import app.event.AdStateChange
import eventhub.ScopedViewModels
import eventhub.EventHub
import app.luckydraw.LuckyDrawDialog
import app.login.WeChatLoginManager
import app.login.WechatLoginMessage
import app.permission.ToastUtil
import app.progress.SpinnerDialogFragment
import EllaVio.EventReporter
import app.sound.RawSounds
import app.task.TaskRewardManager
import app.webview.WebViewActivity
import app.dialog2.SimpleAdListener
import ad.cache.AdFlyweight
import app.ads3.AdSlotManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.RequiresApi
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import device.integrity.BuildInfo
import com.app.mobile.ui.core.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect

/**
 * Acts as its own withdraw-item listener for the adapter and as a StateListener whose onShow and
 * onHide both close the loading spinner.
 */
class WalletFragment : BaseDialogFragment<DialogWalletBinding>(), WithdrawItemListener, StateListener {
    override fun onShow() {
        dismissLoadingDialog()
    }

    override fun onHide() {
        dismissLoadingDialog()
        // onHide also shows a toast after closing the spinner, while onShow only closes it.
        ToastUtil.showText(StringHelper.decode("", ""))
    }

    /**
     * Marks the item available only when the balance covers the item's remain and the item has
     * additional data. Otherwise it shows the shortfall: with remain 500 and a balance of 320, the
     * hint reads 1.8, because the Int difference 180 is divided by 100.0f.
     */
    override fun onItemSelected(withdrawItemData: AdItem) {
        if (
            WalletManager.withdrawAmountFlow.value.toInt() >= withdrawItemData.remain && withdrawItemData.additional != null
        ) {
            binding.withdrawStateImage.setImageResource(R.drawable.bg_withdraw_available)
            binding.withdrawHintText.text = StringHelper.decode("", "")
            binding.withdrawHintText.setTextColor(Color.parseColor(
                StringHelper.decode("", "")
            ))
        } else {
            binding.withdrawStateImage.setImageResource(R.drawable.bg_withdraw_unavailable)
            binding.withdrawHintText.setTextColor(Color.parseColor(
                StringHelper.decode("", "")
            ))
            binding.withdrawHintText.text =
                "" + (withdrawItemData.remain - WalletManager.withdrawAmountFlow.value.toInt()) / 100.0f + ""
        }
        // Rebinds the whole grid so the adapter can redraw the selection that selectItem or a tap
        // has just set.
        adapter.notifyDataSetChanged()

        // The tip row and the selected button image are set on both branches, so any selection
        // reveals them.
        binding.withdrawTipLayout.setVisible()
        binding.withdrawButton.setImageResource(R.drawable.btn_withdraw_selected)

    }

    override fun onSuccess() {
    }

    override fun onFailure() {
    }

    override fun getTrackingName(): String =
        StringHelper.decode("", "")

    /**
     * No dim and MATCH_PARENT in both directions make the page cover the whole window.
     */
    override fun getDimAmount(): Float = 0f

    override fun getHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    /**
     * Kept from initViews so that requestPinWidget can ask whether pinning is supported without
     * another lookup.
     */
    var appWidgetManager: AppWidgetManager? = null
    override fun initViews() {
        appWidgetManager = AppWidgetManager.getInstance(requireActivity())
        lifecycleScope.launch {
            binding.adContainer?.windowFocusFlow()?.collect {


            }
        }
        // Asks for slot 2000's status when the page opens, before any ad on that slot is loaded.
        AdSlotManager.instance.showAdSimpleStatus(2000)

        // Initialize basic views
        binding.closeButton.setOnClickListener { dismissAllowingStateLoss() }
        // The rule page opens in the app's WebViewActivity, and the record page opens as a
        // separate activity.
        binding.ruleButton.setOnClickListener {
            WebViewActivity.start(requireActivity(), StringHelper.decode("", ""))
        }
        binding.recordButton.setOnClickListener {
            startActivity(Intent(requireActivity(), WithdrawalActivity::class.java))
        }

        // WeChat auth results arrive as EventHub messages from CREATED onwards. The host activity
        // must be a BaseActivity, or the cast fails with ClassCastException.
        ScopedViewModels.getViewModel(EventHub::class.java).observeEvent(
            this,
            WechatLoginMessage::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false
        ) { message: WechatLoginMessage ->
            WeChatLoginManager.handleAuthResponse(
                requireActivity() as BaseActivity,
                message,
                onSuccess = {

                }
            )

        }

        // Setup data observers
        lifecycleScope.launchWhenCreated {
            WalletManager.withdrawAmountFlow.collect {
            }
        }

        // The balance is computed once here as the raw amount divided by the rate from
        // currentConfig. With 1500 and a rate of 100 it shows 15.0, and this text does not follow
        // later changes to the flow.
        binding.balanceText.text =
            (WalletManager.withdrawAmountFlow.value.toFloat() / TaskRewardManager.currentConfig().rate).toString()
        lifecycleScope.launchWhenCreated {
            BalanceRepository.rewardDao().getRewardItems().collect {
            }
        }

        // Setup RecyclerView
        binding.recyclerView.adapter = adapter
        //分隔
        val itemMargin = resources.getDimension(R.dimen.wallet_item_spacing).toInt()
        // The same margin is passed twice, so horizontal and vertical gaps between grid cells are
        // equal.
        binding.recyclerView.addItemDecoration(GridSpacingDecoration(2, itemMargin, itemMargin, false))
        binding.withdrawButton.setOnClickListener {
            // A selectedPosition of -1 means nothing is picked, and that case falls through to the
            // toast at the end.
            if (adapter.selectedPosition != -1) {
                val walletManager = WalletManager

                // The popup branch wins over every item check. It plays a sound, offers the
                // empower dialog, whose confirm leads to showWithdraw, and then marks the user
                // through markNewUser.
                if (walletManager.isShowPopupEnabled) {

                    var player = RawSounds
                    player.play(R.raw.sound_popup)

                    val c = EmpowerFragment()

                    c.setEmpowerListener(object : OnEmpowerClickListener {
                        override fun onConfirm() {
                            showWithdraw()
                        }
                    })
                    c.show(
                        requireActivity().supportFragmentManager,
                        StringHelper.decode("", "")
                    )

                    walletManager.markNewUser()

                } else if (adapter.selectedPosition < adapter.items.size) {

                    // The bounds check above guards this lookup, because the grid can be re-filled
                    // with fewer items after a selection.
                    val item = adapter.items[adapter.selectedPosition]

                    // An item with neither coins claimed nor an ad watched goes straight to
                    // withdraw when the balance covers remain and additional exists. Otherwise
                    // slot 2000 is loaded instead.
                    if (!item.coinClaimed && !item.adWatched) {
                        if ((WalletManager.withdrawAmountFlow.value.toInt()) >= item.remain && item.additional != null) {
                            //执行弹窗
                            showWithdraw()
                        } else {
                            notifyHostNeutral()
                            AdSlotManager.instance.loadAdSimple(2000, listener = object : AdLoadCallback {
                                override fun onAdLoaded(adFlyweight: AdFlyweight) {
                                }

                                override fun onAdFailed() {
                                }
                            }, scope = lifecycleScope)
                        }
                    } else if (walletManager.adCount >= 5) {
                        val firstConfig = walletManager.firstConfig
                        if (firstConfig != null && walletManager.adCountState.value.toInt() >= firstConfig.coin
                            && (walletManager.firstConfig?.remain ?: 0) > 0
                            && walletManager.firstConfig?.additional?.canWithDraw == true
                        ) {
                            showWithdraw()
                            // Returns from the click lambda only, so the lucky draw is skipped
                            // after showWithdraw starts.
                            return@setOnClickListener
                        }
                        //执行弹窗
                        val luckyDraw = LuckyDrawDialog
                        luckyDraw.show(
                            requireActivity().supportFragmentManager,
                            adapter.items[adapter.selectedPosition]
                        )
                    } else {
                        showWalletSheet()
                    }
                }
            } else {
                ToastUtil.showText(StringHelper.decode("", ""))
            }
        }

        // autoShowWithdraw is a one-shot flag. It is cleared after the sheet opens, so the sheet
        // opens on its own only on the first page open after it was set.
        if (WalletManager.autoShowWithdraw) {
            showWalletSheet()
            WalletManager.autoShowWithdraw = false
        }else{
            // Without the sheet, the banner ad loads 2 seconds later on the fragment's scope, and
            // it never loads if the page closes first.
            lifecycleScope.launch {
                delay(2000)
                setAdLoadingOf(false)
            }
        }


        // Setup progress sync
        updateProgress()


        // Ad state events are taken only from STARTED onwards, and taskCompletedAction then defers
        // the coin dialog until RESUMED.
        ScopedViewModels.getViewModel(EventHub::class.java).observeEvent(
            this,
            AdStateChange::class.java.name,
            Lifecycle.State.STARTED,
            Dispatchers.Main.immediate,
            false
        ) { event: AdStateChange ->
            lifecycleScope.launch {
                taskCompletedAction(event)
            }
        }


    }


    /**
     * Pinning a widget needs API 26, where isRequestPinAppWidgetSupported and requestPinAppWidget
     * were added. Callers must check the version, as showDialogs does with its own annotation.
     */
    @RequiresApi(26)
    fun requestPinWidget() {

        var widgetProvider = ComponentName( requireActivity(),WalletWidgetProvider::class.java)

        // A null manager or a launcher without pin support makes the whole call do nothing, and
        // the user-info report is skipped too.
        if ( appWidgetManager?.isRequestPinAppWidgetSupported() == true) {
            val myManager =AppWidgetManager.getInstance( requireActivity())

            myManager.requestPinAppWidget(
                widgetProvider,
                null,
                null
            )
            // The report runs on the fragment's scope, so it is cancelled if the page is destroyed
            // first.
            lifecycleScope.launch { WalletManager.reportUserInfo() }
        }

    }




    /**
     * Created on first use. Dismissing it from onShow, onHide or a failed banner load creates it
     * if it did not exist yet.
     */
    val adDialog: SpinnerDialogFragment by lazy { SpinnerDialogFragment() }

    /**
     * The lazy adapter calls requireActivity on first access, so nothing may touch it before the
     * fragment is attached.
     */
    val adapter: WalletV2Adapter by lazy { WalletV2Adapter(requireActivity(), this) }

    companion object {
        // The form the dialog factory opens the wallet with (the novice flag as its argument)
        fun create(isNovice: Boolean): WalletFragment = WalletFragment().apply {
            // The novice flag is stored under a fixed bundle key, and this fragment reads it back
            // under that same key.
            arguments = Bundle().apply { putBoolean(StringHelper.decode("", ""), isNovice) }
        }
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): DialogWalletBinding {
        return DialogWalletBinding.inflate(inflater, container, false)
    }


    // the loading dialog of the page (shown while an ad loads)
    fun dismissLoadingDialog() {
        // Dismissing allows state loss, so it can run after onSaveInstanceState without throwing.
        adDialog.dismissAllowingStateLoss()
    }

    // picks an item of the grid as a tap would
    fun selectItem(item: AdItem) {
        // indexOf returns -1 for an item that is not in the list, which the withdraw button then
        // treats as no selection. onItemSelected still updates the hint for it.
        adapter.selectedPosition = adapter.items.indexOf(item)
        onItemSelected(item)
    }

    private fun animateCoinsOf(coins: Int) = animateCoins(coins)

    fun animateCoins(coinNum: Int) {
        // Waits until RESUMED, so a reward that arrives while the page is only started shows once
        // the page comes back to the front.
        lifecycleScope.launchWhenResumed {
            // the coins a finished task gave
            showCoinDialog(coinNum)
        }
    }

    /**
     * 更新进度条
     */
    fun updateProgress() {

        // The sign bar appears only after binding is done. Its max of 7 matches the 7-day gate in
        // showDialogs, where dailyCount below 7 still shows remaining chances.
        if (WalletManager.isBindingDone()) {
            binding.signProgressLayout.setVisible()
            val progress = binding.signProgressBar
            progress.max = 7
            progress.progress = UserManager.getPriceLevel()
            binding.signDaysText.text = UserManager.getPriceLevel().toString()
            binding.signButton.setOnClickListener {
                // Launched on the process lifecycle scope rather than the fragment's, then
                // switched to Main because showDialogs shows dialogs.
                ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.IO) {
                    // the 7-day gate: withdraw all once signed in 7 days
                    withContext(Dispatchers.Main) { showDialogs() }
                }
            }
        } else {

            binding.signProgressLayout.setGone()
        }
    }

    fun showWalletSheet() {
        var walletManager = WalletManager
        // The sound plays only while the banner flag is on, and markBannerShown follows it, so
        // repeated calls can stay silent.
        if (walletManager.isBannerEnabled) {
            RawSounds.play(R.raw.sound_wallet)
            walletManager.markBannerShown()
        }
        val walletSheet = WithdrawDialogFragment()
        var c = Bundle().apply {
            putString(
                StringHelper.decode("", ""), walletManager.firstConfig?.toJson().toString()
            )

        }
        walletSheet.arguments = c



        walletSheet.walletItemCallback = object : WalletItemCallback {
            override fun onWalletItem(walletItemData: WalletItemData?) {
                var walletManager = WalletManager
                val firstConfig = walletManager.firstConfig
                // Uses the same gate as the withdraw button's ad-count branch. When it passes, the
                // sheet's item goes to showWithdraw. Otherwise the lucky draw opens inside the
                // sheet's child manager.
                if (firstConfig != null && walletManager.adCountState.value.toInt() >= firstConfig.coin
                    && (walletManager.firstConfig?.remain ?: 0) > 0
                    && walletManager.firstConfig?.additional?.canWithDraw == true
                ) {

                    showWithdraw()

                    return
                }

                val luckyDraw = LuckyDrawDialog
                luckyDraw.show(
                    walletSheet.childFragmentManager,
                    adapter.items[if (adapter.selectedPosition == -1) 0 else adapter.selectedPosition]
                )


            }
        }

        walletSheet.itemClickListener = object : ShowAdDialogListener {
            override fun showRewardDialog(activity: FragmentActivity) {
            }
        }
        walletSheet.show(requireActivity().supportFragmentManager,
            StringHelper.decode("", "")
        )


    }

    fun showRewardAd() {

        EventReporter.recordEvent(
            StringHelper.decode("", "")
        )

        // The neutral host notice comes before the load, and both outcomes below send
        // notifyHostAffirm.
        notifyHostNeutral()

        AdSlotManager.instance.loadAdSimple(2000, listener = object :
            AdLoadCallback {
            override fun onAdLoaded(adFlyweight: AdFlyweight) {

                // requireActivity throws rather than returning null when detached, so the let
                // always runs once the call returns.
                requireActivity()?.let { activity ->
                    notifyHostAffirm()
                    adFlyweight.showAd(activity, binding.adContainer, object :
                        SimpleAdListener {

                        override fun onAdClicked() {


                        }

                        override fun onAdShown() {


                        }
                    })
                }

            }

            override fun onAdFailed() {

                notifyHostAffirm()
                ToastUtil.showText(StringHelper.decode("", ""))

            }
        }, scope = lifecycleScope)






    }

    /**
     * A logged-in user gets a hint and the reward ad dialog, whose listener loads slot 2000 when
     * asked. A user who is not logged in gets the empower dialog instead, whose confirm does
     * nothing here.
     */
    fun showWithdraw(

    ) {
        EventReporter.recordEvent(
            StringHelper.decode("", "")
        )
        if (UserManager.isLoggedIn) {


            showHint(
                StringHelper.decode("", "")
            )





            val showAdListener = object : ShowAdDialogListener {

                override fun showRewardDialog(activity: FragmentActivity) {
                    EventReporter.recordEvent(
                        StringHelper.decode("", "")
                    )


                    AdSlotManager.instance.loadAdSimple(2000, listener = object : AdLoadCallback {
                        override fun onAdLoaded(adFlyweight: AdFlyweight) {
                        }

                        override fun onAdFailed() {
                        }
                    }, scope = lifecycleScope)


                }

            }


            val loadingDialog = RewardAdDialog()

            // The reward dialog calls showRewardDialog through its dismissListener, and only that
            // call starts the ad load.
            loadingDialog.dismissListener = showAdListener
            loadingDialog.show(requireActivity().supportFragmentManager, StringHelper.decode("", "")
            )
            AdSlotManager.instance.showAdSimpleStatus(2000)
        } else {
            val c = EmpowerFragment()

            c.setEmpowerListener(object : OnEmpowerClickListener {
                override fun onConfirm() {

                }
            })
            c.show(
                requireActivity().supportFragmentManager,
                StringHelper.decode("", "")
            )

        }

    }

    /**
     * Picks the banner slot: 1020 by default, or 1022 only on one build channel when the alt
     * banner is enabled. markBannerRequested runs on that channel whatever slot is chosen.
     */
    fun setAdLoadingOf(isLoading: Boolean) {

        val areEqual = BuildInfo.getBuildChannel() == StringHelper.decode("", "")
        var adId = 1020
        if (areEqual) {
            val walletManager = WalletManager
            if (walletManager.isAltBannerEnabled()) {
                adId = 1022
            }
            walletManager.markBannerRequested()
        }
        AdSlotManager.instance.loadAdSimple(adId, listener = object : AdLoadCallback {
            override fun onAdLoaded(adFlyweight: AdFlyweight) {
                AdSlotManager.instance.showAdSimpleStatus(1020)
                adFlyweight.showAd(requireActivity(), binding.adContainer, object : SimpleAdListener {

                    override fun onAdClicked() {
                    }

                    override fun onAdShown() {
                    }
                })
            }

            override fun onAdFailed() {
                // On failure only the spinner is closed, and the container stays as it was.
                adDialog.dismissAllowingStateLoss()
            }
        }, scope = lifecycleScope)

    }

    // ---- the ad shown in the page, the 7-day gate, the coins dialog ----

    private val adStoreProvider = { SpinnerDialogFragment() }

    /**
     * Loads an ad into the page. A completed report validates the ids, sends a hint and reports
     * the task with the reported slot, platform, price and time. It then requests the
     * WalletPlaceholder dialog through EventHub, keyed by that class's name.
     */
    inner class AdDisplayHandler : AdLoadCallback {
        override fun onAdLoaded(provider: AdFlyweight) {
            notifyHostAffirm()
            val act = requireActivity()
            val container = binding.adContainer
            provider.show(act, container, object : SimpleAdListener {
                override fun onAdShown() {}
                override fun onAdClicked() {}
                // Display errors only show a toast and do not call notifyHostAffirm. The
                // load-failure path below does call it.
                override fun onAdError(error: ApiError) {
                    ToastUtil.showText(StringHelper.decode("", ""))
                }

                override fun onAdReported(
                    uuid: String, slotId: Int, platformId: Int, adId: String,
                    price: Long, activityTime: Long,
                    requestId: String
                ) {
                    AdValidator.validateParams(
                        "", "", uuid,
                        "", "", adId, "", "", requestId
                    )
                    notifyHostAffirm()
                    showHint(StringHelper.decode("", ""))
                    TaskRewardManager.reportTask(StringHelper.decode("", ""), ServerTaskParams(uuid, slotId, platformId, adId, price, activityTime))
                    val dialog = WalletPlaceholder()
                    val service = ScopedViewModels.getViewModel(EventHub::class.java)
                    val name = WalletPlaceholder::class.java.name
                    AdRequestHelper.requestAd(
                        "",
                        "",
                        name,
                        service,
                        name,
                        dialog,
                        0L
                    )
                }
            })
        }

        override fun onAdFailed() {
            ToastUtil.showText(StringHelper.decode("", ""))
            notifyHostAffirm()
        }
    }

    /**
     * Shows confirmation dialogs or tasks, depending on the user's
     * daily progress or login state.
     */
    private fun showDialogs() {
        // Fewer than 7 daily sign-ins show the remaining-chances dialog, whose dismissal asks to
        // pin the widget for users who are not new. A logged-in user at 7 or more gets the
        // withdraw dialog, and anyone else is asked to log in with WeChat.
        if (UserManager.dailyCount < 7) {
            val dismissListener = object : DismissListener {
                // onDismiss carries the API 26 requirement because it calls requestPinWidget.
                @RequiresApi(Build.VERSION_CODES.O)
                override fun onDismiss(act: FragmentActivity) {
                    if (!WalletManager.instance.isNewUser()) {
                        requestPinWidget()
                    }
                }
            }

            val remainingDialog = RemainingChancesDialogFragment().apply {
                this.dismissListener = dismissListener
            }
            remainingDialog.show(
                requireActivity().supportFragmentManager,
                StringHelper.decode("", "")
            )
        } else if (UserManager.isLoggedIn()) {
            val withdrawDialog = WithdrawDialog()
            withdrawDialog.show(
                requireActivity().supportFragmentManager,
                StringHelper.decode("", "")
            )
        } else {
            val empowerDialog = EmpowerFragment().apply {
                setEmpowerListener(object : EmpowerFragment.OnEmpowerClickListener {
                    override fun onConfirm() {
                        EventReporter.recordEvent(StringHelper.decode("", ""))
                        WeChatLoginManager.startWxLogin(requireActivity() as BaseActivity)
                        // Inside apply, this call resolves to the EmpowerFragment being built, not
                        // to the wallet page, so only the prompt closes.
                        dismissAllowingStateLoss()
                    }

                    override fun cancel() {
                        dismissAllowingStateLoss()
                    }
                })
            }
            empowerDialog.show(requireActivity().supportFragmentManager, StringHelper.decode("", ""))
        }
    }

    /**
     * Handles the two choices of an AdDialogFragment. Opting in shows the reward ad. Cancelling
     * marks binding done and reruns updateProgress so the sign bar reflects the new state. Both
     * choices close the dialog.
     */
    inner class DismissDialogCallback(private val dialog: AdDialogFragment) : AdDialogFragment.OptionListener {
        override fun onOpt() {
            showRewardAd()
            dialog.dismissAllowingStateLoss()
        }

        override fun cancel() {
            WalletManager.instance.markBindingDone()
            updateProgress()
            dialog.dismissAllowingStateLoss()
        }
    }

    private fun showCoinDialog(rewardCoins: Int) {
        val dialog = createCoinTaskDialog(rewardCoins)
        val manager = requireActivity().supportFragmentManager
        // The same fragment manager is passed twice, with the coin dialog that
        // createCoinTaskDialog built for the reward.
        AdDialogHelper.showAd("", "", manager, "", "", dialog, manager)
    }

    // ---- collectors and callbacks of the page ----
    class StatusBarColorCollector(private val fragment: WalletFragment) : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            if (value) {
                StatusBarHelper.setStatusBarColor(
                    fragment.requireActivity(),
                    Color.parseColor(StringHelper.decode("", ""))
                )
            }
        }
    }

    private fun taskCompletedAction(taskCompletedMessage: AdStateChange) {
        // Only events of one type animate coins, and every other AdStateChange is ignored.
        if (taskCompletedMessage.type == StringHelper.decode("", "")) {
            animateCoinsOf(taskCompletedMessage.coins)
        }
    }

    /**
     * onShow and onHide do the same three things: log an event, launch through SystemLauncher and
     * turn on WalletManager polling.
     */
    class RequestCallback(private val fragment: WalletFragment) : StateListener {
        override fun onShow() {
            EventReporter.trackEvent(StringHelper.decode("", ""))
            SystemLauncher.launchLauncher(fragment.requireActivity(), StringHelper.decode("", ""))
            WalletManager.pollingActive = true
        }

        override fun onHide() {
            EventReporter.trackEvent(StringHelper.decode("", ""))
            SystemLauncher.launchLauncher(fragment.requireActivity(), StringHelper.decode("", ""))
            WalletManager.pollingActive = true
        }

        override fun onSuccess() {}
        override fun onFailure() {}
    }

    class CounterTextCollector(private val fragment: WalletFragment) : FlowCollector<Int> {
        override suspend fun emit(value: Int) {
            // The first emission fills an empty amount directly with value divided by the rate.
            // Later emissions animate from the shown number to PriceCalculator's result over 400
            // ms.
            if (fragment.binding.tvAmount.text.isEmpty()) {
                fragment.binding.tvAmount.text =
                    (value / TaskRewardManager.localTaskManager.rate).toString()
            } else {
                val textView = fragment.binding.tvAmount
                val animator = ValueAnimator.ofFloat(
                    textView.text.toString().let {
                        // The shown text, after this replacement, must parse with toFloat, or the
                        // emission throws NumberFormatException.
                        if (it.contains(StringHelper.decode("", ""))) it.replace(
                            StringHelper.decode("", ""), StringHelper.decode("", "")
                        ) else it
                    }.toFloat(),
                    PriceCalculator.calculate(TaskRewardManager, value)
                ).setDuration(400)

                // The format starts with "%1$01.", so the listener prints the animated number with
                // a minimum width of 1 and the precision from the decoded part.
                val formatString = StringFormat.concat(
                    "%1$01.", StringHelper.decode("", ""), ""
                )
                animator.interpolator = AccelerateInterpolator()
                animator.addUpdateListener(
                    NumberTextUpdateListener(textView, formatString)
                )
                animator.start()
            }
        }
    }

    class SortedListCollector(private val fragment: WalletFragment) : FlowCollector<List<AdItem>> {
        override suspend fun emit(list: List<AdItem>) {
            // Sorts by order ascending. sortedWith is stable, so items with equal order keep their
            // incoming positions.
            val sortedList = list.sortedWith { item1, item2 ->
                compareValues(item1.order, item2.order)
            }

            fragment.adapter.setItems(sortedList, true)

            WalletManager.apply {
                // With auto-select on, the first sorted item is selected as a tap would select it,
                // and an empty list selects nothing. For users whose type differs from one value,
                // disableReward then runs whether or not the list was empty.
                if (isAutoSelectEnabled()) {
                    if (sortedList.isNotEmpty()) {
                        fragment.selectItem(sortedList.first())
                    }
                    if (getUserType() != StringHelper.decode("", "")) {
                        disableReward()
                    }
                }
            }
        }
    }

    class SubscriptionDialogCallback(
        private val dialog: EmpowerFragment,
        private val fragment: WalletFragment
    ) : EmpowerFragment.OnEmpowerClickListener {

        override fun onConfirm() {
            EventReporter.recordEvent(StringHelper.decode("", ""))
            WeChatLoginManager.startWxLogin(dialog.requireActivity() as BaseActivity)
            dialog.dismissAllowingStateLoss()
        }

        /**
         * Cancelling the login prompt opens a second AdDialogFragment. Opting in there still
         * starts WeChat login, and cancelling loads the page banner through setAdLoadingOf.
         */
        override fun cancel() {
            dialog.dismissAllowingStateLoss()

            val adDialog = AdDialogFragment().newInstance(1).apply {
                setOptionListener(object : AdDialogFragment.OptionListener {
                    override fun onOpt() {
                        WeChatLoginManager.startWxLogin(requireActivity() as BaseActivity)
                        // this@apply refers to the AdDialogFragment built above, so only that
                        // dialog closes.
                        this@apply.dismissAllowingStateLoss()
                    }

                    override fun cancel() {
                        fragment.setAdLoadingOf(false)
                        this@apply.dismissAllowingStateLoss()
                    }
                })
            }

            adDialog.show(dialog.requireActivity().supportFragmentManager, StringHelper.decode("", ""))
        }
    }
}

// the coin rate's settings as this page names them
private fun TaskRewardManager.currentConfig(): LocalTaskManager = localTaskManager
