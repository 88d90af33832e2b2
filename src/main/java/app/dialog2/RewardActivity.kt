/*
 * Runs a reward and wallet page: a balance figure, a three-column grid of withdraw items, a daily
 * reward button and an animated withdraw icon. initViews wires the views and starts collecting the
 * balance flow, the view model's items and a repository flow, handing this activity to each
 * collector. It also observes login messages on EventHub. Taps on the withdraw icon are routed by
 * the selected item's state to a direct withdrawal, an ad followed by a withdrawal, a lucky draw
 * or a reward dialog. The adapter's selectedPosition holds the current selection; openAd writes it
 * and the icon handler reads it.
 */
package app.dialog2

import app.permission.MILLIS_PER_DAY
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.animation.BounceInterpolator
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.ads3.AdSlotManager
import app.base.BaseActivity
import app.base.DismissListener
import app.base.GridSpacingDecoration
import app.databinding.RewardBinding
import eventhub.ScopedViewModels
import eventhub.EventHub
import app.account.UserManager as LoginManager
import app.account.StateListener
import app.luckydraw.LuckyDrawDialog
import app.util.StatusBarHelper
import app.ad.track.StringHelper
import app.task.TaskRewardManager as DailyTaskManager
import app.dialog2.LoadingDialog as StatusDialog
import app.time.ServerTimeSync
import app.permission.ToastUtil
import EllaVio.EventReporter
import app.permission.startOfDay
import app.webview.WebViewActivity
import app.login.WeChatLoginManager
import app.login.WechatLoginMessage
import com.app.mobile.ui.core.R
import com.app.mobile.ui.core.createRewardDialog
import kotlinx.coroutines.Dispatchers

class RewardActivity : BaseActivity(), WithdrawItemCallback, StateListener {

    override fun getScreenName(): String {
        return StringHelper.decode("", "")
    }

    override fun onShow() {
        reloadData()
    }

    /**
     * Refreshes the page the same way onShow does, then shows a toast.
     */
    override fun onHide() {
        reloadData()
        ToastUtil.showText(StringHelper.decode("", ""))
    }

    override fun onSuccess() {
    }

    fun getBackgroundColor(): Int {
        return android.graphics.Color.WHITE
    }

    override fun onFailure() {
    }

    /**
     * Backed by bindingLazy, so the layout is inflated once, on first access, and every later read
     * returns that same binding.
     */
    override val binding: RewardBinding get() {
        return bindingLazy.value
    }

    /**
     * Backed by the viewModels delegate, so the view model is scoped to this activity and kept
     * across configuration changes.
     */
    override val viewModel: WalletListViewModel get() {
        return viewModelLazy.value
    }

    fun getAdapter(): WalletListAdapter {
        return adapterLazy.value
    }

    // what the page's callbacks and collectors reach it by
    @get:JvmName("adapterValue")
    val adapter: WalletListAdapter get() = getAdapter()

    companion object {
        fun getAdapterOf(activity: RewardActivity): WalletListAdapter = activity.getAdapter()

        // the daily item's withdrawal, when its five videos are watched
        fun adWebView(activity: RewardActivity) = activity.requestWithdrawal()
    }

    // the loading dialog shown while an ad loads
    fun disableReward() = hideLoading()

    fun showMessage(text: String) = showHint(text)

    // the page again: balance and items
    fun reloadData() {
        // The displayed balance is the withdraw amount divided by the task manager's rate,
        // computed as a Float; for example, 1500 with a rate of 100 shows "15.0". A rate of 0
        // throws nothing and yields Infinity instead, or NaN when the amount is also 0.
        binding.balanceText.text = (WalletManager.withdrawAmountFlow.value.toFloat().div(DailyTaskManager.localTaskManager.rate)).toString()
        getAdapter().notifyDataSetChanged()
    }

    // picks an item of the grid as a tap would
    fun openAd(item: AdItem) {
        // indexOf returns -1 for an item that is not in the list; the withdraw icon handler's
        // getOrNull then finds nothing and ignores the tap.
        getAdapter().selectedPosition = getAdapter().items.indexOf(item)
        onWithdrawItem(item)
    }

    private fun reportTag(tag: String) = EventReporter.recordEvent(tag)

    override fun onWithdrawItem(withdrawItemData: AdItem) {
        // Uses the same test as the icon handler's direct-withdrawal branch, so the icon already
        // shows whether a tap will withdraw at once. For example, a balance of 300 against a
        // requiredAmount of 300 with a non-null unlockCondition picks the first drawable.
        if (WalletManager.withdrawAmountFlow.value >= withdrawItemData.requiredAmount && withdrawItemData.unlockCondition != null)
            binding.withdrawIcon.setImageResource(R.drawable.Dv2vv533vDv)
        else
            binding.withdrawIcon.setImageResource(R.drawable.Dppppp615D2)
        getAdapter().notifyDataSetChanged()
    }

    override fun initViews() {
        StatusBarHelper.setStatusBarColor(this, Color.WHITE, true)
        // With no dim and a MATCH_PARENT size in both directions (-1, -1), the window fills the
        // screen; the next line pushes the title bar down by the status bar height.
        window.setDimAmount(0f)
        window.setLayout(-1,-1)
        (binding.titleBar.layoutParams as ConstraintLayout.LayoutParams).setMargins(0, StatusBarHelper.getStatusBarHeight(this),0,0)
        binding.titleBar.setTitleRes(R.string.Ce188eeeCe)
        binding.titleBar.init()
        binding.historyButton.setOnClickListener {
            EventReporter.recordEvent(StringHelper.decode("", ""))
            startActivity(Intent(this,WithdrawalActivity::class.java))
        }
        binding.helpButton.setOnClickListener {
            WebViewActivity.start(this, StringHelper.decode("", ""))
        }

        // Items are collected only while the activity is resumed; collection suspends when the
        // page leaves the foreground.
        lifecycleScope.launchWhenResumed {
            viewModel.items.collect(MessageFlipCollector(this@RewardActivity))
        }
        // Login results are handled here: every WechatLoginMessage is passed to
        // WeChatLoginManager, with this activity as the listener.
        ScopedViewModels.getViewModel(EventHub::class.java).observeEvent(this,
            WechatLoginMessage::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false
        ) { msg: WechatLoginMessage ->
            WeChatLoginManager.onWechatLoginSuccess(this@RewardActivity,msg,this@RewardActivity)
        }
        lifecycleScope.launchWhenCreated {
            WalletManager.withdrawAmountFlow.collect(BalanceTextCollector(this@RewardActivity))
        }
        // Sets the balance immediately with the same formula as reloadData, so the text is filled
        // before the collector launched above first runs.
        binding.balanceText.text = (WalletManager.withdrawAmountFlow.value.toFloat().div(DailyTaskManager.localTaskManager.rate)).toString()
        lifecycleScope.launchWhenCreated {
            Repository.getInstance().flow().collect(SortedItemsCollector(this@RewardActivity))
        }
        binding.recyclerView.adapter = getAdapter()
        val spacing = resources.getDimension(R.dimen.A874j9jjjAj).toInt()
        // Three columns, using the same spacing value for both gaps.
        binding.recyclerView.addItemDecoration(GridSpacingDecoration(3, spacing,spacing,false))
        binding.rewardButton.setOnClickListener {
            showLoading()
            // Only a non-null payload marks the reward as taken: the button is disabled, its
            // bounce stops and the grid is redrawn. A null payload leaves the button enabled.
            AdSlotManager.getInstance().loadAdSlot(2000, callback = { payload ->
                if (payload != null) {
                    binding.rewardButton.setImageResource(R.drawable.DppD2p645pp)
                    binding.rewardButton.isEnabled = false
                    bounceAnimator.end()
                    getAdapter().notifyDataSetChanged()
                }
            }, scope = lifecycleScope)
        }
        // Pulses the withdraw icon between full and 90% scale, reversing every 350 ms with no end.
        ValueAnimator.ofFloat(1f,0.9f).apply {
            addUpdateListener {
                var animatedValue = it.animatedValue as Float
                binding.withdrawIcon.scaleX = animatedValue
                binding.withdrawIcon.scaleY = animatedValue
            }
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            duration = 350
            start()
        }
        // Shrinks the label to nothing and grows it back, every 350 ms, with no end.
        ValueAnimator.ofFloat(1f,0f).apply {
            addUpdateListener {
                var animatedValue = it.animatedValue as Float
                binding.withdrawLabel.scaleX = animatedValue
                binding.withdrawLabel.scaleY = animatedValue
            }
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            duration = 350
            start()
        }
        // Moves the badge by the same amount on x and y, so it travels diagonally, reversing every
        // 350 ms.
        ValueAnimator.ofFloat(50f).apply {
            addUpdateListener {
                var animatedValue = it.animatedValue as Float
                binding.withdrawBadge.translationX = animatedValue
                binding.withdrawBadge.translationY = animatedValue
            }
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            duration = 350
            start()
        }
        // The reward button is disabled once today's reward has been taken
        if (DailyTaskManager.zeroTime == startOfDay(ServerTimeSync.elapsedMillis())+MILLIS_PER_DAY) {
            binding.rewardButton.setImageResource(R.drawable.DppD2p645pp)
            binding.rewardButton.isEnabled = false
            bounceAnimator.end()
        } else {
            // This is the only place bounceAnimator is started.
            binding.rewardButton.setImageResource(R.drawable.DpppD608pp2)
            binding.rewardButton.isEnabled = true
            bounceAnimator.start()
        }
        binding.withdrawIcon.setOnClickListener {
            // A -1 or out-of-range selection gives null, and the tap then does nothing.
            var get = getAdapter().items.getOrNull(getAdapter().selectedPosition) ?: return@setOnClickListener
            when {
                // Open, unclaimed items withdraw directly when the balance covers them. Otherwise
                // one ad is watched; a non-null payload then adds 1 to adCountState and withdraws.
                !get.isLocked && !get.isClaimed -> when {
                    WalletManager.withdrawAmountFlow.value >= get.requiredAmount && get.unlockCondition != null -> {
                        requestWithdrawal()
                    }
                    else -> {
                        showLoading()
                        AdSlotManager.getInstance().loadAdSlot(2000, callback = { payload ->
                            if (payload != null) {
                                WalletManager.adCountState.value += 1
                                requestWithdrawal()
                            }
                        }, scope = lifecycleScope)
                    }
                }
                // Reached only for locked or claimed items.
                WalletManager.adCount >= 5 -> {
                    when {
                        // Every check must pass: firstConfig is non-null, adCountState has reached
                        // its coin value, remain is above 0 and canWithDraw is true. If any fails,
                        // the lucky draw opens for the selected item.
                        WalletManager.firstConfig?.let { WalletManager.adCountState.value >= it.coin } == true && (WalletManager.firstConfig?.remain ?: 0) > 0 && WalletManager.firstConfig?.additional?.canWithDraw == true -> requestWithdrawal()
                        else -> LuckyDrawDialog.show(supportFragmentManager, getAdapter().items[getAdapter().selectedPosition])
                    }
                }
                else -> {
                    // Locked or claimed items with fewer than 5 ads open the reward dialog. When
                    // firstConfig is null, the argument is the four-letter string "null", because
                    // toString is called on the null result.
                    val rewardDialog = createRewardDialog()
                    rewardDialog.arguments = Bundle().apply {
                        putString(StringHelper.decode("", ""), WalletManager.firstConfig?.let { it.sectionToJson() }.toString())
                    }
                    rewardDialog.setHost(WalletItemClickListener(this))
                    rewardDialog.show(supportFragmentManager,StringHelper.decode("", ""))
                }
            }
        }
    }

    /**
     * A logged-in user gets a status dialog, and an ad slot is preloaded right after the dialog is
     * shown. Dismissing the dialog loads another ad, and its callback resets the count to 0
     * whether or not a payload arrived. Without login, doLogin is started; the EventHub observer
     * in initViews handles the message that follows.
     */
    private fun requestWithdrawal() {
        when {
            LoginManager.isLoggedIn -> {
                reportTag(StringHelper.decode("", ""))
                val dismissListener = object : DismissListener {
                    override fun onDismiss(activity: FragmentActivity) {
                        AdSlotManager.getInstance().loadAdSlot(2000, callback = { _ ->
                            WalletManager.setCount(0)
                        }, scope = lifecycleScope)
                    }
                }
                val rewardDialog = StatusDialog()
                rewardDialog.dismissListener = dismissListener
                rewardDialog.show(supportFragmentManager,StringHelper.decode("", ""))
                AdSlotManager.getInstance().loadAdSlotSimple(2000)
            }
            else -> WeChatLoginManager.doLogin(this)
        }
    }

    /**
     * Copies the animator's current value into both scale axes of the reward button.
     */
    private fun pulseBounce(animator: ValueAnimator) {
        val scale = animator.animatedValue as Float
        binding.rewardButton.scaleX = scale
        binding.rewardButton.scaleY = scale
    }
    private val adapterLazy = lazy {
        WalletListAdapter(this, this)
    }
    /**
     * Built with the activity but started only in initViews when the reward is still available. It
     * grows the button to 110% and back over 1300 ms and restarts without end. It is internal so
     * code elsewhere in the module can also end it.
     */
    internal val bounceAnimator = ValueAnimator.ofFloat(1f, 1.1f, 1f).apply {
        duration = 1300
        interpolator = BounceInterpolator()
        addUpdateListener { pulseBounce(it) }
        repeatMode = ValueAnimator.RESTART
        repeatCount = ValueAnimator.INFINITE
    }

    /**
     * super is not called, so pressing back never finishes the activity directly; it shows an
     * AdRewardDialog with a true flag instead.
     */
    override fun onBackPressed() {
        val adRewardDialog = AdRewardDialog()
        adRewardDialog.arguments = Bundle().apply {
            putBoolean(StringHelper.decode("", ""),true)
        }
        adRewardDialog.show(supportFragmentManager,StringHelper.decode("", ""))
    }
    private val viewModelLazy = viewModels<WalletListViewModel>()
    /**
     * SYNCHRONIZED ensures only one binding is inflated even if first access comes from two
     * threads.
     */
    private val bindingLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RewardBinding.inflate(layoutInflater) }
    override fun onDestroy() {
        super.onDestroy()
        // After teardown, a WalletCloseMessage is posted on EventHub with a delay of 0, so
        // observers of that key are notified.
        ScopedViewModels.getViewModel(EventHub::class.java).post(WalletCloseMessage::class.java.name, WalletCloseMessage(""),0L)
    }

    override fun onResume() {
        super.onResume()
    }
}
