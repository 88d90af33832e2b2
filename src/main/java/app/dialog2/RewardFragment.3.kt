/*
 * Full-screen dialog that lists withdrawal options in a two-column grid, shows wallet figures and
 * hosts an inline ad container, sending the reward button to empowerment, redemption, an ad or a
 * secondary withdraw dialog based on wallet state. initViews sets up click handlers, collects the
 * wallet amount and balance flows, and listens on the event hub for WeChat login results and ad
 * state changes. It also starts a delayed ad load whose kind depends on the popup setting and the
 * user type. Ad fetches go through the shared AdSlotManager instance, and a successful show ends
 * by refreshing the adapter or dismissing the shared spinner. Dismissing the dialog posts a
 * WalletCloseMessage on the event hub.
 */
package app.dialog2

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.annotation.RequiresApi
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import ad.cache.AdFlyweight
import app.ads3.AdSlotManager
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager as AdLoader
import app.account.StateListener
import app.account.UserManager
import app.event.AdStateChange
import app.base.BaseActivity
import app.base.BaseDialogFragment
import app.base.DismissListener
import app.base.GridSpacingDecoration
import eventhub.EventHub
import eventhub.ScopedViewModels
import app.login.WeChatLoginManager
import app.login.WechatLoginMessage
import app.permission.ToastUtil
import app.progress.SpinnerDialogFragment
import app.sound.SoundPlayer
import app.ad.track.StringHelper
import app.task.TaskRewardManager
import EllaVio.EventReporter as EventTracker
import app.permission.setGone
import app.permission.setVisible
import app.permission.windowFocusFlow
import app.webview.WebViewActivity
import app.luckydraw.FragmentProducer
import com.app.mobile.ui.core.R
import com.app.mobile.ui.core.getLocaleCode
import com.app.mobile.ui.core.getRewardDialog
import com.app.mobile.ui.core.getUserType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The fragment passes itself into WalletV2Adapter and also acts as a StateListener, so both
 * withdraw-item and show/hide callbacks land here.
 */
class RewardFragment : BaseDialogFragment<RewardDialogViews.DialogRewardBinding>(), WithdrawItemCallback,
    StateListener{

    /**
     * Set to true only when a video ad from loadVideoAd finishes showing; nothing here resets it.
     */
    var rewardShown: Boolean = false
    /**
     * Lazy because requireContext throws before the fragment is attached; it is first touched in
     * initViews.
     */
    val coinAdapter: WalletV2Adapter by lazy {
        WalletV2Adapter(requireContext(), this)
    }
    /**
     * Filled in by initViews; until then requestPinWidget sees null and does nothing.
     */
    var appWidgetManager: AppWidgetManager? = null
    /**
     * One spinner instance is shared by the startup load, loadRewardAd, loadVideoAd and the
     * AdStateChange handler, so whichever finishes first dismisses it; dismissAllowingStateLoss
     * avoids a crash if state is already saved.
     */
    val loadingDialog: SpinnerDialogFragment by lazy {
        SpinnerDialogFragment.newInstance()
    }

    override fun onAdShownPlaceholder() {

    }

    override fun getTrackingName(): String {
        return StringHelper.decode("", "")
    }
    override fun onStateShow() {
        notifyHostCancel()
    }
    /**
     * Same host notification as onStateShow, plus a toast.
     */
    override fun onStateHide() {
        notifyHostCancel()
        ToastUtil.showText(StringHelper.decode("", ""))
    }

    companion object {
        /**
         * The flag is stored in the arguments Bundle, so it survives fragment recreation.
         */
        fun newInstance(isNovice: Boolean = false): RewardFragment {
            val fragment = RewardFragment()
            val args = Bundle()
            args.putBoolean(StringHelper.decode("", ""), isNovice)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onSuccess() {
    }

    /**
     * Hides the record button when the withdrawable amount covers the item's remaining requirement
     * and the item has additional data. For example, an amount of 50 with remain 30 hides it,
     * while remain 60 shows it. The whole grid is then redrawn.
     */
    override fun onWithdrawItem(withdrawItemData: WithdrawItemData) {
        if (WalletManager.withdrawAmountFlow.value >= withdrawItemData.remain && withdrawItemData.additional != null) {
            setGone(binding.btnWithdrawRecord)
        } else {
            setVisible(binding.btnWithdrawRecord)
        }
        coinAdapter.notifyDataSetChanged()
    }

    /**
     * Width and height both match the parent, and getDimAmount returns 0, so the dialog covers the
     * screen without dimming what lies behind it.
     */
    override fun getWidth(): Int {
        return RelativeLayout.LayoutParams.MATCH_PARENT
    }

    override fun getHeight(): Int {
        return RelativeLayout.LayoutParams.MATCH_PARENT
    }

    override fun getDimAmount(): Float {
        return 0f
    }

    override fun initViews() {
        // Redraws the grid on every window-focus change of the ad container, such as when an ad
        // closes. If the container binding is null, nothing is collected.
        lifecycleScope.launch {
            binding.adContainer?.windowFocusFlow()?.collect {
                coinAdapter.notifyDataSetChanged()
            }
        }
        appWidgetManager = AppWidgetManager.getInstance(requireActivity())
        dialog?.window?.setType(WindowManager.LayoutParams.TYPE_BASE_APPLICATION)
        // Warms slot 2000, the same slot that the reward button and redeemReward fetch.
        AdLoader.instance().preloadAd(2000)
        binding.btnClose.setOnClickListener { dismissAllowingStateLoss() }
        binding.btnInfo.setOnClickListener {
            WebViewActivity.start(requireContext(), StringHelper.decode("", ""))
        }
        binding.btnRecord.setOnClickListener {
            startActivity(Intent(requireActivity(), WithdrawRecordActivity::class.java))
        }
        // For one locale, the price level is shown both as a bar out of 7 and as text.
        if (getLocaleCode() == StringHelper.decode("", "")) {
            setVisible(binding.adContainerSmall)
            binding.progressBar.max = 7
            binding.progressBar.progress = UserManager.getPriceLevel()
            binding.tvCoinCount.text = UserManager.getPriceLevel().toString()
            binding.btnRefresh.setOnClickListener {
                // Reads the level on IO in the process-wide scope, which outlives this fragment;
                // updateCoinCount then waits until the fragment is resumed before touching views.
                ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.IO) {
                    val coinNum = UserManager.getPriceLevel()
                    withContext(Dispatchers.Main) {
                        updateCoinCount(coinNum)
                    }
                }
            }
        } else {
            setGone(binding.adContainerSmall)
        }
        // For one user type, a handled login result refreshes the grid; for the others, no
        // follow-up callback is passed.
        val listener: (WechatLoginMessage) -> Unit = { message ->
            if (getUserType() == StringHelper.decode("", "")) {
                WeChatLoginManager.handleAuthResponse(requireActivity() as BaseActivity, message) {
                    coinAdapter.notifyDataSetChanged()
                }
            } else {
                WeChatLoginManager.handleAuthResponse(
                    requireActivity() as BaseActivity,
                    message,
                    null
                )
            } }
        ScopedViewModels.getViewModel(EventHub::class.java).observeEvent(
            this,
            WechatLoginMessage::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false, listener
        )
        // The rate text is the withdrawable amount divided by the configured rate, e.g. 300 / 100
        // gives "3.0". The division is in floating point, so a zero rate yields Infinity or NaN
        // text rather than an exception.
        lifecycleScope.launchWhenCreated {
            WalletManager.withdrawAmountFlow.collect { amount ->
                binding.tvRate.text = (amount.toFloat() / TaskRewardManager.getConfig().getRate()).toString()
            }
        }
        // Sets the text at once from the current value, without waiting for the collector above.
        binding.tvRate.text =
            (WalletManager.withdrawAmountFlow.value.toFloat() / TaskRewardManager.getConfig().getRate()).toString()
        lifecycleScope.launchWhenCreated {
            // Any balance change redraws the grid.
            BalanceRepository.getInstance().getBalanceFlow()
                .collect { coinAdapter.notifyDataSetChanged() }
        }
        binding.coinList.adapter = coinAdapter
        binding.coinList.addItemDecoration(GridSpacingDecoration(2, resources.getDimension(R.dimen.withdraw_item_spacing).toInt(), resources.getDimension(R.dimen.withdraw_item_spacing).toInt(), false))
        binding.btnReward.setOnClickListener {
            // Empowerment comes first. It plays a tip sound, shows EmpowerFragment and records
            // that it was shown, so the next tap can get past this branch.
            if (WalletManager.needsEmpower()) {
                SoundPlayer.play(R.raw.empower_tip)
                val dialog = EmpowerFragment()
                dialog.setEmpowerListener { dialog.dismissAllowingStateLoss() }
                dialog.show(requireActivity().supportFragmentManager, StringHelper.decode("", ""))
                WalletManager.markEmpowerShown()
            } else if (coinAdapter.selectedPosition < coinAdapter.items.size) {
                val item = coinAdapter.items[coinAdapter.selectedPosition]
                // Regular items redeem directly when the amount covers their remain and they carry
                // additional data. Otherwise an ad on slot 2000 is shown, and a load failure is
                // silently ignored.
                if (!item.isNewcomer && !item.isDaily) {
                    if (WalletManager.withdrawAmountFlow.value >= item.remain && item.additional != null) {
                        redeemReward()
                    } else {
                        notifyHostNeutral()
                        AdLoader.instance().fetchAd(2000, callback = object : AdLoadCallback {
                            override fun onAdLoaded(adFlyweight: AdFlyweight) {
                                adFlyweight.show(requireActivity(), binding.adContainer) {
                                    coinAdapter.notifyDataSetChanged()
                                }
                            }

                            override fun onAdFailed() {
                            }
                        }, scope = lifecycleScope)
                    }
                } else if (WalletManager.getAdCount() >= 5) {
                    if (WalletManager.adCountState.value >= (WalletManager.getFirstConfig()?.coin ?: 0)
                        && (WalletManager.getFirstConfig()?.remain
                            ?: 0) > 0 &&
                        WalletManager.getFirstConfig()?.additional != null && (WalletManager.getFirstConfig()?.additional?.canWithDraw?: false)
                    ) {
                        redeemReward()
                        return@setOnClickListener
                    }
                    FragmentProducer.show(childFragmentManager, coinAdapter.items[coinAdapter.selectedPosition])
                } else {
                    // With fewer than five ads watched, the withdraw dialog opens instead.
                    showWithdrawDialog()
                }
            }
        }
        // With popups disabled, a video ad plays after 1 s with no follow-up dialog. With popups
        // enabled, the first matching user type waits 2 s and passes false, so the withdraw dialog
        // opens after the ad. The other types show the spinner first. The reward flag is disabled
        // only in the enabled branch.
        lifecycleScope.launch {
            if (!WalletManager.isShowPopupEnabled()) {
                delay(1000)
                loadVideoAd(true)
            } else {
               if (getUserType() == StringHelper.decode("", "")) {
                    delay(2000)
                   loadVideoAd(false)
                } else {
                   if (getUserType() == StringHelper.decode("", "")) {
                       loadingDialog.show(requireActivity().supportFragmentManager, StringHelper.decode("", ""))
                       delay(1000)
                       loadRewardAd(true)
                   } else {
                       val progress = loadingDialog
                       progress.show(requireActivity().supportFragmentManager, StringHelper.decode("", ""))
                       delay(1000)
                       loadVideoAd(true)
                    }
                }
                WalletManager.disableReward()
            }
        }
        // Observed from STARTED, so events arriving while the fragment is stopped do not reach
        // this handler. An event carrying 2000 coins closes the spinner.
        ScopedViewModels.getViewModel(EventHub::class.java).observeEvent(
            this@RewardFragment,
            AdStateChange::class.java.name,
            Lifecycle.State.STARTED,
            Dispatchers.Main.immediate,
            false,
            { adState: AdStateChange ->
                lifecycleScope.launch {
                    if (adState.coins == 2000) {
                        loadingDialog.dismissAllowingStateLoss()
                    }
                }
            }
        )
    }

    /**
     * Needs API 26 or higher and a launcher that supports pinning. The widget is marked pinned as
     * soon as the request is sent, before the user answers the system prompt.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun requestPinWidget() {
        val myProvider: ComponentName =
            ComponentName(
                requireActivity(),
                WalletWidgetProvider::class.java
            )
        val manager = appWidgetManager
        if (manager != null && manager.isRequestPinAppWidgetSupported()) {
            AppWidgetManager.getInstance(requireActivity())
                .requestPinAppWidget(myProvider, null, null);
            WalletManager.markWidgetPinned()
        }
    }


    fun updateCoinCount(coinNum: Int) {
        // launchWhenResumed holds the update until the fragment is resumed, which guards against
        // late results from the process-scoped refresh.
        lifecycleScope.launchWhenResumed {
            binding.progressBar.progress = coinNum
            binding.tvCoinCount.text = coinNum.toString()
        }
    }

    fun loadRewardAd(isManual: Boolean) {
        // Uses the configured reward slot, or 1020 if none is set. After a load it preloads 1020
        // for the next time. The spinner closes on both success and failure, and a non-manual call
        // opens the withdraw dialog once the ad is done.
        AdLoader.instance().fetchAd(AdSlotManager.rewardSlot ?: 1020, callback = object : AdLoadCallback {
            override fun onAdLoaded(adFlyweight: AdFlyweight) {
                AdLoader.instance().preloadAd(1020)
                adFlyweight.show(requireActivity(), binding.adContainer) {
                    loadingDialog.dismissAllowingStateLoss()
                    if (!isManual) {
                        showWithdrawDialog()
                    }
                }
            }

            override fun onAdFailed() {
                loadingDialog.dismissAllowingStateLoss()
            }

        }, scope = lifecycleScope)

    }

    /**
     * Logged-in users get a hint and a LoadingDialog. When that dialog is dismissed, an event is
     * tracked and a slot 2000 ad is shown, while slot 2000 is preloaded meanwhile. Users who are
     * not logged in get EmpowerFragment instead.
     */
    fun redeemReward() {
        EventTracker.trackEvent(StringHelper.decode("", ""))
        if (UserManager.isLoggedIn()) {
            showHint(StringHelper.decode("", ""))
            val dismissListener = object : DismissListener {
                override fun onDismiss(activity: FragmentActivity) {
                    EventTracker.trackEvent(StringHelper.decode("", ""))
                    AdLoader.instance().fetchAd(2000, callback = object : AdLoadCallback {
                        override fun onAdLoaded(adFlyweight: AdFlyweight) {
                            adFlyweight.show(requireActivity(), binding.adContainer) {
                                coinAdapter.notifyDataSetChanged()
                            }
                        }

                        override fun onAdFailed() {
                        }
                    }, scope = lifecycleScope)
                }
            }
            LoadingDialog.newDialog().apply { onDismissCallback = dismissListener }.show(this.childFragmentManager, StringHelper.decode("", ""))
            AdLoader.instance().preloadAd(2000)
        } else {

            val dialog = EmpowerFragment()
            dialog.setEmpowerListener { dialog.dismissAllowingStateLoss() }

            dialog.show(requireActivity().supportFragmentManager, StringHelper.decode("", ""))
        }
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): RewardDialogViews.DialogRewardBinding {
        return RewardDialogViews.DialogRewardBinding.inflate(inflater, container, false)
    }

    fun loadVideoAd(isManual: Boolean) {
        // Always fetches slot 1020. If the fragment has lost its activity, the ad is not shown and
        // the spinner is left open. A non-manual call chains into showWithdrawDialog after the ad.
        AdLoader.instance()
            .fetchAd(1020, callback = object : AdLoadCallback {
                override fun onAdLoaded(adFlyweight: AdFlyweight) {
                    AdLoader.instance().preloadAd(1020)
                    activity?.let {
                        adFlyweight.show(it, binding.adContainer) {
                            rewardShown = true
                            loadingDialog.dismissAllowingStateLoss()
                            if (!isManual) {
                                showWithdrawDialog()
                            }
                        }
                    }
                }

                override fun onAdFailed() {
                    loadingDialog.dismissAllowingStateLoss()
                }
            }, scope = lifecycleScope)

    }

    fun showWithdrawDialog() {
        // The opening sound plays only while the wallet reports that it should, and marking it
        // played makes that a one-time event.
        if (WalletManager.shouldPlayOpenSound()) {
            SoundPlayer.play(R.raw.wallet_open)
            WalletManager.markOpenSoundPlayed()
        }
        val dialog = getRewardDialog()
        val bundle = Bundle()
        val key = StringHelper.decode("", "")
        val config = WalletManager.getFirstConfig()
        // Passes a string form of a copy of the first config; with no config, Kotlin's nullable
        // toString gives the text "null".
        bundle.putString(key, config?.let { copyItem(it) }.toString())
        dialog.arguments = bundle

        dialog.setWithdrawListener(object : WalletItemCallback {
            override fun onWalletItem(walletItemData: WalletItemData?) {
                // Uses the same eligibility test as the reward button's daily and newcomer branch.
                // If it passes, the item is redeemed; otherwise FragmentProducer opens inside the
                // withdraw dialog for the currently selected item.
                if (
                    WalletManager.adCountState.value >= (WalletManager.getFirstConfig()?.coin ?: 0)
                    && (WalletManager.getFirstConfig()?.remain
                        ?: 0) > 0 &&
                    WalletManager.getFirstConfig()?.additional != null && (WalletManager.getFirstConfig()?.additional?.canWithDraw?: false)
                ) {
                    redeemReward()
                    return
                }
                FragmentProducer.show(dialog.childFragmentManager, coinAdapter.items[coinAdapter.selectedPosition])
            }
        })
        dialog.setDismissListener(object : DismissListener {
            override fun onDismiss(activity: FragmentActivity) {
                // While fewer than five ads have been watched, closing this dialog plays another
                // video ad. That ad reopens this dialog when it finishes, so the two keep
                // alternating until the count reaches five.
                if (WalletManager.getAdCount() < 5) {
                    loadVideoAd(false)
                }
            }
        })

        dialog.show(requireActivity().supportFragmentManager, StringHelper.decode("", ""))
    }

    fun getLoadingDialog(): SpinnerDialogFragment {
        return loadingDialog
    }

    /**
     * Runs after the base dismissal, then posts the close message with no delay so other listeners
     * learn that the wallet closed.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val wm = WalletCloseMessage("")
        ScopedViewModels.getViewModel(EventHub::class.java).post(WalletCloseMessage::class.java.name, wm, 0L)
    }
}
