/*
 * Shows a full-screen, non-cancellable reward wallet dialog: a grid of withdrawal items, the coin
 * balance converted with a rate, progress towards five ads, and several looping button animations.
 * Taps on claim, retry, start and check-in lead to ad loading through AdSlotManager, to a WeChat
 * login when no user is logged in, or to further dialogs. Balance, item list and ad count come
 * from WalletManager and BalanceRepository flows and from EventHub messages, and the UI is redrawn
 * as they change. AdShowCallback shows a loaded ad in this fragment's container and, when the ad
 * is reported, asks WalletManager to withdraw the current item. Closing the dialog posts
 * WalletCloseMessage so other parts of the app can react.
 */
package app.dialog2

import android.animation.ValueAnimator
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.BounceInterpolator
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.account.StateListener
import app.account.UserManager
import app.event.AdStateChange
import app.ads3.AdSlotManager
import app.base.AdCallback
import app.base.BaseActivity
import app.base.BaseDialogFragment
import app.base.CountdownProgressDialog
import app.base.GridSpacingDecoration
import eventhub.EventHub
import eventhub.ScopedViewModels
import app.login.WeChatLoginManager
import app.login.WechatLoginMessage
import app.luckydraw.LuckyDrawDialog
import app.ad.track.Strings
import app.dialog2.WalletDialogViews as RewardDialogViews
import app.base.HostedBindingAdapter
import app.permission.setGone
import app.permission.startOfDay
import app.permission.setVisible
import app.util.setStatusBarLightMode
import app.task.TaskRewardManager
import app.time.ServerTimeSync
import EllaVio.EventReporter
import app.webview.WebViewActivity
import com.app.mobile.ui.core.R
import com.app.mobile.ui.core.createRewardDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.days
import app.permission.ToastUtil
import app.ad.track.StringHelper
import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator
import app.ads3.AdLoadCallback
import app.api.ApiError
import app.permission.roundValue
import com.app.mobile.ui.core.createCashDialog

/**
 * Works as a WithdrawItemCallback, so grid taps arrive in onWithdrawClick, and as a StateListener,
 * which supplies onShow, onHide, onSuccess and onFailure.
 */
class RewardDialogFragment :
    HostedBindingAdapter<RewardDialogViews.Binding>(),
    WithdrawItemCallback,
    StateListener {
    public companion object {
        /**
         * Puts the flag in the arguments Bundle so it survives fragment recreation; the lazy
         * novice property reads it back.
         */
        public fun newInstance(isNovice: Boolean = false): RewardDialogFragment {
            return RewardDialogFragment().apply {
                val args = Bundle()
                args.putBoolean(
                    Strings.decode("", ""),
                    isNovice,
                )
                arguments = args
            }
        }
    }

    /**
     * Lazy because requireContext only works once the fragment is attached; initViews is the first
     * place that touches it.
     */
    val adapter by lazy {
        WalletListAdapter(requireContext(), this)
    }

    private val viewModel: WalletListViewModel by viewModels()
    /**
     * Falls back to false when the fragment was created without arguments.
     */
    private val novice by lazy {
        arguments?.getBoolean(Strings.decode("", "")) ?: false
    }

    /**
     * Scales the retry button 1 → 1.1 → 1 over 1300 ms, repeating without end; its listener writes
     * to binding, so it must only run while the view exists, which is why initViews registers it
     * with cancelOnDestroyView.
     */
    val bounceAnimator = ValueAnimator.ofFloat(1f, 1.1f, 1f).apply {
        duration = 1300
        interpolator = BounceInterpolator()
        addUpdateListener {
            val scale = it.animatedValue as Float
            binding.retryButton.scaleX = scale
            binding.retryButton.scaleY = scale
        }
        repeatMode = ValueAnimator.RESTART
        repeatCount = ValueAnimator.INFINITE
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): RewardDialogViews.Binding {
        return RewardDialogViews.Binding.inflate(inflater, container, false)
    }

    override fun initViews() {
        // The window type, outside-touch and cancel settings together make the dialog dismissable
        // only from code.
        dialog?.window?.setType(WindowManager.LayoutParams.TYPE_BASE_APPLICATION)
        setOutsideTouchable(false)
        setCancelable(false)
        binding.helpButton.setOnClickListener {
            onHelpClick(it)
        }
        binding.checkInButton.setOnClickListener {
            onCheckInClick(it)
        }
        // Listens for WeChat login results from CREATED onward and passes each one, with the host
        // activity and this fragment, to WeChatLoginManager; showRewardAd starts that login when
        // no user is logged in.
        ScopedViewModels.getViewModel(EventHub::class.java).observeEvent(
            this,
            WechatLoginMessage::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false,
        ) { message: WechatLoginMessage ->
            WeChatLoginManager.handleAuthResponse(
                requireActivity() as BaseActivity,
                message,
                this,
            )
        }
        // The balance is held in coins and shown divided by the coin rate; for example, 3000 coins
        // at a rate of 10000 shows "0.3".
        lifecycleScope.launchWhenCreated {
            WalletManager.withdrawAmountFlow.collect {
                binding.amountText.text = (it.toFloat() / TaskRewardManager.config.coinRate).toString()
            }
        }
        // Sets the text at once from the current value so it is filled in before the collector
        // above runs.
        binding.amountText.text =
            (WalletManager.withdrawAmountFlow.value.toFloat() / TaskRewardManager.config.coinRate).toString()
        val adCount = WalletManager.adCount
        // Progress towards the five ads needed
        binding.progressBar.progress = adCount * 100 / 5
        binding.progressText.text = getString(R.string.Ajj134Ajj9j, adCount, 5)
        binding.tipText.text = getString(R.string.Bt7Bt959ttt, 5)
        lifecycleScope.launchWhenCreated {
            // Each emission replaces the whole list and redraws every row, so the adapter never
            // holds stale items.
            BalanceRepository.rewardRepositoryHolder.accessBalanceFlow().collect { entity ->
                adapter.items.clear()
                adapter.items.addAll(entity)
                adapter.notifyDataSetChanged()
            }
        }

        binding.recyclerView.adapter = adapter
        // Spacing for a three-column grid, using one dimension resource for both gaps.
        val spacing = resources.getDimension(R.dimen.A874j9jjjAj).toInt()
        binding.recyclerView.addItemDecoration(
            GridSpacingDecoration(3, spacing, spacing, false),
        )
        binding.retryButton.setOnClickListener {
            onRetryClick(it)
        }

        // Claim button pulses between 1 and 0.9 every 350 ms, reversing each cycle.
        ValueAnimator.ofFloat(1f, 0.9f).apply {
            addUpdateListener { valueAnimator ->
                val scale = valueAnimator.animatedValue as Float
                binding.claimButton.scaleX = scale
                binding.claimButton.scaleY = scale
            }
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            duration = 350
            cancelOnDestroyView(this)
            start()
        }
        // Ring view shrinks to nothing and grows back every 350 ms.
        ValueAnimator.ofFloat(1f, 0f).apply {
            addUpdateListener {
                val value = it.animatedValue as Float
                binding.ringView.scaleX = value
                binding.ringView.scaleY = value
            }
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            duration = 350
            cancelOnDestroyView(this)
            start()

        }
        // Slide view moves diagonally, with the same value used for both x and y.
        ValueAnimator.ofFloat(50f).apply {
            addUpdateListener {
                val value = it.animatedValue as Float
                binding.slideView.translationX = value
                binding.slideView.translationY = value
            }
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            duration = 350
            cancelOnDestroyView(this)
            start()
        }
        // Day boundary from server time, not the device clock: start of today plus 86,400,000 ms.
        // When TaskRewardManager.zeroTime already equals it, the retry button shows its disabled
        // image and stops bouncing; otherwise it is enabled and bounces.
        val startOfTomorrow = ServerTimeSync.getServerTime().startOfDay() + 1.days.inWholeMilliseconds
        if (TaskRewardManager.zeroTime == startOfTomorrow) {
            binding.retryButton.setImageResource(R.drawable.DppD2p645pp)
            binding.retryButton.isEnabled = false
            bounceAnimator.end()
        } else {
            binding.retryButton.setImageResource(R.drawable.DpppD608pp2)
            binding.retryButton.isEnabled = true
            bounceAnimator.start()
        }
        // Registered in both branches, because start may have been called above.
        cancelOnDestroyView(bounceAnimator)

        binding.startCountdownButton.setOnClickListener {
            onStartCountdownClick(it)
        }
        binding.claimButton.setOnClickListener {
            onClaimClick(it)
        }
        // Only while STARTED; each ad state change re-reads adCount and redraws the same progress
        // values computed in initViews.
        ScopedViewModels.getViewModel(EventHub::class.java).observeEvent(
            this,
            AdStateChange::class.java.name,
            Lifecycle.State.STARTED,
            Dispatchers.Main.immediate,
            false,
        ) { _: AdStateChange ->
            lifecycleScope.launch {
                val count = WalletManager.adCount
                binding.progressBar.progress = count * 100 / 5
                binding.progressText.text = getString(R.string.Ajj134Ajj9j, count, 5)
            }
        }
    }

    override fun getTrackingName(): String = Strings.decode("", "")

    /**
     * Maps the local name onto the dialog's cancel-on-touch-outside setting.
     */
    private fun setOutsideTouchable(touchable: Boolean) = setCanceledOnTouchOutside(touchable)

    // the loading screen shown while the reward video loads
    private fun startCountdown() = notifyHostNeutral()

    /**
     * Lets AdShowCallback reach the ad container.
     */
    fun bindingOf() = binding

    fun adapterOf(): WalletListAdapter = adapter

    /**
     * Public entry point that goes through the same login-or-ad path as a qualifying claim.
     */
    fun retryAd() = showRewardAd()

    // picks an item of the grid as a tap would
    fun selectItem(item: AdItem) {
        adapter.selectedPosition = adapter.items.indexOf(item)
        onWithdrawClick(item)
    }

    /**
     * No dim behind the dialog; -1 for width and height equals
     * ViewGroup.LayoutParams.MATCH_PARENT, which makes the dialog fill the screen.
     */
    override fun getDimAmount(): Float {
        return 0f
    }

    override fun getWidth(): Int {
        return -1
    }

    override fun getHeight(): Int {
        return -1
    }

    private fun onHelpClick(view: View) {
        WebViewActivity.start(requireContext(), Strings.decode("", ""))
    }

    /**
     * Uses the same day-boundary test as initViews. If it matches, the dialog simply closes.
     * Otherwise an AdRewardDialog is shown, and when its animation ends it closes this dialog.
     */
    private fun onCheckInClick(view: View) {
        val startOfTomorrow = ServerTimeSync.getServerTime().startOfDay() + 1.days.inWholeMilliseconds
        if (TaskRewardManager.zeroTime == startOfTomorrow) {
            dismissAllowingStateLoss()
        } else {
            AdRewardDialog().apply {
                val args = Bundle()
                args.putBoolean(Strings.decode("", ""), true)
                arguments = args
                this.adCallback = object : AdCallback {
                    override fun onAnimatorEnd(activity: FragmentActivity) {
                        this@RewardDialogFragment.dismissAllowingStateLoss()
                    }
                }
            }.show(requireActivity().supportFragmentManager, Strings.decode("", ""))
        }
    }

    /**
     * Retry and start-countdown behave the same way: show the loading state, then load an ad whose
     * callback cancels the host.
     */
    private fun onRetryClick(view: View) {
        startCountdown()
        AdSlotManager.instance.loadAd(
            2000,
            callback = { notifyHostCancel() },
            scope = lifecycleScope,
        )
    }

    private fun onStartCountdownClick(view: View) {
        startCountdown()
        AdSlotManager.instance.loadAd(
            2000,
            callback = { notifyHostCancel() },
            scope = lifecycleScope,
        )
    }

    /**
     * Does nothing when the selection is not below the item count. For an item that is claimed or
     * disabled with at least five ads, it needs a first config, adCountState at least config.coin,
     * remain above 0 and canWithDraw true to reach showRewardAd; if any check fails, the lucky
     * draw opens. Example: coin 100, adCountState 120, remain 1, canWithDraw true leads to the ad.
     */
    private fun onClaimClick(view: View) {
        if (adapter.selectedPosition < adapter.items.size) {
            val currentItem = adapter.items[adapter.selectedPosition]
            if (currentItem.claimed || currentItem.disabled) {
                val adCount = WalletManager.adCount
                if (adCount >= 5) {
                    val config = WalletManager.firstConfig
                    if (config != null && WalletManager.adCountState.value >= config.coin) {
                        if ((WalletManager.firstConfig?.remain ?: 0) > 0) {
                            if (WalletManager.firstConfig?.additional?.canWithDraw == true) {
                                showRewardAd()
                                return
                            }
                        }
                    }
                    LuckyDrawDialog.show(childFragmentManager, adapter.items[adapter.selectedPosition])
                } else {
                    // With fewer than five ads, a reward dialog opens carrying the first config's
                    // section as JSON; its onShow starts the countdown.
                    createRewardDialog().apply {
                        val args = Bundle()
                        val firstConfig = WalletManager.firstConfig
                        args.putString(
                            Strings.decode("", ""),
                            firstConfig?.sectionToJson().toString(),
                        )
                        arguments = args
                        host = object : CountdownProgressDialog.Callback() {
                            override fun onShow() {
                                startCountdown()
                            }
                        }
                    }.show(childFragmentManager, Strings.decode("", ""))
                }
            } else {
                // An open item that the balance covers and that has withdrawInfo goes to the ad
                // and login path; any other item only loads an ad.
                if (currentItem.requiredAmount <= WalletManager.withdrawAmountFlow.value && currentItem.withdrawInfo != null) {
                    showRewardAd()
                    return
                }
                startCountdown()
                AdSlotManager.instance.loadAd(
                    2000,
                    callback = { notifyHostCancel() },
                    scope = lifecycleScope,
                )
            }
        }
    }

    /**
     * Example: required 300 with balance 500 and withdrawInfo present hides stateView and sets the
     * ready image; required 800 shows stateView. The full redraw lets rows re-render against the
     * adapter's current selection.
     */
    override fun onWithdrawClick(withdrawItemData: AdItem) {
        if (withdrawItemData.requiredAmount <= WalletManager.withdrawAmountFlow.value && withdrawItemData.withdrawInfo != null) {
            binding.stateView.setGone()
            binding.claimButton.setImageResource(R.drawable.Dv2vv533vDv)
        } else {
            binding.claimButton.setImageResource(R.drawable.Dppppp615D2)
            binding.stateView.setVisible()
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Showing and hiding both cancel the host's loading state; hiding also shows a toast.
     */
    override fun onShow() {
        notifyHostCancel()
    }

    override fun onHide() {
        notifyHostCancel()
        ToastUtil.showText(StringHelper.decode("", ""))
    }

    override fun onSuccess() {
    }

    override fun onFailure() {
    }

    /**
     * When logged in, shows a hint and a loading dialog whose animation end records an event and
     * loads the ad with the host-cancel callback. loadAdSimple starts right away while the dialog
     * animates. Without a login, it starts WeChat login instead, and the result comes back through
     * the observer in initViews.
     */
    private fun showRewardAd() {
        EventReporter.recordEvent(Strings.decode("", ""))
        if (UserManager.isLoggedIn()) {
            showHint(Strings.decode("", ""))
            val callback = object : AdCallback {
                override fun onAnimatorEnd(activity: FragmentActivity) {
                    EventReporter.recordEvent(Strings.decode("", ""))
                    AdSlotManager.instance.loadAd(
                        2000,
                        callback = { notifyHostCancel() },
                        scope = lifecycleScope,
                    )
                }
            }
            val loadingDialog: BaseDialogFragment<*> = LoadingDialog.newInstance()
            loadingDialog.adCallback = callback
            loadingDialog.show(childFragmentManager, Strings.decode("", ""))
            AdSlotManager.instance.loadAdSimple(2000)
            return
        }
        EventReporter.recordEvent(Strings.decode("", ""))
        WeChatLoginManager.startWxLogin(requireActivity() as BaseActivity)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Posts with an empty payload and 0L as the last argument; this runs however the dialog
        // closed.
        val message = WalletCloseMessage("")
        ScopedViewModels.getViewModel(EventHub::class.java).post(
            WalletCloseMessage::class.java.name,
            message,
            0L,
        )
    }

    override fun onResume() {
        super.onResume()
        // Set again on each resume, because other screens may have changed the status bar style.
        requireActivity().setStatusBarLightMode(true)
    }

    /**
     * Holds the fragment strongly; requireActivity throws if the ad loads after the fragment is
     * detached.
     */
    class AdShowCallback(private val fragment: RewardDialogFragment) : AdLoadCallback {
        override fun onAdLoaded(adFlyweight: AdFlyweight) {
            EventReporter.recordEvent(StringHelper.decode("", ""))

            val currentActivity = fragment.requireActivity()
            val adContainer = fragment.bindingOf().adContainer

            adFlyweight.show(
                currentActivity,
                adContainer,
                object : AdEventListener {
                    override fun onAdShown() {
                    }

                    override fun onAdClicked() {
                    }

                    override fun onAdError(adError: ApiError) {
                        fragment.notifyHostCancel()
                        ToastUtil.showText(StringHelper.decode("", ""))
                    }

                    override fun onAdReported(
                        uuid: String,
                        slotId: Int,
                        platformId: Int,
                        adId: String,
                        price: Long,
                        adActivityTime: Long,
                        requestId: String,
                    ) {
                        AdValidator.validateParams(
                            "", "", uuid, "", "", adId, "", "", requestId
                        )

                        EventReporter.recordEvent(StringHelper.decode("", ""))

                        // Withdraws the adapter's currentIndex item, guarded against an index past
                        // the end; otherwise the failure event, host cancel and toast run.
                        if (fragment.adapter.currentIndex < fragment.adapter.items.size) {
                            WalletManager
                                .requestWithdraw(fragment.adapter.items[fragment.adapter.currentIndex],
                                    object : WithdrawCallback {
                                        override fun onWithdrawResult(
                                            errorCode: WithdrawErrorCode,
                                            item: AdItem,
                                        ) {
                                            EventReporter
                                                .recordEvent(StringHelper.decode("", ""))

                                            // On success, the cash dialog shows the rounded amount
                                            // divided by the rate; for example, 3000 at a rate of
                                            // 10000 gives roundValue(0.3).
                                            if (errorCode == WithdrawErrorCode.SUCCESS) {
                                                fragment.notifyHostCancel()

                                                fragment.activity?.let {
                                                    createCashDialog(
                                                        roundValue(
                                                            item.amount / TaskRewardManager.getRate()
                                                        ).toString()
                                                    ).show(
                                                        it.supportFragmentManager,
                                                        StringHelper.decode("", "")
                                                    )
                                                }
                                                // Items that count as ads lower the ad count, and
                                                // AdStateChange makes the observer in initViews
                                                // redraw the progress.
                                                if (fragment.adapter.items[fragment.adapter.currentIndex].countsAsAd) {
                                                    WalletManager.decrementAdCount()
                                                    ScopedViewModels.getViewModel(EventHub::class.java)
                                                        .post(
                                                            AdStateChange::class.java.name,
                                                            AdStateChange("", 0),
                                                            0L
                                                        )
                                                    ScopedViewModels.getViewModel(EventHub::class.java)
                                                        .post(
                                                            WalletPlaceholder::class.java.name,
                                                            WalletPlaceholder(),
                                                            0L
                                                        )

                                                }
                                            } else {
                                                EventReporter
                                                    .recordEvent(StringHelper.decode("", ""))

                                                fragment.notifyHostCancel()
                                                ToastUtil.showText(StringHelper.decode("", ""))
                                            }
                                        }
                                    })
                        } else {
                            EventReporter
                                .recordEvent(StringHelper.decode("", ""))

                            fragment.notifyHostCancel()
                            ToastUtil.showText(StringHelper.decode("", ""))
                        }
                    }
                },
            )
        }

        /**
         * Load failure ends the loading state and shows a toast, the same as a show error.
         */
        override fun onAdFailed() {
            EventReporter.recordEvent(StringHelper.decode("", ""))
            fragment.notifyHostCancel()
            ToastUtil.showText(StringHelper.decode("", ""))
        }
    }


}

// the coin rate as this page names it
private val TaskRewardManager.config: app.task.local.LocalTaskManager get() = localTaskManager
/**
 * A Float, so the divisions in initViews keep the fractional part instead of truncating.
 */
private val app.task.local.LocalTaskManager.coinRate: Float get() = rate
