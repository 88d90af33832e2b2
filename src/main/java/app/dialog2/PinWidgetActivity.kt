/*
 * Runs a wallet page: a two-column grid of reward items comes from a repository flow, a counter is
 * derived from the gold balance, and the start button picks between a consent popup, a withdrawal,
 * a lucky draw, a wallet sheet or a rewarded ad. Ads load through AdSlotManager on slots 2000 and
 * 1020. Their results come back through callback objects that hide the spinner, report the task
 * and post events on the shared EventHub. initViews wires every click and starts collectors bound
 * to lifecycleScope. WalletManager holds the shared state (balances, ad counts, shown-once flags)
 * that these handlers read and update.
 */
package app.dialog2

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.account.StateListener
import app.account.UserManager
import ad.cache.AdFlyweight
import app.dialog2.DismissAdCallback
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import app.webview.WebViewActivity
import app.agreement.model.SplashViewModel
import app.base.BaseActivity
import app.base.DismissListener
import app.base.GridSpacingDecoration
import app.databinding.PinWidgetBinding
import eventhub.EventHub
import eventhub.ScopedViewModels
import app.login.WeChatLoginManager
import app.login.WechatLoginMessage
import app.permission.ToastUtil
import app.permission.setGone
import app.permission.setVisible
import app.progress.SpinnerDialogFragment
import app.task.RewardMessage
import app.sound.RawSounds
import app.util.StatusBarHelper
import app.ad.track.Strings as StringCipher
import app.ad.track.StringHelper
import app.task.TaskRewardManager
import EllaVio.EventReporter as EventTracker
import app.luckydraw.LuckyDrawDialog
import app.dialog2.WithdrawalActivity as WalletV2Activity
import app.ads4.AdDialogHelper
import com.app.mobile.ui.core.createCoinTaskDialog
import com.app.mobile.ui.core.CoreConfig
import com.app.mobile.ui.core.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ad.cache.AdEventListener
import ad.cache.AdValidator
import app.api.ApiError
import app.ad.track.Strings as StringCodec
import app.dialog.AdRequestHelper
import EllaVio.EventReporter
import app.task.reward.ServerTaskParams

/**
 * Implements WithdrawItemCallback so the adapter can report a selection, and StateListener, whose
 * onShow and onHide both hide the spinner.
 */
class PinWidgetActivity : BaseActivity(), WithdrawItemCallback, StateListener {

    /**
     * Set in initViews, so it is null before that; requestPinNativeWidget checks for null before
     * using it.
     */
    private var appWidgetManager: AppWidgetManager? = null
    private val splashViewModel: SplashViewModel by viewModels()

    /**
     * The SYNCHRONIZED lazy inflates the binding once, even if it is first touched off the main
     * thread.
     */
    override val binding: PinWidgetBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        PinWidgetBinding.inflate(layoutInflater)
    }

    /**
     * One spinner instance is reused: the launch block in initViews shows it, and loadAd's
     * callbacks and CloseAdCallback dismiss it.
     */
    private val loadingDialog by lazy { SpinnerDialogFragment() }
    
    /**
     * Created on first use; onCollectClicked and showWalletSheet read its items and
     * selectedPosition.
     */
    private val adapter by lazy {
        WalletV2Adapter2(this, this)
    }

    override val viewModel: SplashViewModel get() = splashViewModel

    /**
     * Applies the same test as onCollectClicked's direct-withdraw branch: with a balance of 30 and
     * requiredAdCount 20 plus non-null rewardInfo, the hint is hidden; otherwise it shows.
     * notifyDataSetChanged rebinds every row so the new selection is drawn.
     */
    override fun onWithdrawItemSelected(withdrawItemData: AdItem) {
        if (WalletManager.goldBalanceFlow.value >= withdrawItemData.requiredAdCount && withdrawItemData.rewardInfo != null) {
            binding.rewardInfo.setGone()
        } else {
            binding.rewardInfo.setVisible()
        }
        adapter.notifyDataSetChanged()
    }
    override fun getScreenName(): String = StringHelper.decode("", "")
    override fun onSuccess() {
    }

    private fun onCloseClicked(view: View) {
        finish()
    }

    private fun onInfoClicked(view: View) {
        WebViewActivity.start(this, StringCipher.decode("", ""))
    }

    private fun onOpenListClicked(view: View) {
        startActivity(Intent(this, WalletV2Activity::class.java))
    }

    /**
     * Runs on the process-wide scope with Dispatchers.IO, so the fetch is not cancelled if this
     * activity is destroyed first.
     */
    private fun onRefreshClicked(view: View) {
        ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.IO) {
            WalletManager.fetchUserInfo(this@PinWidgetActivity)
        }
    }

    /**
     * The checks run in a fixed order. The one-time popup uses up the click and is marked shown,
     * so the next click moves on. A selectedPosition past the end of items does nothing. Done or
     * locked items take the ad-count path; all other items take the balance-or-ad path.
     */
    private fun onCollectClicked(view: View) {
        if (WalletManager.shouldShowPopup()) {
            RawSounds.play(R.raw.withdraw_tip)
            val dialog = ConsentDialogFragment()
            dialog.setOnConfirm {
                dialog.dismissAllowingStateLoss()
            }
            dialog.show(supportFragmentManager, StringCipher.decode("", ""))
            WalletManager.markPopupShown()
        } else if (adapter.selectedPosition < adapter.items.size) {
            val item = adapter.items[adapter.selectedPosition]
            if (item.isDone || item.isLocked) {
                // With 5 or more ads counted, the first config may allow a direct withdrawal, and
                // otherwise the lucky draw opens. Below 5, the wallet sheet opens instead.
                if (WalletManager.getAdCount() >= 5) {
                    WalletManager.getFirstConfig()?.let {
                      // Example: coin 3 and adCountState 4 pass this check. remain must then be
                      // above 0 and canWithDraw true. Any failed check, or a null first config,
                      // falls through to LuckyDrawDialog.
                      val can =   WalletManager.adCountState.value >= it.coin
                      if (can) {
                         if ((WalletManager.getFirstConfig()?.remain ?: 0) > 0) {
                            if (WalletManager.getFirstConfig()?.additional?.canWithDraw == true){
                                startWithdraw()
                                // Returning here keeps LuckyDrawDialog from opening after the
                                // withdrawal starts.
                                return
                            }
                        }
                    }

                    }
                    LuckyDrawDialog.show(supportFragmentManager, adapter.items[adapter.selectedPosition])
                } else {
                    showWalletSheet()
                }
            } else {
                // When the balance covers the item, the withdrawal starts at once. Otherwise a
                // rewarded ad on slot 2000 is requested, and the spinner stays up until it loads
                // or fails.
                if (WalletManager.goldBalanceFlow.value >= item.requiredAdCount && item.rewardInfo != null) {
                    startWithdraw()
                } else {
                    showLoading()
                    AdSlotManager.getInstance().loadAd(2000, callback = object : AdLoadCallback {
                        override fun onAdLoaded(adFlyweight: AdFlyweight) {
                            hideLoading()
                            // Granting the reward is left to RewardAdCallback, which acts when the
                            // ad reports.
                            adFlyweight.show(this@PinWidgetActivity, binding.adContainer, RewardAdCallback(this@PinWidgetActivity))
                        }

                        override fun onAdFailed() {
                            hideLoading()
                        }
                    }, scope = lifecycleScope)
                }
            }
        }
    }

    override fun onShow() {
        hideLoading()
    }

    /**
     * Unlike onShow, hiding also shows a toast.
     */
    override fun onHide() {
        hideLoading()
        ToastUtil.showText(StringHelper.decode("", ""))
    }

    override fun onFailure() {
    }

    override fun initViews() {
        StatusBarHelper.setStateBarTrans(this, true)
        // The close button's top margin adds the status-bar height to the dimension, because the
        // status bar is made transparent just above. For example, 16 + 24 gives 40 px.
        val layoutParams = binding.close.layoutParams
        (layoutParams as ConstraintLayout.LayoutParams).setMargins(
            resources.getDimension(R.dimen.close_button_margin).toInt(),
            (resources.getDimension(R.dimen.close_button_margin) + StatusBarHelper.getStatusBarHeight(this)).toInt(), 0, 0
        )
        appWidgetManager = AppWidgetManager.getInstance(this)
        
        // Slot 2000 is requested up front, before any click asks for it.
        AdSlotManager.getInstance().loadAdSimple(2000)
        binding.close.setOnClickListener { 
            onCloseClicked(it)
        }
        binding.info.setOnClickListener {
            onInfoClicked(it)
        }
        binding.openList.setOnClickListener {
            onOpenListClicked(it)
        }

        // The progress group appears only when CoreConfig.key matches. The bar's max is fixed at
        // 7, and the bar and text both show the price level, so level 3 reads 3 of 7.
        if (CoreConfig.key() == StringCipher.decode("", "")) {
            binding.progressGroup.setVisible()
            binding.progress.max = 7
            binding.progress.progress = UserManager.getPriceLevel()
            binding.progressText.text = UserManager.getPriceLevel().toString()
            binding.refresh.setOnClickListener {
                onRefreshClicked(it)
            }
        } else {
            binding.progressGroup.setGone()
        }

        // WeChat auth results are handled from CREATED on. The user type decides whether a
        // completion lambda hides the spinner or null is passed.
        ScopedViewModels.getViewModel(EventHub::class.java).observeEvent(
            this,
            WechatLoginMessage::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false
        ) { event: WechatLoginMessage ->
            if (CoreConfig.getUserType() == StringCipher.decode("", "")) {
                WeChatLoginManager.handleAuthResponse(this@PinWidgetActivity, event) {
                    hideLoading()
                }
            } else {
                WeChatLoginManager.handleAuthResponse(this@PinWidgetActivity, event, null)
            }
        }
        // Each balance emission rewrites the counter as balance divided by rate, e.g. 150 / 100
        // gives "1.5". This is float division, so a rate of 0 yields "Infinity", or "NaN" for a
        // zero balance, and does not throw.
        lifecycleScope.launchWhenCreated {
            WalletManager.goldBalanceFlow.collect {
                binding.counter.text = (it.toFloat() / TaskRewardManager.getConfig()
                  .getCounterB().toFloat()).toString()
            }
        }
        // Sets the text right away from the current value so it is correct before the collector
        // first runs.
        binding.counter.text = (WalletManager.goldBalanceFlow.value.toFloat() / TaskRewardManager.getConfig()
          .getCounterB().toFloat()).toString()
        lifecycleScope.launchWhenCreated {
            // Every list emission replaces the adapter's items.
            RewardRepositoryHolder.getRepository().itemListFlow().collect {
                adapter.updateItems(it, true)
            }
        }
        binding.list.adapter = adapter

        // Spacing for a two-column grid, with the same dimension used for both gaps.
        binding.list.addItemDecoration(
            GridSpacingDecoration(
                2,
                this.resources.getDimension(R.dimen.grid_spacing).toInt(),
                this.resources.getDimension(R.dimen.grid_spacing).toInt(),
                false
            )
        )
        binding.start.setOnClickListener {
            onCollectClicked(it)
        }
        // Loads the banner ad after a delay; the loading dialog is shown first unless the user type matches
        lifecycleScope.launch {
            // The two branches differ in delay and in whether the spinner is shown. markNewUser
            // runs only when polling is active.
            if (!WalletManager.isPollingActive()) {
                delay(1000)
                loadAd(true)
            } else {
                if (CoreConfig.getUserType() != StringCipher.decode("", "")) {
                    loadingDialog.show(supportFragmentManager, StringCipher.decode("", ""))
                    delay(1000)
                    loadAd(true)
                } else {
                    delay(2000)
                    loadAd(false)
                }
                WalletManager.markNewUser()
            }
        }

        // Reward events are observed only from STARTED on; each one launches the coin-reward
        // dialog path.
        ScopedViewModels.getViewModel(EventHub::class.java).observeEvent(
            this,
            RewardMessage::class.java.name,
            Lifecycle.State.STARTED,
            Dispatchers.Main.immediate,
            false
        ) { event: RewardMessage ->
            lifecycleScope.launch {
                showCoinReward(event.coinNum)
            }
        }
    }

    /**
     * Requires API 26. It acts only after initViews has set the manager and the launcher supports
     * pinning, and it marks the request only once a pin request has been sent.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun requestPinNativeWidget() {
        val myProvider = ComponentName(this, WalletWidgetProvider::class.java)
        val manager = appWidgetManager
        if (manager != null && manager.isRequestPinAppWidgetSupported) {
            // This function opens a dialog to ask the user for permission
            AppWidgetManager.getInstance(this).requestPinAppWidget(myProvider, null, null)
            WalletManager.markWidgetRequested()
        }
    }

    private fun showCoinReward(coinNum: Int) {
        // launchWhenResumed holds the dialog until the activity is resumed, so a reward that
        // arrives while paused waits.
        lifecycleScope.launchWhenResumed {
            showCoinRewardFrom(this@PinWidgetActivity,coinNum)
        }
    }

    fun showCoinAd(coinNum: Int) {
        // Builds the coin task dialog and hands it to AdDialogHelper, passing the same fragment
        // manager in both manager positions.
        lifecycleScope.launch {
            val dialog = createCoinTaskDialog(coinNum)
            val fragmentManager = supportFragmentManager
            AdDialogHelper.showAd("", "", fragmentManager, "", "", dialog, fragmentManager)
        }
    }

    /**
     * Static entry point that forwards to the given activity's showCoinAd.
     */
    companion object {
        // the coins dialog of a finished reward page (RewardMessage)
        fun showCoinRewardFrom(activity: PinWidgetActivity, coinNum: Int) = activity.showCoinAd(coinNum)
    }

    /**
     * The sound and banner mark fire only while shouldShowBanner holds. The sheet's argument
     * carries the first config's section JSON; when there is no config, the safe call gives null,
     * and toString turns it into the text "null".
     */
    private fun showWalletSheet() {
        if (WalletManager.shouldShowBanner()) {
            RawSounds.play(R.raw.wallet_open)
            WalletManager.markBannerShown()
        }
        val sheet = CoreConfig.createWalletSheet()
        val bundle = Bundle()
        bundle.putString(StringCipher.decode("", ""), WalletManager.getFirstConfig()?.sectionToJson().toString())
        sheet.setArguments(bundle)
        sheet.setHost(object : WalletItemCallback {
            // Uses the same withdraw gate as onCollectClicked. The lucky draw opens in the sheet's
            // child fragment manager so it stacks over the sheet.
            override fun onWalletItem(walletItemData: WalletItemData?) {
                 WalletManager.getFirstConfig()?.let {
                   val can =   WalletManager.adCountState.value >= it.coin
                   if (can) {
                        if ((WalletManager.getFirstConfig()?.remain ?: 0) > 0) {
                            if (WalletManager.getFirstConfig()?.additional?.canWithDraw == true){
                                startWithdraw()
                                return
                            }
                        }
                   }

                 }
                LuckyDrawDialog.show(
                    sheet.childFragmentManager,
                    adapter.items[adapter.selectedPosition]
                )
            }
        })
        // When the sheet closes and the ad count is still under 5, another slot 1020 ad is loaded.
        sheet.setOnDismissListener(object : DismissListener {
            override fun onDismiss(activity: FragmentActivity) {
              if (WalletManager.getAdCount() < 5) {
                  loadAd(false)
              }
            }
        })
        sheet.show(supportFragmentManager, StringCipher.decode("", ""))
    }

    /**
     * Logged-in users get a hint and a lucky draw dialog. When that dialog is dismissed, an event
     * is tracked and slot 2000 is loaded again, and slot 2000 is also preloaded right after the
     * dialog is shown. Users who are not logged in get the consent dialog instead.
     */
    private fun startWithdraw() {
        EventTracker.trackEvent(StringHelper.decode("", ""))
        if (UserManager.isLoggedIn()) {
            showHint(StringHelper.decode("", ""))
            val listener = object : DismissListener {
                override fun onDismiss(activity: FragmentActivity) {
                    EventTracker.trackEvent(StringHelper.decode("", ""))
                    AdSlotManager.getInstance().loadAd(2000, callback = object : AdLoadCallback {
                        override fun onAdLoaded(adFlyweight: AdFlyweight) {
                            hideLoading()
                        }

                        override fun onAdFailed() {
                            hideLoading()
                        }
                    }, scope = lifecycleScope)
                }
            }
            val dialog = LuckyDrawDialog()
            dialog.dismissListener = listener
            dialog.show(supportFragmentManager, StringCipher.decode("", ""))
            AdSlotManager.getInstance().loadAdSimple(2000)
        } else {
            val dialog = ConsentDialogFragment()
            dialog.setOnConfirm {
                dialog.dismissAllowingStateLoss()
            }
            dialog.show(supportFragmentManager, StringCipher.decode("", ""))
        }
    }

    /**
     * Only the back press posts WalletCloseMessage, with no delay; the close button only calls
     * finish, so observers are not told in that case.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val message = WalletCloseMessage("")
        ScopedViewModels.getViewModel(EventHub::class.java)
            .post(WalletCloseMessage::class.java.name, message, 0L)
    }

    /**
     * Loads slot 1020. On success it requests slot 1020 again to refill it, then shows the ad in
     * adContainer. A click or a failure dismisses the spinner.
     */
    private fun loadAd(show: Boolean) {
        AdSlotManager.getInstance().loadAd(1020, callback = object : AdLoadCallback {
            override fun onAdLoaded(adFlyweight: AdFlyweight) {
                AdSlotManager.getInstance().loadAdSimple(1020)
                adFlyweight.show(this@PinWidgetActivity, binding.adContainer, object : DismissAdCallback{
                     override  fun onAdShown() {

                    }

                    override  fun onAdError(e: Exception) {

                    }

                    override  fun onAdClicked() {
                        loadingDialog.dismissAllowingStateLoss()
                    }
                })
            }

            override fun onAdFailed() {
                loadingDialog.dismissAllowingStateLoss()
            }
        }, scope = lifecycleScope)
    }


    /**
     * Used by CloseAdCallback when isAutoDismiss is set.
     */
    private fun closeAfterReward() {
        finish()
    }

    /**
     * Behaves like the anonymous callback in onCollectClicked, but also shows a toast when loading
     * fails.
     */
    inner class AdShowCallback(
        private val activity: PinWidgetActivity
    ) : AdLoadCallback {

        override fun onAdLoaded(adFlyweight: AdFlyweight) {
            activity.hideLoading()
            adFlyweight.show(activity, activity.binding.adContainer, RewardAdCallback(activity))
        }

        override fun onAdFailed() {
            ToastUtil.showText(StringHelper.decode("", ""))
            activity.hideLoading()
        }
    }

    /**
     * onAdReported is the path that grants the reward; shown and clicked events do nothing.
     */
    inner class RewardAdCallback(
        private val activity: PinWidgetActivity
    ) : AdEventListener {

        override fun onAdShown() {
            // 广告显示
        }

        override fun onAdClicked() {
            // 广告点击
        }

        override fun onAdError(adError: ApiError) {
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

            // Validation runs before the hint, the task report and the event, which all follow in
            // that order.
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
            activity.hideLoading()
            activity.showHint(StringHelper.decode("", ""))

            // ServerTaskParams is built from the values of this ad report.
            TaskRewardManager.reportTask(
                StringCodec.decode("", ""),
                ServerTaskParams(uuid, slotId, platformId, adId, price, adActivityTime)
            )

            // 通过事件通道发送事件
            val event = WalletPlaceholder()
            val channel = ScopedViewModels.getViewModel(EventHub::class.java)
            val name = WalletPlaceholder::class.java.name
            // Posts WalletPlaceholder under its class name through AdRequestHelper with zero
            // delay.
            AdRequestHelper.requestAd("", "", name, channel, name, event, 0L)
        }
    }

    /**
     * Clicking dismisses the activity's spinner. On report, the parameters are validated and the
     * page finishes only when isAutoDismiss is true.
     */
    inner class CloseAdCallback(
        private val activity: PinWidgetActivity,
        private val isAutoDismiss: Boolean
    ) : AdEventListener {

        override fun onAdShown() {
            // 广告显示
        }

        override fun onAdClicked() {
            activity.loadingDialog.dismissAllowingStateLoss()
        }

        override fun onAdError(adError: ApiError) {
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
            if (isAutoDismiss) {
                activity.closeAfterReward()
            }
        }
    }

    /**
     * On confirm, records an event, starts WeChat login on the hosting activity and dismisses the
     * dialog; the cast throws if that activity is not a BaseActivity. Cancel only dismisses.
     */
    class ConfirmDialogCallback(
        private val fragment: EmpowerFragment
    ) : EmpowerFragment.OnEmpowerClickListener {
        override fun onConfirm() {
            EventReporter.recordEvent(StringHelper.decode("", ""))
            WeChatLoginManager.startWxLogin(fragment.requireActivity() as BaseActivity)
            fragment.dismissAllowingStateLoss()
        }

        override fun cancel() {
            fragment.dismissAllowingStateLoss()
        }
    }
}

/**
 * Lets this file call EmpowerFragment ConsentDialogFragment, which onCollectClicked and
 * startWithdraw use with setOnConfirm.
 */
private typealias ConsentDialogFragment = EmpowerFragment

// the coin rate as this page names it
private fun app.task.local.LocalTaskManager.getCounterB(): Float = rate
