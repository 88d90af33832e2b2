/*
 * Runs a full-screen wallet screen where the user picks a withdrawal item, may have to watch a
 * reward video, and gets a cash dialog once a withdrawal succeeds. initViews reads launch flags
 * and a config string from the intent, wires the click listeners, feeds viewModel.walletItems into
 * the adapter and preloads ad slots. A tap on an item passes through onWalletItem to
 * viewModel.checkWithdrawable, which gets the activity itself as callback, and onAd then acts on
 * each WithdrawErrorCode. The flags adPending, hasRewardReady and guideShown decide which branch
 * runs, and onDestroy posts one of two EventHub messages depending on the launch mode.
 */
package app.dialog2

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.activity.viewModels
import androidx.core.view.get
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.dialog2.LoginStateListener as StateListener
import app.account.UserManager
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager as AdLoader
import ad.cache.AdFlyweight
import app.dialog2.SimpleAdListener as AdListener
import app.dialog2.WalletItemCallback as WalletItemListener
import app.dialog2.WalletViewModel as WithdrawViewModel
import app.dialog2.WithdrawAdapter as WalletAdapter
import app.dialog2.LoadingDialog as WatchAdDialog
import app.base.BaseActivity
import app.base.BaseDialogFragment
import app.base.DialogActionListener
import app.base.GridSpacingDecoration
import app.databinding.ActivityWithdrawBinding
import eventhub.ScopedViewModels
import eventhub.EventHub
import app.login.WeChatLoginManager
import app.login.WechatLoginMessage
import app.permission.ToastUtil
import app.permission.roundFloat
import app.sound.SoundPlayer
import app.ad.track.Strings.decode as decodeWithXor
import app.ad.track.StringHelper
import EllaVio.EventReporter
import app.util.StatusBarHelper
import com.app.mobile.ui.core.createCashDialog
import com.binioter.guideview.GuideBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The instance fills four listener roles, so the same object is handed to the adapter, every
 * button's click listener, checkWithdrawable and WeChatLoginManager.handleAuthResponse.
 */
class WithdrawActivity2 : BaseActivity(), View.OnClickListener, WalletItemListener, WithdrawCallback,
    StateListener {
    override val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ActivityWithdrawBinding.inflate(layoutInflater) }
    override val viewModel by viewModels<WithdrawViewModel>()

    /**
     * Read from the intent in initViews; it picks the delayed guide flow there and decides which
     * message onDestroy posts.
     */
    private var showGuide = false
    /**
     * Also read from the intent; with showGuide it picks the withdraw guide over the balance
     * guide, and in onWalletItem it turns off the immediate-ad branch.
     */
    private var hasRewardReady = false
    /**
     * Set to true when the balance guide is dismissed and reset to false when the reward-button ad
     * fails; isGuideShown reads it.
     */
    var guideShown = false
    /**
     * Set by showDialog and setAdShowing, and cleared once the slot 1030 load in onWalletItem
     * succeeds or fails; while it is true and hasRewardReady is false, the next item tap plays an
     * ad and skips the withdraw check.
     */
    private var adPending = false
    /**
     * Lazy, so it is built on first use inside initViews, with this activity passed as both
     * constructor arguments.
     */
    val walletAdapter: WalletAdapter by lazy {
        WalletAdapter(this, this)
    }

    /**
     * Arms adPending, so the next wallet item tap plays an ad before anything else.
     */
    override fun showDialog() {
        adPending = true
        hideLoading()
    }

    override fun dismissDialog() {
        hideLoading()
        ToastUtil.showText(StringHelper.decode("", ""))
    }

    override fun onFetchChapter() {
    }

    override fun onCancel() {
    }

    /**
     * SUCCESS goes straight to withdraw, START_WITHDRAW first asks the user to watch an ad, and
     * every other code hides the loading state and shows a toast.
     */
    override fun onAd(withdrawErrorCode: WithdrawErrorCode, walletItemData: WalletItemData) {
        when (withdrawErrorCode) {
            WithdrawErrorCode.START_WITHDRAW -> {
                showHint(
                    decodeWithXor(
                        "",
                        ""
                    )
                )
                // The ad is loaded only when the user confirms, and withdraw runs only from
                // onAdClosed, so a failed load or an unconfirmed dialog never pays out.
                val actionListener = object : DialogActionListener {
                    override fun onConfirm(activity: FragmentActivity) {
                        AdLoader.instance.loadAd(
                            1030,
                            returnAdCallback = object : AdLoadCallback {
                                override fun onAdLoaded(ad: AdFlyweight) {
                                    hideLoading()
                                    ad.show(this@WithdrawActivity2, binding.adContainer, object : AdListener {
                                        override fun onAdClicked() {
                                        }

                                        override fun onAdClosed() {
                                            withdraw(walletItemData)
                                        }
                                    })
                                }

                                override fun onAdFailed() {
                                    hideLoading()
                                }
                            },
                            lifecycleScope = lifecycleScope
                        )
                    }
                }
                val dialog: BaseDialogFragment<*> = WatchAdDialog()
                dialog.actionListener = actionListener
                dialog.show(supportFragmentManager, decodeWithXor("", ""))
                // Starts a plain load of slot 1030 right after the dialog is shown, before any
                // confirm.
                AdLoader.instance.loadAdSimple(1030)
            }

            WithdrawErrorCode.FAILED -> {
                hideLoading()
                ToastUtil.showText(StringHelper.decode("", ""))

            }

            WithdrawErrorCode.SUCCESS -> {
                withdraw(walletItemData)
            }

            WithdrawErrorCode.COIN_DISCONTENT -> {
                hideLoading()
                ToastUtil.showText(StringHelper.decode("", ""))

            }

            WithdrawErrorCode.VIEW_COUNT_DISCONTENT -> {
                hideLoading()
                // Shows required views minus today's count, e.g. view 10 and 7 views today gives
                // "3次视频才可提现"; a null additional counts as 0.
                ToastUtil.showText("${(walletItemData.additional?.view ?: 0).toInt() - AdViewCountStore.getTodayAdViewCount()}次视频才可提现")

            }

            WithdrawErrorCode.LOGIN_DAY_DISCONTENT -> {
                hideLoading()
                // Shows required login days minus viewModel.loginDays, e.g. 7 needed and 5 logged
                // gives "2".
                ToastUtil.showText("${(walletItemData.additional?.needLoginDays ?: 0).toInt() - viewModel.loginDays.value.toInt()}")
            }

        }
    }

    override fun getScreenName(): String {
        return decodeWithXor(
            "",
            ""
        )
    }

    // whether the first-use guide was shown on this visit; whether a reward video is on screen
    fun isGuideShown(): Boolean = guideShown

    fun setAdShowing(showing: Boolean) {
        adPending = showing
    }

    /**
     * Always returns -1.
     */
    fun getLayoutGravity(): Int {
        return -1
    }


    override fun initViews() {
        StatusBarHelper.setLightStatusBar(this, true)
        // No dimming behind the window, and it is stretched to fill the screen.
        window.setDimAmount(0f)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // A missing intent or extra leaves each flag false.
        showGuide = intent?.getBooleanExtra(decodeWithXor("", ""), false) ?: false
        hasRewardReady = intent?.getBooleanExtra(decodeWithXor("", ""), false) ?: false
        // When parseChapter returns null, no config is applied to the view model.
        parseChapter(intent?.getStringExtra(decodeWithXor("", "")))
            ?.let {
                viewModel.applyConfig(it)
            }
        when {
            showGuide -> {
                // Waits 400 ms before showing a guide; showWithdrawGuide reads recyclerView child
                // 0, which exists only after the adapter's list has been laid out.
                lifecycleScope.launch {
                    delay(400)
                    when {
                        hasRewardReady -> {
                            showWithdrawGuide()
                            startPulseAnimation()
                        }
                        else -> {
                            showBalanceGuide()
                        }
                    }
                }
            }

            else -> {
                // Without a guide, the pulse starts at once; after the balance guide, it starts
                // when that guide is dismissed.
                startPulseAnimation()
            }
        }
        binding.closeButton.setOnClickListener(this)
        binding.rewardButton.setOnClickListener(this)
        binding.detailButton.setOnClickListener(this)
        binding.backButton.setOnClickListener(this)
        binding.recyclerView.adapter = walletAdapter
        binding.recyclerView.addItemDecoration(
            GridSpacingDecoration(
                spacing = resources.getDimension(com.app.mobile.ui.core.R.dimen.wallet_item_spacing).toInt()
            )
        )
        //接收自定义事件
        val eventBus = ScopedViewModels.getViewModel(EventHub::class.java)
        // Login messages are keyed by their class name, and onDestroy posts its messages with the
        // same convention; each message goes to WeChatLoginManager with this activity as both
        // context and state listener.
        val eventName = WechatLoginMessage::class.java.name
        eventBus.observeEvent(
            this,
            eventName,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false
        ) { message: WechatLoginMessage ->
            WeChatLoginManager.handleAuthResponse(
                this@WithdrawActivity2,
                message,
                this@WithdrawActivity2
            )
        }
        lifecycleScope.launchWhenCreated {
            WalletManager.withdrawAmountFlow.collect {
            }
        }
        // Each list emitted by walletItems replaces the adapter's contents, and launchWhenCreated
        // suspends collection while the lifecycle is below CREATED.
        lifecycleScope.launchWhenCreated {
            viewModel.walletItems.collect { items ->
                walletAdapter.submitList(items)
            }
        }

        // Preloads slots 1020 and 1030 so later loadAd calls can use them.
        AdLoader.instance.loadAdSimple(1020)
        AdLoader.instance.loadAdSimple(1030)
    }

    /**
     * Has two paths: an armed ad (adPending without hasRewardReady) plays slot 1030 and does no
     * withdraw check, while otherwise the tap is logged and the item is checked or login is
     * started.
     */
    override fun onWalletItem(walletItemData: WalletItemData?) {
        if (adPending && !hasRewardReady) {
            EventReporter.recordEvent(
                decodeWithXor(
                    "",
                    ""
                )
            )
            // hideLoading and clearing adPending happen right after show is called, not when the
            // ad closes, so closing the ad has no effect here.
            AdLoader.instance.loadAd(
                1030,
                lifecycleScope = lifecycleScope,
                returnAdCallback = object : AdLoadCallback {
                    override fun onAdLoaded(ad: AdFlyweight) {
                        ad.show(this@WithdrawActivity2, binding.adContainer, object : AdListener {
                            override fun onAdClicked() {

                            }

                            override fun onAdClosed() {

                            }

                        })
                        hideLoading()
                        adPending = false
                    }

                    override fun onAdFailed() {
                        hideLoading()
                        adPending = false
                    }
                })
        } else {
            // The event carries the tapped item's coin value, which may be null.
            EventReporter.recordEvent(
                decodeWithXor(
                    "",
                    ""
                ),
                customParams = mapOf(
                    decodeWithXor(
                        "",
                        ""
                    )
                    to walletItemData?.coin
                )
            )
            AdLoader.instance.loadAdSimple(1030)
            // A logged-in user with a null item gets no check; a user who is not logged in is sent
            // to WeChat login first.
            if (UserManager.isLoggedIn()) {
                walletItemData?.let {
                    viewModel.checkWithdrawable(walletItemData, this)
                }

            } else {
                WeChatLoginManager.startWxLogin(this)
            }
        }
    }

    /**
     * On dismiss it sets guideShown, then performClick runs the rewardButton branch of onClick
     * (slot 2000 ad), and then the pulse starts.
     */
    private fun showBalanceGuide() {
        GuideBuilder()
            .AAyy336y9yy(binding.rewardButton)
            .A569aaAa9aa(150)
            .A9l313lllAl(20)
            .A9mmmm415Am(10)
            .setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
                override fun onShown() {
                }

                override fun onDismiss() {
                    EventReporter.recordEvent(
                        decodeWithXor(
                            "",
                            ""
                        )
                    )
                    guideShown = true
                    binding.rewardButton.performClick()
                    startPulseAnimation()
                }
            })
            .addComponent(FloatingTextLayout())
            .A557gggA9gg()
            .AA9795lllll(this)

    }

    /**
     * Highlights the content view of the first recycler item; on dismiss it preloads slot 1030 and
     * starts WeChat login when no user is logged in.
     */
    fun showWithdrawGuide() {
        GuideBuilder()
            .AAyy336y9yy(binding.recyclerView[0].findViewById<View>(com.app.mobile.ui.core.R.id.wallet_item_content))
            .A569aaAa9aa(150)
            .A9l313lllAl(20)
            .AApp161ppp9(true)
            .A9mmmm415Am(10)
            .setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
                override fun onShown() {

                }

                override fun onDismiss() {
                    EventReporter.recordEvent(
                        decodeWithXor(
                            "",
                            ""
                        )
                    )
                    AdLoader.instance.loadAdSimple(1030)
                    if (UserManager.isLoggedIn().not()) {
                        WeChatLoginManager.startWxLogin(this@WithdrawActivity2)
                    }
                }

            })
            .addComponent(ConstraintBannerLayout())
            .A557gggA9gg()
            .AA9795lllll(this)
    }

    /**
     * Scales the reward button 1.0→0.8→1.0→0.8→1.0 over 1500 ms linearly, so each shrink-and-grow
     * takes 750 ms. Each call builds its own animator that keeps restarting itself.
     */
    private fun startPulseAnimation() {
        val animator = ValueAnimator.ofFloat(1.0f, 0.8f, 1.0f, 0.8f, 1.0f).apply {
            duration = 1500
            interpolator = LinearInterpolator()
            addUpdateListener { anim ->
                binding.rewardButton.scaleX = anim.animatedValue as Float
                binding.rewardButton.scaleY = anim.animatedValue as Float
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    // Replay the pulse after a short pause
                    lifecycleScope.launch {
                        // Restarts 200 ms after each end; the coroutine lives in lifecycleScope,
                        // so a restart still waiting when the activity is destroyed is cancelled.
                        delay(200)
                        this@apply.start()
                    }
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
        animator.start()
    }

    /**
     * Hides loading, plays the sound, refreshes the adapter with the item's flag, and opens the
     * cash dialog with the coin value divided by 10000, e.g. 25000 coins gives 2.5 before
     * roundFloat(1).
     */
    private fun withdraw(walletItemData: WalletItemData) {
        hideLoading()
        ToastUtil.showText(StringHelper.decode("", ""))
        SoundPlayer.play(com.app.mobile.ui.core.R.raw.withdraw_sound)
        walletAdapter.updateItems(walletItemData.additional?.flag)
        val dialog = createCashDialog(
            (walletItemData.coin / 10000f).roundFloat(1).toString()
        )
        // The dismiss callback gets the withdrawn item, so the follow-up step knows which item was
        // paid.
        dialog.setOnDismissListener(SavedStateRegistrationCallback(walletItemData))
        dialog.show(this.supportFragmentManager, decodeWithXor("", ""))
    }

    override fun onClick(v: View?) {
        // Matches the clicked view by identity against the bound views, so a null or unknown view
        // does nothing.
        when (v) {
            binding.backButton -> {
                finish()
            }

            binding.closeButton -> {
                EventReporter.recordEvent(
                    decodeWithXor(
                        "",
                        ""
                    )
                )
                CloseDialogFragment().show(this.supportFragmentManager, decodeWithXor("", ""))
            }

            binding.detailButton -> {
                EventReporter.recordEvent(
                    decodeWithXor(
                        "",
                        ""
                    )
                )
                startActivity(Intent(this, WithdrawalActivity::class.java))
            }

            // Loads a slot 2000 reward video; on failure it shows a toast and resets guideShown,
            // so isGuideShown reports false again.
            binding.rewardButton -> {
                showHint(
                    decodeWithXor(
                        "",
                        ""
                    )
                )
                EventReporter.recordEvent(
                    decodeWithXor(
                        "",
                        ""
                    )
                )
                AdLoader.instance.loadAd(2000, lifecycleScope = lifecycleScope, returnAdCallback = object : AdLoadCallback {
                    override fun onAdLoaded(ad: AdFlyweight) {
                        hideLoading()
                        ad.show(this@WithdrawActivity2, binding.adContainer, object : AdListener {
                            override fun onAdClicked() {
                            }

                            override fun onAdClosed() {
                            }
                        })
                    }

                    override fun onAdFailed() {
                        hideLoading()
                        ToastUtil.showText(StringHelper.decode("", ""))
                        guideShown = false
                    }
                })
            }
        }
    }

    /**
     * Posts after super.onDestroy with a delay of 0: NoviceLargeDialogShowMessage when the screen
     * was opened in guide mode, WalletCloseMessage otherwise, each keyed by its class name.
     */
    override fun onDestroy() {
        super.onDestroy()
        when {
            showGuide -> {
                val event = NoviceLargeDialogShowMessage(
                    ""
                )
                val eventBus = ScopedViewModels.getViewModel(EventHub::class.java)
                val eventName = NoviceLargeDialogShowMessage::class.java.name
                eventBus.post(eventName, event, 0L)
            }

            else -> {
                val event = WalletCloseMessage(
                    ""
                )
                val eventBus = ScopedViewModels.getViewModel(EventHub::class.java)
                val eventName = WalletCloseMessage::class.java.name
                eventBus.post(eventName, event, 0L)
            }
        }
    }
}
