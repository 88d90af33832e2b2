/*
 * Runs a wallet screen that shows the coin balance, a grid of withdraw items and a progress bar.
 * Withdraw taps lead to ad playback, login prompts, lucky-draw dialogs or a withdraw sheet.
 * initViews wires the click handlers and subscribes to EventHub reward and ad-state events. It
 * also collects WalletManager.adCountState and the withdraw DAO flow, so the balance text and grid
 * redraw as data changes. Most flows read shared WalletManager state (adCountState, adWatchCount,
 * firstConfig, withdraw times) and use AdSlotManager slots 2000 and 1020, whose callbacks either
 * clear loading UI or continue the flow once the ad closes. The nested classes hold the activity
 * and call its public methods from outside.
 */
package app.dialog2

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import androidx.activity.viewModels
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.account.StateListener
import app.account.UserManager
import app.adcore.AdResult
import app.ads3.AdLoadCallback as AdCallback
import app.ads3.AdSlotManager
import app.agreement.model.SplashViewModel
import EllaVio.EventReporter as ServerEvents
import app.base.DismissListener
import app.base.BaseActivity
import app.base.GridSpacingDecoration
import app.permission.setGone
import app.permission.setVisible
import app.task.TaskRewardManager
import eventhub.EventHub
import eventhub.ScopedViewModels
import app.progress.RewardDialogViews
import app.base.AppResourceViewModel
import app.task.RewardMessage
import app.reward.RewardHandler
import app.sound.SoundPlayer
import app.util.StatusBarHelper
import app.ad.track.StringHelper
import app.event.AdStateChange
import app.webview.WebViewActivity
import app.luckydraw.LuckyDrawDialog
import app.dialog2.LoadingDialog as RewardTipDialog
import app.progress.SpinnerDialogFragment
import com.app.mobile.ui.core.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.permission.ToastUtil
import ad.cache.AdEventListener
import ad.cache.AdValidator
import app.ads4.AdDialogHelper
import app.api.ApiError
import app.dialog.RemainingChancesDialogFragment
import app.dialog.WithdrawDialog
import EllaVio.EventReporter
import app.login.WeChatLoginManager
import com.app.mobile.ui.core.createCoinTaskDialog

/**
 * The activity is its own WithdrawItemCallback, passed to WalletV2Adapter, and a StateListener
 * whose onShow and onHide both close the loading UI.
 */
class CoinWidgetActivity : BaseActivity(), WithdrawItemCallback, StateListener {

    override val viewModel: SplashViewModel by viewModels()

    /**
     * Inflated on first access, normally from initViews, and guarded by a synchronized lazy so
     * every caller sees the same view set.
     */
    override val binding: RewardDialogViews by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        RewardDialogViews.inflate(layoutInflater)
    }

    /**
     * One spinner dialog is shared by the whole screen: setLoading's failure path dismisses it,
     * and AdLoadListener reaches it through getLoadingDialog.
     */
    val dialog by lazy { SpinnerDialogFragment() }
    /**
     * Stays null until initViews runs; requestWidgetPin checks it before asking for a pin.
     */
    var appWidgetManager: AppWidgetManager? = null

    override fun getScreenName(): String = StringHelper.decode("", "")

    override fun onShow() {
        dismissLoading()
    }

    override fun onHide() {
        dismissLoading()
        // Besides closing the loading UI, hiding also shows a toast.
        ToastUtil.showText(StringHelper.decode("", ""))
    }

    override fun onSuccess() {
    }

    /**
     * Picks between a ready state and a shortfall state. The ready state needs both enough balance
     * and a non-null additional. Otherwise the text shows the missing coins divided by 100, e.g.
     * coin 500 with balance 320 gives (500 - 320) / 100.0f = 1.8.
     */
    override fun onWithdrawItem(withdrawItemData: WithdrawItemData) {
        if (WalletManager.adCountState.value >= withdrawItemData.coin && withdrawItemData.additional != null) {
            binding.image.setImageResource(R.drawable.Fssss863F2s)
            binding.text.text = StringHelper.decode("", "")
            binding.text.setTextColor(Color.parseColor(StringHelper.decode("", "")))
        } else {
            binding.image.setImageResource(R.drawable.Fs554ssssF2)
            binding.text.setTextColor(Color.parseColor(StringHelper.decode("", "")))
            binding.text.text =
                "" + (withdrawItemData.coin - WalletManager.adCountState.value) / 100.0f + ""
        }
        // Redraws the whole grid so the adapter's cells reflect the item just reported.
        adapter.notifyDataSetChanged()
        binding.tipLayout.setVisible()
        binding.withdrawButton.setImageResource(R.drawable.D2915Dyyyyy)
    }

    /**
     * Both constructor arguments are this activity, once as context-like owner and once as the
     * item callback.
     */
    val adapter: WalletV2Adapter by lazy {
        WalletV2Adapter(this, this)
    }

    override fun initViews() {
        StatusBarHelper.setStateBarTrans(this, true)
        // keep the back button below the status bar
        (binding.backButton.layoutParams as ConstraintLayout.LayoutParams).setMargins(
            resources.getDimension(R.dimen.Aww9wwAw125).toInt(),
            (StatusBarHelper.getStatusBarHeight(this) + resources.getDimension(R.dimen.Aww9wwAw125)).toInt(),
            0,
            0
        )
        appWidgetManager = AppWidgetManager.getInstance(this)
        // Starts loading slot 2000 ahead of the showAd(2000) calls made later by onWithdrawClick,
        // showRewardAd and requestWithdraw.
        AdSlotManager.getInstance().loadAd(2000)

        binding.backButton.setOnClickListener { onBackClick() }
        binding.helpButton.setOnClickListener { onHelpClick() }

        binding.historyButton.setOnClickListener { onHistoryClick() }
        // Reward messages are handled from CREATED onward on Main.immediate, and RewardHandler is
        // given animateCoins as its coin-count callback.
        ScopedViewModels.getViewModel(EventHub::class.java).observeEvent(
            this,
            RewardMessage::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false
        ) { event: RewardMessage ->
            RewardHandler.handle(this, event) { coinNum: Int -> animateCoins(coinNum) }
        }
        // Balance text is the raw count divided by the task rate, e.g. 1500 with rate 100 shows
        // "15.0"; launchWhenCreated pauses collection while the lifecycle is below CREATED.
        lifecycleScope.launchWhenCreated {
            WalletManager.adCountState.collect {
                binding.coinsText.text = (it.toFloat() / TaskRewardManager.localTaskManager.rate).toString()
            }
        }
        // Sets the text synchronously from the current value, before the collector coroutine gets
        // its first turn.
        binding.coinsText.text =
            (WalletManager.adCountState.value.toFloat() / TaskRewardManager.localTaskManager.rate).toString()
        lifecycleScope.launchWhenCreated {
            // The emitted list is ignored; each emission only acts as a signal to redraw the grid.
            WalletStore.withdrawDao().getRewardItems().collect {
                adapter.notifyDataSetChanged()
            }
        }
        binding.recycler.adapter = adapter
        // The same spacing dimension is passed for both spacing arguments of the decoration.
        val spacing = resources.getDimension(R.dimen.AAjj9516jjj).toInt()
        binding.recycler.addItemDecoration(
            GridSpacingDecoration(2, spacing, spacing, false)
        )
        binding.withdrawButton.setOnClickListener { onWithdrawClick() }
        // autoShowWithdraw is a one-shot flag: the sheet opens once and the flag is cleared so
        // later visits do not reopen it.
        if (WalletManager.autoShowWithdraw) {
            showWalletSheet()
            WalletManager.autoShowWithdraw = false
        } else {
            lifecycleScope.launch {
                // Without the auto sheet, slot 1020 is shown two seconds later; passing false
                // means closing that ad does not open the sheet.
                delay(2000)
                setLoading(false)
            }
        }
        refreshProgress()
        // Ad state changes re-run refreshProgress, but only while the screen is at least STARTED.
        ScopedViewModels.getViewModel(EventHub::class.java).observeEvent(
            this,
            AdStateChange::class.java.name,
            Lifecycle.State.STARTED,
            Dispatchers.Main.immediate,
            false
        ) { _: AdStateChange ->
            lifecycleScope.launch {
                refreshProgress()
            }
        }
    }

    override fun initData() {
    }

    /**
     * The close message is posted only on system back; the on-screen back button calls finish()
     * directly and posts nothing.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val message = WalletCloseMessage("")
        ScopedViewModels.getViewModel(EventHub::class.java)
            .post(WalletCloseMessage::class.java.name, message, 0L)
    }

    /**
     * Needs API 26 for pin requests. It asks only when the stored manager exists and supports
     * pinning, requests with no configuration bundle and no success callback, then tells
     * WalletManager a pin was requested.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun requestWidgetPin() {
        val myProvider = ComponentName(this, WalletWidgetProvider::class.java)
        val manager = appWidgetManager
        if (manager != null && manager.isRequestPinAppWidgetSupported) {
            AppWidgetManager.getInstance(this).requestPinAppWidget(myProvider, null, null)
            WalletManager.onWidgetPinRequested()
        }
    }

    /**
     * Writes the raw coinNum without dividing by the rate, and waits until the screen is RESUMED
     * before touching the view.
     */
    fun animateCoins(coinNum: Int) {
        lifecycleScope.launchWhenResumed {
            binding.coinsText.text = coinNum.toString()
        }
    }

    /**
     * The bar shows only after binding is done, and then measures price level out of 7, e.g. level
     * 3 gives 3/7. Calling it again replaces the claim listener rather than stacking a new one.
     */
    fun refreshProgress() {
        if (WalletManager.isBindingDone()) {
            binding.progressBar.setVisible()
            binding.progress.apply {
                max = 7
                progress = UserManager.getPriceLevel()
            }
            binding.countText.text = UserManager.getPriceLevel().toString()
            binding.claimButton.setOnClickListener { onProgressClick() }
        } else {
            binding.progressBar.setGone()
        }
    }

    fun showWalletSheet() {
        // The sound plays once: the banner flag is turned off right after, so later sheets open
        // silently.
        if (WalletManager.isShowBannerEnabled()) {
            SoundPlayer.play(R.raw.AA9z20zzzz)
            WalletManager.disableReward()
        }

        WithdrawDialogFragment().apply {
            arguments = Bundle().apply {
                // If firstConfig is null, the safe call yields null and toString() stores the text
                // "null" in the bundle.
                putString(
                    StringHelper.decode(
                        "", ""
                    ), WalletManager.firstConfig?.let { it.sectionToJson() }.toString()
                )
            }
            // Withdraws directly only when adWatchCount reaches firstConfig.coin, remain is above
            // 0 and canWithDraw is true, e.g. coin 300, watched 300, remain 1. Any failed check
            // falls through to the lucky draw for the selected item, or index 0 when nothing is
            // selected.
            host = object : WalletItemCallback {
                override fun onWalletItem(walletItemData: WalletItemData?) {
                    if (WalletManager.firstConfig?.let { WalletManager.adWatchCount.value >= it.coin } == true
                        && (WalletManager.firstConfig?.remain ?: 0) > 0
                    ) {
                        if (WalletManager.firstConfig?.additional?.canWithDraw == true) {
                            requestWithdraw()
                            return
                        }
                    }
                    LuckyDrawDialog.show(
                        childFragmentManager,
                        adapter.items[if (adapter.selectedPosition != RecyclerView.NO_POSITION) adapter.selectedPosition else 0])
                }
            }
            dismissListener = object : DismissListener {
                override fun onDismiss(activity: FragmentActivity) {
                    // After the sheet closes, an ad offer appears only while fewer than five
                    // withdrawals have been made: 4 shows it, 5 does not.
                    val n = WalletManager.getWithdrawTimes()
                    if (n < 5) {
                        val adDialog = AdDialogFragment().setType(2)
                        adDialog.setOnOptionListener(object : AdDialogFragment.OptionListener {
                            override fun onOpt() {
                                adDialog.dismissAllowingStateLoss()
                                // The offer dialog is dismissed first, then the reward ad flow
                                // starts its own loading UI.
                                showRewardAd()
                            }
                        })
                        adDialog.show(supportFragmentManager, StringHelper.decode("", ""))
                    }
                }
            }
        }.show(supportFragmentManager, StringHelper.decode("", ""))
    }

    private fun onBackClick() {
        finish()
    }

    private fun onHelpClick() {
        WebViewActivity.start(this, StringHelper.decode("", ""))
    }

    private fun onHistoryClick() {
        startActivity(Intent(this, WithdrawalActivity::class.java))
    }

    /**
     * Checks run in order: no selection (-1, the same as RecyclerView.NO_POSITION) gives a toast.
     * Next, a pending show-ad flag opens the empower prompt once and ends the tap. Otherwise an
     * in-range item is checked.
     */
    private fun onWithdrawClick() {
        if (adapter.selectedPosition != -1) {
            if (WalletManager.isShowAdEnabled()) {
                SoundPlayer.play(R.raw.AaaA754aa9a)
                val empowerFragment = EmpowerFragment()
                empowerFragment.setEmpowerListener(object : EmpowerFragment.OnEmpowerClickListener {
                    override fun onConfirm() {
                        empowerFragment.dismissAllowingStateLoss()
                    }
                })
                empowerFragment.show(supportFragmentManager, StringHelper.decode("", ""))
                WalletManager.disableShowAd()
            } else if (adapter.selectedPosition < adapter.items.size) {
                val item = adapter.items[adapter.selectedPosition]
                // Ordinary items withdraw when the balance covers the cost and additional is set;
                // otherwise slot 2000 plays, e.g. cost 1000 against balance 800.
                if (!item.limited && !item.daily) {
                    if (WalletManager.adCountState.value >= item.coin && item.additional != null) {
                        requestWithdraw()
                    } else {
                        showLoading()
                        AdSlotManager.getInstance().showAd(2000, callback = object : AdCallback {
                            override fun onAdLoaded(adResult: AdResult) {
                                hideLoading()
                                adResult.showAd(this@CoinWidgetActivity, binding.adContainer) {
                                    // When the ad closes, the grid is redrawn so item states pick
                                    // up any balance change.
                                    adapter.notifyDataSetChanged()
                                }
                            }

                            override fun onAdFailed() {
                                hideLoading()
                            }
                        }, scope = lifecycleScope)
                    }
                } else if (WalletManager.getWithdrawTimes() >= 5) {
                    if (WalletManager.firstConfig?.let { WalletManager.adWatchCount.value >= it.coin } == true
                        && (WalletManager.firstConfig?.remain ?: 0) > 0
                    ) {
                        if (WalletManager.firstConfig?.additional?.canWithDraw == true) {
                            requestWithdraw()
                            return
                        }
                    }
                    LuckyDrawDialog.show(supportFragmentManager, item)
                } else {
                    showWalletSheet()
                }
            }
        } else {
            ToastUtil.showText(StringHelper.decode("", ""))
        }
    }

    /**
     * Runs on the process-wide scope, so the launch is not cancelled with this activity, and
     * switches back to Main before touching views.
     */
    private fun onProgressClick() {
        ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) { refreshProgress() }
        }
    }

    /**
     * Slot 1020 is reloaded as soon as one ad is delivered, so the next request has one ready. The
     * loading flag only decides whether closing the ad opens the withdraw sheet; a failed load
     * dismisses the shared spinner.
     */
    fun setLoading(loading: Boolean) {
        AdSlotManager.getInstance().showAd(1020, callback = object : AdCallback {
            override fun onAdLoaded(adResult: AdResult) {
                AdSlotManager.getInstance().loadAd(1020)
                adResult.showAd(this@CoinWidgetActivity, binding.adContainer) {
                    if (loading) showWalletSheet()
                }
            }

            override fun onAdFailed() {
                dialog.dismissAllowingStateLoss()
            }
        }, scope = lifecycleScope)
    }

    /**
     * The event is tracked before loading starts. Closing the ad refreshes the progress bar, while
     * a failure hides loading and shows a toast.
     */
    fun showRewardAd() {
        ServerEvents.trackEvent(StringHelper.decode("", ""))
        showLoading()
        AdSlotManager.getInstance().showAd(2000, callback = object : AdCallback {
            override fun onAdLoaded(adResult: AdResult) {
                hideLoading()
                adResult.showAd(this@CoinWidgetActivity, binding.adContainer) {
                    refreshProgress()
                }
            }

            override fun onAdFailed() {
                hideLoading()
                ToastUtil.showText(StringHelper.decode("", ""))
            }
        }, scope = lifecycleScope)
    }

    fun requestWithdraw() {
        ServerEvents.trackEvent(
            StringHelper.decode(
                "",
                ""
            )
        )
        // Logged-in users get a hint and a tip dialog whose dismissal records an event and plays
        // slot 2000. Others get the empower prompt, which only closes itself on confirm.
        if (UserManager.isLoggedIn()) {
            showHint(StringHelper.decode("", ""))
            val listener = object : DismissListener {
                override fun onDismiss(activity: FragmentActivity) {
                    ServerEvents.recordEvent(StringHelper.decode("", ""))
                    AdSlotManager.getInstance().showAd(2000, callback = object : AdCallback {
                        override fun onAdLoaded(adResult: AdResult) {
                            hideLoading()
                            adResult.showAd(this@CoinWidgetActivity, binding.adContainer) {
                                refreshProgress()
                            }
                        }

                        override fun onAdFailed() {
                            hideLoading()
                        }
                    }, scope = lifecycleScope)
                }
            }
            val tipDialog = RewardTipDialog()
            tipDialog.dismissListener = listener
            tipDialog.show(supportFragmentManager, StringHelper.decode("", ""))
            // Slot 2000 is loaded right after the tip dialog is shown, ahead of the showAd that
            // runs when that dialog is dismissed.
            AdSlotManager.getInstance().loadAd(2000)
        } else {
            val empowerFragment = EmpowerFragment()
            empowerFragment.setEmpowerListener(object : EmpowerFragment.OnEmpowerClickListener {
                override fun onConfirm() {
                    empowerFragment.dismissAllowingStateLoss()
                }
            })
            empowerFragment.show(supportFragmentManager, StringHelper.decode("", ""))
        }
    }

    /**
     * Exposes the shared spinner to the nested helper classes.
     */
    fun getLoadingDialog(): SpinnerDialogFragment = dialog

    companion object {
        /**
         * Lets the nested classes call animateCoins through the companion on a given activity.
         */
        fun animateCoinsFor(activity: CoinWidgetActivity, coinNum: Int) = activity.animateCoins(coinNum)
    }

    /**
     * Each invoke builds a fresh spinner, separate from the activity's lazily held dialog.
     */
    object DialogFactoryLambda : Function0<SpinnerDialogFragment>
    {
        override fun invoke(): SpinnerDialogFragment
        {
            return SpinnerDialogFragment()
        }
    }

    /**
     * Animates the coin text to the message's coin count only when the message type equals the
     * compared literal; any other type does nothing.
     */
    class TaskCompletedLambda(
        private val taskCompletedMessage: AdStateChange,
        private val coinWidgetActivity: CoinWidgetActivity
    )
    {
        fun execute()
        {
            if (taskCompletedMessage.type == "")
            {
                animateCoinsFor(
                    coinWidgetActivity,
                    taskCompletedMessage.coins
                )
            }
        }
    }

    /**
     * Builds a coin task dialog for coinNum and hands it to AdDialogHelper together with the
     * activity's fragment manager, which is passed twice.
     */
    class ShowCoinsCoroutine(
        private val coinNum: Int,
        private val coinWidgetActivity: CoinWidgetActivity
    )
    {
        fun execute()
        {
            val coinTaskDialog = createCoinTaskDialog(coinNum)
            val supportFragmentManager = coinWidgetActivity.supportFragmentManager
            AdDialogHelper.showAd(
                "",
                "",
                supportFragmentManager,
                "",
                "",
                coinTaskDialog,
                supportFragmentManager
            )
        }
    }

    /**
     * Seven or more daily counts lead to the withdraw dialog when logged in, or else the empower
     * prompt. Fewer, e.g. 6, show the remaining-chances dialog, whose dismissal may request a
     * widget pin.
     */
    class ShowDialogCoroutine(
        private val coinWidgetActivity: CoinWidgetActivity
    )
    {
        fun execute()
        {
            if (UserManager.getDailyCount() >= 7)
            {
                if (UserManager.isLoggedIn())
                {
                    val withdrawDialog = WithdrawDialog()
                    val supportFragmentManager =
                        coinWidgetActivity.supportFragmentManager
                    withdrawDialog.show(
                        supportFragmentManager,
                        ""
                    )
                }
                else
                {
                    val emp = EmpowerFragment()
                    emp.setEmpowerListener(ConfirmCallback(emp))
                    val supportFragmentManager =
                        coinWidgetActivity.supportFragmentManager
                    emp.show(
                        supportFragmentManager,
                        ""
                    )
                }
            }
            else
            {
                val localDialogFragment = RemainingChancesDialogFragment()
                localDialogFragment.dismissListener =
                    ActivityCallback(coinWidgetActivity)
                val supportFragmentManager =
                    coinWidgetActivity.supportFragmentManager
                localDialogFragment.show(
                    supportFragmentManager,
                    ""
                )
            }
        }

        /**
         * Only users who are not new get the widget pin request; the API 26 annotation matches the
         * one on requestWidgetPin.
         */
        class ActivityCallback(
            private val coinWidgetActivity: CoinWidgetActivity
        ) : DismissListener
        {
            @RequiresApi(26)
            override fun onDismiss(activity: FragmentActivity)
            {
                if (!WalletManager.instance.isNewUser())
                {
                    coinWidgetActivity.requestWidgetPin()
                }
            }
        }

        /**
         * requireActivity is called before the dismissal, since it throws once the fragment is no
         * longer attached. The host activity must be a BaseActivity for the cast to succeed.
         */
        class ConfirmCallback(private val fragment: EmpowerFragment) :
            EmpowerFragment.OnEmpowerClickListener
        {
            override fun onConfirm()
            {
                EventReporter.recordEvent(
                    ""
                )
                WeChatLoginManager.startWxLogin(
                    fragment.requireActivity() as BaseActivity
                )
                fragment.dismissAllowingStateLoss()
            }

            override fun cancel()
            {
                fragment.dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Choosing the option plays the reward ad. Cancelling marks binding done, so the following
     * refreshProgress shows the progress bar, and then closes the dialog.
     */
    class AdDialogListener(
        private val coinWidgetActivity: CoinWidgetActivity,
        private val dialog: AdDialogFragment
    ) : AdDialogFragment.OptionListener
    {
        override fun onOpt()
        {
            coinWidgetActivity.showRewardAd()
            dialog.dismissAllowingStateLoss()
        }

        override fun cancel()
        {
            WalletManager.instance.markBindingDone()
            coinWidgetActivity.refreshProgress()
            dialog.dismissAllowingStateLoss()
        }
    }

    /**
     * Validates the reported uuid, adId and requestId before optionally opening the withdraw
     * sheet. A click dismisses the shared spinner, while shown and error events are ignored.
     */
    class AdLoadListener(
        private val coinWidgetActivity: CoinWidgetActivity,
        private val showWalletSheet: Boolean
    ) : AdEventListener
    {
        override fun onAdReported(
            uuid: String,
            slotId: Int,
            platformId: Int,
            adId: String,
            price: Long,
            adActivityTime: Long,
            requestId: String
        )
        {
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
            if (showWalletSheet)
            {
                coinWidgetActivity.showWalletSheet()
            }
        }

        override fun onAdClicked()
        {
            coinWidgetActivity.getLoadingDialog().dismissAllowingStateLoss()
        }

        override fun onAdShown()
        {
        }

        override fun onAdError(adError: ApiError)
        {
        }
    }
}
