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
import app.ads3.AdLoadCallbackImpl
import app.ads3.AdSlotManager
import app.animation.AnimationUtils
import app.base.BaseActivity
import app.base.BaseDialogFragment
import app.base.DismissListener
import app.base.GridSpacingDecoration
import app.databinding.GuideBinding
import app.databinding.WithdrawBinding
import app.event.EventNames
import app.eventbus.EventBusCore
import app.eventbus.EventBusProvider
import app.dialog2.OverlayViewFactory
import app.login.WeChatLoginManager
import app.login.WechatLoginMessage
import app.brivelin.ToastHelper
import app.permission.AppContext2
import app.permission.setGone
import app.permission.setInvisible
import app.sound.RawSounds
import app.stat.StatEvents
import app.state.StateEvent
import app.task.TaskRewardManager
import app.webview.WebViewActivity
import app.withdraw.WithdrawDialog
import com.app.mobile.ui.core.R
import com.app.mobile.ui.core.UiCore
import com.binioter.guideview.Guide
import com.binioter.guideview.GuideBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WalletWithdrawFragment : BaseDialogFragment<WithdrawBinding>(),
    WithdrawItemCallback, StateListener {

    var widgetManager: AppWidgetManager? = null

    var guideView: Guide? = null

    val adapter: WalletV2ListAdapter by lazy {
        WalletV2ListAdapter(requireActivity(), this)
    }

    val layoutManager: GridLayoutManager by lazy {
        GridLayoutManager(
            requireActivity(),
            3
        )
    }

    override val dimAmount: Float
        get() = 0.85f

    override val trackingName: String
        get() = ""

    override fun getWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): WithdrawBinding {
        return WithdrawBinding.inflate(inflater, container, false)
    }

    override fun initViews() {
        widgetManager = AppWidgetManager.getInstance(requireActivity())

        AdSlotManager.lazyInstance.loadAdSimple(2000)
        binding.ruleButton.setOnClickListener { v ->
            WebViewActivity.start(
                requireActivity(),
                ""
            )
        }
        binding.closeButton.setOnClickListener { v -> dismissAllowingStateLoss() }
        AnimationUtils.createScaleAnimator(binding.withdrawButton).start()
        EventBusProvider.getViewModel(EventBusCore::class.java).observeEvent(
            this,
            WechatLoginMessage::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false
        ) { message: WechatLoginMessage ->
            if (UiCore.getChannel() == "") {
                WeChatLoginManager.handleAuthResponse(
                    requireActivity() as BaseActivity,
                    message,
                    LoginResultCallback(this@WalletWithdrawFragment)
                )
            } else {
                WeChatLoginManager.handleAuthResponse(requireActivity() as BaseActivity, message, null)
            }
        }

        lifecycleScope.launchWhenCreated {
            WalletManager.withdrawAmountFlow.collect(CoinCollector(this@WalletWithdrawFragment))
        }

        binding.counterText.text = (WalletManager.withdrawAmountFlow.value.toFloat() / TaskRewardManager.instance.getRate()).toString()
        lifecycleScope.launchWhenCreated {
            RewardRepositoryHolder.get()
                .flow.collect(RewardCollector(this@WalletWithdrawFragment))
        }
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.addItemDecoration(
            GridSpacingDecoration(
                3,
                resources.getDimension(R.dimen.spacing).toInt(),
                resources.getDimension(R.dimen.spacing).toInt(),
                false
            )
        )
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
                            WithdrawDialog
                                .show(requireActivity().supportFragmentManager, adapter.items[adapter.selectedIndex])
                        }
                    } else {
                        showWithdrawDialog()
                    }
                } else {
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
        lifecycleScope.launch {
            if (!WalletManager.showAdEnabled) {
                delay(1000)
                showAd(true)
            }
        }
        EventBusProvider.getViewModel(EventBusCore::class.java).observeEvent(
            this,
            StateEvent::class.java.name,
            Lifecycle.State.STARTED,
            Dispatchers.Main.immediate,
            false
        ) { event: StateEvent ->
            lifecycleScope.launch {
                ReportShowEvent(
                    event,
                    this@WalletWithdrawFragment
                ).run()
            }
        }
    }

    fun updateCoin(coinNum: Int) {
        lifecycleScope.launchWhenResumed {
            CoinUpdateTask(coinNum, this@WalletWithdrawFragment).run()
        }
    }

    fun showWithdrawDialog() {
        val dialog = UiCore.createWalletDialog()
        val bundle = Bundle()
        bundle.putString("", WalletManager.walletItem?.sectionToJson().toString())
        dialog.arguments = bundle
        dialog.setWalletItemCallback(object : WalletItemCallback {
            override fun onWalletItem(walletItemData: WalletItemData?) {
                if (WalletManager.walletItem?.let { WalletManager.adQuota.value >= it.coin } == true
                    && (WalletManager.walletItem?.remain ?: 0) > 0
                    && (WalletManager.walletItem?.additional?.canWithDraw == true)
                ) {
                    requestWithdraw()
                } else {
                    WithdrawDialog
                        .show(dialog.childFragmentManager, adapter.items[adapter.selectedIndex])
                }
            }
        })

        dialog.setOnDismissListener(object : DismissListener {
            override fun onDismiss(activity: FragmentActivity) {
                if (WalletManager.adCount < 5) {
                    showAd(false)
                }
            }
        })
        dialog.show(requireActivity().supportFragmentManager, "")
    }

    fun showGuide() {
        StatEvents.pushEvent(
            EventNames.build(
                trackingName,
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

                override fun onDismiss() {
                    StatEvents.pushEvent(EventNames.build(trackingName, "_guide_onDismiss"))
                    showWithdrawDialog()
                }
            })
            .A228pAp9ppp(GuideHighlightComponent())
            .A228pAp9ppp(object : OverlayViewFactory() {
                override fun getLayoutView(inflater: LayoutInflater): View {
                    val guideBinding = GuideBinding.inflate(inflater)
                    guideBinding.closeView.setOnClickListener {
                        StatEvents.pushEvent(EventNames.build(trackingName, "_guide_click"))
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
        guideView?.show(requireActivity(), binding.root)
        WalletManager.setShowGuideDone()
    }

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

    override fun onShow() {
        dismissLoading()
    }

    override fun onHide() {
        dismissLoading()
        ToastHelper.show("", "", AppContext2)
    }

    override fun onSuccess() {
    }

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
        val message = WalletCloseMessage("")
        EventBusProvider.getViewModel(EventBusCore::class.java)
            .postEvent(WalletCloseMessage::class.java.name, message, 0L)
        showAd(false)
    }
}
