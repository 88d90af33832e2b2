package app.dialog2

import app.ad.track.StringHelper
import app.account.StateListener
import app.account.UserManager
import app.base.BaseActivity
import app.base.BaseDialogFragment
import app.base.GridSpacingItemDecoration
import app.dialog2.ShowAdDialogListener
import app.common.ToastType
import app.common.gone
import app.common.visible
import app.common.windowFocusFlow
import app.databinding.DialogWalletBinding
import app.event.AdStateChange
import app.eventbus.ApplicationScopeViewModelProvider
import app.eventbus.EventBusCore
import app.luckydraw.LuckyDrawDialog
import app.login.WeChatLoginManager
import app.login.WechatLoginMessage
import app.permission.ToastUtil
import app.progress.SpinnerDialogFragment
import EllaVio.EventReporter
import app.sound.RawSounds
import app.task.TaskRewardManager
import app.webview.WebViewActivity
import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdLoadListener
import app.ads3.AdLoader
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
import com.app.mobile.ui.core.BuildInfo
import com.app.mobile.ui.core.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect

class WalletFragment : BaseDialogFragment<DialogWalletBinding>(), WithdrawItemListener, StateListener {
    override fun onShow() {
        dismissLoadingDialog()
    }

    override fun onHide() {
        dismissLoadingDialog()
        ToastUtil.show("", "", ToastType.DEFAULT)
    }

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
        adapter.notifyDataSetChanged()

        binding.withdrawTipLayout.visible()
        binding.withdrawButton.setImageResource(R.drawable.btn_withdraw_selected)

    }

    override fun onSuccess() {
    }

    override fun onFailure() {
    }

    override val trackingName: String
        get() = 
        StringHelper.decode("", "")

    override val dimAmount: Float
        get() = 0f

    override fun getHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    var appWidgetManager: AppWidgetManager? = null
    override fun initViews() {
        appWidgetManager = AppWidgetManager.getInstance(requireActivity())
        lifecycleScope.launch {
            binding.adContainer?.windowFocusFlow()?.collect {


            }
        }
        AdLoader.instance.showAdSimpleStatus(2000)

        // Initialize basic views
        binding.closeButton.setOnClickListener { dismissAllowingStateLoss() }
        binding.ruleButton.setOnClickListener {
            WebViewActivity.start(requireActivity(), StringHelper.decode("", ""))
        }
        binding.recordButton.setOnClickListener {
            startActivity(Intent(requireActivity(), WithdrawalActivity::class.java))
        }

        ApplicationScopeViewModelProvider.getApplicationScopeViewModel(EventBusCore::class.java).observeEvent(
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
        binding.recyclerView.addItemDecoration(GridSpacingItemDecoration(2, itemMargin, itemMargin, false))
        binding.withdrawButton.setOnClickListener {
            if (adapter.selectedPosition != -1) {
                val bbb = WalletManager

                if (bbb.isShowPopupEnabled) {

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

                    bbb.markNewUser()

                } else if (adapter.selectedPosition < adapter.items.size) {

                    val item = adapter.items[adapter.selectedPosition]

                    if (!item.coinClaimed && !item.adWatched) {
                        if ((WalletManager.withdrawAmountFlow.value.toInt()) >= item.remain && item.additional != null) {
                            //执行弹窗
                            showWithdraw()
                        } else {
                            showLoading()
                            AdLoader.instance.loadAdSimple(2000, listener = object : AdLoadListener {
                                override fun onAdLoaded(adFlyweight: AdFlyweight) {
                                }

                                override fun onAdFailed() {
                                }
                            }, scope = lifecycleScope)
                        }
                    } else if (bbb.adCount >= 5) {
                        val firstConfig = bbb.firstConfig
                        if (firstConfig != null && bbb.adCountState.value.toInt() >= firstConfig.coin
                            && (bbb.firstConfig?.remain ?: 0) > 0
                            && bbb.firstConfig?.additional?.canWithDraw == true
                        ) {
                            showWithdraw()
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
                ToastUtil.show("", "", ToastType.DEFAULT)
            }
        }

        if (WalletManager.keyNewUser) {
            showWalletSheet()
            WalletManager.keyNewUser = false
        }else{
            lifecycleScope.launch {
                delay(2000)
                setAdLoadingOf(false)
            }
        }


        // Setup progress sync
        updateProgress()


        ApplicationScopeViewModelProvider.getApplicationScopeViewModel(EventBusCore::class.java).observeEvent(
            this,
            AdStateChange::class.java.name,
            Lifecycle.State.STARTED,
            Dispatchers.Main.immediate,
            false
        ) { event: AdStateChange ->
            lifecycleScope.launch {

            }
        }


    }


    @RequiresApi(26)
    fun requestPinWidget() {

        var widgetProvider = ComponentName( requireActivity(),WalletWidgetProvider::class.java)

        if ( appWidgetManager?.isRequestPinAppWidgetSupported() == true) {
            val myManager =AppWidgetManager.getInstance( requireActivity())

            myManager.requestPinAppWidget(
                widgetProvider,
                null,
                null
            )
            WalletManager.reportUserInfo()
        }

    }




    val adDialog: SpinnerDialogFragment by lazy { SpinnerDialogFragment() }

    val adapter: WalletV2Adapter by lazy { WalletV2Adapter(requireActivity(), this) }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): DialogWalletBinding {
        return DialogWalletBinding.inflate(inflater, container, false)
    }


    fun animateCoins(coinNum: Int) {
        lifecycleScope.launchWhenResumed {

        }
    }

    /**
     * 更新进度条
     */
    fun updateProgress() {

        if (WalletManager.isBindingDone()) {
            binding.signProgressLayout.visible()
            val progress = binding.signProgressBar
            progress.max = 7
            progress.progress = UserManager.priceLevel
            binding.signDaysText.text = UserManager.priceLevel.toString()
            binding.signButton.setOnClickListener {
                ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.IO) {

                }
            }
        } else {

            binding.signProgressLayout.gone()
        }
    }

    fun showWalletSheet() {
        var bbb = WalletManager
        if (bbb.isBannerEnabled) {
            RawSounds.play(R.raw.sound_wallet)
            bbb.markBannerShown()
        }
        val walletSheet = WithdrawDialogFragment()
        var c = Bundle().apply {
            putString(
                StringHelper.decode("", ""), bbb.firstConfig?.toJson().toString()
            )

        }
        walletSheet.arguments = c



        walletSheet.walletItemCallback = object : WalletItemCallback {
            override fun onWalletItem(walletItemData: WalletItemData?) {
                var bbb = WalletManager
                val firstConfig = bbb.firstConfig
                if (firstConfig != null && bbb.adCountState.value.toInt() >= firstConfig.coin
                    && (bbb.firstConfig?.remain ?: 0) > 0
                    && bbb.firstConfig?.additional?.canWithDraw == true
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

        showLoading()

        AdLoader.instance.loadAdSimple(2000, listener = object :
            AdLoadListener {
            override fun onAdLoaded(adFlyweight: AdFlyweight) {

                requireActivity()?.let { activity ->
                    hideLoading()
                    adFlyweight.showAd(activity, binding.adContainer, object :
                        AdEventListener {

                        override fun onAdClicked() {


                        }

                        override fun onAdShown() {


                        }
                    })
                }

            }

            override fun onAdFailed() {

                hideLoading()
                ToastUtil.show("", "", ToastType.DEFAULT)

            }
        }, scope = lifecycleScope)






    }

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
                    EventReporter.recordShow(
                        StringHelper.decode("", "")
                    )


                    AdLoader.instance.loadAdSimple(2000, listener = object : AdLoadListener {
                        override fun onAdLoaded(adFlyweight: AdFlyweight) {
                        }

                        override fun onAdFailed() {
                        }
                    }, scope = lifecycleScope)


                }

            }


            val loadingDialog = RewardAdDialog()

            loadingDialog.dismissListener = showAdListener
            loadingDialog.show(requireActivity().supportFragmentManager, StringHelper.decode("", "")
            )
            AdLoader.instance.showAdSimpleStatus(2000)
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

    fun setAdLoadingOf(isLoading: Boolean) {

        val areEqual = BuildInfo.channel() == StringHelper.decode("", "")
        var adId = 1020
        if (areEqual) {
            val bbb = WalletManager
            if (bbb.isAltBannerEnabled()) {
                adId = 1022
            }
            bbb.markBannerRequested()
        }
        AdLoader.instance.loadAdSimple(adId, listener = object : AdLoadListener {
            override fun onAdLoaded(adFlyweight: AdFlyweight) {
                AdLoader.instance.showAdSimpleStatus(1020)
                adFlyweight.showAd(requireActivity(), binding.adContainer, object : AdEventListener {

                    override fun onAdClicked() {
                    }

                    override fun onAdShown() {
                    }
                })
            }

            override fun onAdFailed() {
                adDialog.dismissAllowingStateLoss()
            }
        }, scope = lifecycleScope)

    }
}
