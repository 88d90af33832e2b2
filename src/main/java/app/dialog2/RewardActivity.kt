package app.dialog2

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
import app.ads3.AdLoader.AdSlotManager
import app.base.ActivityHolder.BaseActivity
import app.base.ActivityHolder.DialogDismissListener
import app.base.ActivityHolder.GridSpacingDecoration
import app.databinding.RewardBinding
import app.eventbus.AppScopeProvider
import app.eventbus.EventBus
import app.login.LoginManager
import app.account.StateListener
import app.luckydraw.LuckyDrawDialog
import app.statusbar.StatusBarHelper
import app.ad.track.StringHelper
import app.task.DailyTaskManager
import app.time.ServerTimeSync
import app.permission.ToastUtil
import EllaVio.EventReporter
import app.util.ReportTarget
import app.util.truncateToHour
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

    override fun onHide() {
        reloadData()
        ToastUtil.report("", "", ReportTarget)
    }

    override fun onSuccess() {
    }

    override fun getBackgroundColor(): Int {
        return android.graphics.Color.WHITE
    }

    override fun onFailure() {
    }

    override fun getBinding(): RewardBinding {
        return bindingLazy.value
    }

    override fun getViewModel(): WalletListViewModel {
        return viewModelLazy.value
    }

    fun getAdapter(): WalletListAdapter {
        return adapterLazy.value
    }

    override fun onWithdrawItem(withdrawItemData: AdItem) {
        if (WalletManager.withdrawAmountFlow.value >= withdrawItemData.requiredAmount && withdrawItemData.unlockCondition != null)
            getBinding().withdrawIcon.setImageResource(R.drawable.Dv2vv533vDv)
        else
            getBinding().withdrawIcon.setImageResource(R.drawable.Dppppp615D2)
        getAdapter().notifyDataSetChanged()
    }

    override fun setupViews() {
        StatusBarHelper.setStatusBar(this, Color.WHITE, 255, true)
        window.setDimAmount(0f)
        window.setLayout(-1,-1)
        (getBinding().titleBar.layoutParams as ConstraintLayout.LayoutParams).setMargins(0, StatusBarHelper.statusBarHeight(this),0,0)
        getBinding().titleBar.setTitleRes(R.string.Ce188eeeCe)
        getBinding().titleBar.init()
        getBinding().historyButton.setOnClickListener {
            EventReporter.reportEvent(StringHelper.decode("", ""))
            startActivity(Intent(this,WithdrawalActivity::class.java))
        }
        getBinding().helpButton.setOnClickListener {
            WebViewActivity.start(this, StringHelper.decode("", ""))
        }

        lifecycleScope.launchWhenResumed {
            getViewModel().items.collect(MessageFlipCollector(this@RewardActivity))
        }
        AppScopeProvider.get(EventBus::class.java).subscribe(this,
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
        getBinding().balanceText.text = (WalletManager.withdrawAmountFlow.value.toFloat().div(DailyTaskManager.counterA().rate())).toString()
        lifecycleScope.launchWhenCreated {
            Repository.getInstance().flow().collect(SortedItemsCollector(this@RewardActivity))
        }
        getBinding().recyclerView.adapter = getAdapter()
        val spacing = resources.getDimension(R.dimen.A874j9jjjAj).toInt()
        getBinding().recyclerView.addItemDecoration(GridSpacingDecoration(3, spacing,spacing,false))
        getBinding().rewardButton.setOnClickListener {
            showAdLoading()
            AdSlotManager.getInstance().loadAdSlot(2000, callback = { payload ->
                if (payload != null) {
                    getBinding().rewardButton.setImageResource(R.drawable.DppD2p645pp)
                    getBinding().rewardButton.isEnabled = false
                    bounceAnimator.end()
                    getAdapter().notifyDataSetChanged()
                }
            }, scope = lifecycleScope)
        }
        ValueAnimator.ofFloat(1f,0.9f).apply {
            addUpdateListener {
                var animatedValue = it.animatedValue as Float
                getBinding().withdrawIcon.scaleX = animatedValue
                getBinding().withdrawIcon.scaleY = animatedValue
            }
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            duration = 350
            start()
        }
        ValueAnimator.ofFloat(1f,0f).apply {
            addUpdateListener {
                var animatedValue = it.animatedValue as Float
                getBinding().withdrawLabel.scaleX = animatedValue
                getBinding().withdrawLabel.scaleY = animatedValue
            }
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            duration = 350
            start()
        }
        ValueAnimator.ofFloat(50f).apply {
            addUpdateListener {
                var animatedValue = it.animatedValue as Float
                getBinding().withdrawBadge.translationX = animatedValue
                getBinding().withdrawBadge.translationY = animatedValue
            }
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            duration = 350
            start()
        }
        // The reward button is disabled once today's reward has been taken
        if (DailyTaskManager.zeroTime == truncateToHour(ServerTimeSync.elapsedMillis())+24 * 60 * 60000) {
            getBinding().rewardButton.setImageResource(R.drawable.DppD2p645pp)
            getBinding().rewardButton.isEnabled = false
            bounceAnimator.end()
        } else {
            getBinding().rewardButton.setImageResource(R.drawable.DpppD608pp2)
            getBinding().rewardButton.isEnabled = true
            bounceAnimator.start()
        }
        getBinding().withdrawIcon.setOnClickListener {
            var get = getAdapter().items[getAdapter().selectedPosition]
            when {
                !get.isLocked && !get.isClaimed -> when {
                    WalletManager.withdrawAmountFlow.value >= get.requiredAmount && get.unlockCondition != null -> {
                        requestWithdrawal()
                    }
                    else -> {
                        showAdLoading()
                        AdSlotManager.getInstance().loadAdSlot(2000, callback = { payload ->
                            if (payload != null) {
                                WalletManager.adCountState.value += 1
                                requestWithdrawal()
                            }
                        }, scope = lifecycleScope)
                    }
                }
                WalletManager.adCount >= 5 -> {
                    when {
                        WalletManager.firstConfig?.let { WalletManager.adCountState.value >= it.coin } == true && (WalletManager.firstConfig?.remain ?: 0) > 0 && WalletManager.firstConfig?.additional?.canWithDraw == true -> requestWithdrawal()
                        else -> LuckyDrawDialog.show(supportFragmentManager, getAdapter().items[getAdapter().selectedPosition])
                    }
                }
                else -> {
                    val rewardDialog = createRewardDialog()
                    rewardDialog.arguments = Bundle().apply {
                        putString(StringHelper.decode("", ""), WalletManager.firstConfig?.let { JSON.sectionToJson(it) }.toString())
                    }
                    rewardDialog.setHost(WalletItemClickListener(this))
                    rewardDialog.show(supportFragmentManager,StringHelper.decode("", ""))
                }
            }
        }
    }

    private fun requestWithdrawal() {
        when {
            LoginManager.isLoggedIn -> {
                reportTag(StringHelper.decode("", ""))
                val dismissListener = object : DialogDismissListener {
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

    private fun pulseBounce(animator: ValueAnimator) {
        val scale = animator.animatedValue as Float
        getBinding().rewardButton.scaleX = scale
        getBinding().rewardButton.scaleY = scale
    }
    private val adapterLazy = lazy {
        WalletListAdapter(this, this)
    }
    private val bounceAnimator = ValueAnimator.ofFloat(1f, 1.1f, 1f).apply {
        duration = 1300
        interpolator = BounceInterpolator()
        addUpdateListener { pulseBounce(it) }
        repeatMode = ValueAnimator.RESTART
        repeatCount = ValueAnimator.INFINITE
    }

    override fun onBackPressed() {
        val adRewardDialog = AdRewardDialog()
        adRewardDialog.arguments = Bundle().apply {
            putBoolean(StringHelper.decode("", ""),true)
        }
        adRewardDialog.show(supportFragmentManager,StringHelper.decode("", ""))
    }
    private val viewModelLazy = viewModels<WalletListViewModel>()
    private val bindingLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RewardBinding.inflate(layoutInflater) }
    override fun onDestroy() {
        super.onDestroy()
        AppScopeProvider.get(EventBus::class.java).send(WalletCloseMessage::class.java.name, WalletCloseMessage(""),0L)
    }

    override fun onResume() {
        super.onResume()
    }
}
