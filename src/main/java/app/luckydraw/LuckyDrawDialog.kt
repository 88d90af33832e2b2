/*
 * Shows a full-screen lucky-draw dialog that runs a draw through its view model and, once the draw
 * reports completion, opens a follow-up dialog and closes itself. The companion's show fetches a
 * payment policy first. It keeps the first wallet config only when that config qualifies, and
 * passes it and an optional ad item to the dialog as string arguments. initViews reads those
 * arguments back, binds the adapter to the view model's flows and totals withdraw records. It also
 * starts the blinking and entrance animations. A confirm click works out the coins and starts the
 * draw, and onFinished then picks which dialog follows.
 */
package app.luckydraw

import app.ad.track.StringHelper
import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.event.AdStateChange
import app.base.BaseDialogFragment
import app.base.GridSpacingDecoration
import app.databinding.LuckyDrawDialogBinding
import app.dialog2.AdItem
import app.dialog2.InitDb
import app.dialog2.WalletItemData
import app.dialog2.WalletManager
import app.dialog2.WalletResultListener
import app.dialog2.fromJson
import app.dialog2.parseSection
import app.dialog2.sectionToJson
import app.dialog2.toAdItem
import app.dialog2.toJson
import app.dialog2.findItems
import eventhub.EventHub
import eventhub.ScopedViewModels
import app.logger.Logger.AdLogger as AppLogger
import app.permission.ToastUtil
import app.progress.Callback
import com.app.mobile.ui.core.R
import com.app.mobile.ui.core.getUserType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * The dialog passes itself to startDraw as the Callback, so onFinished is where the draw result
 * leads to the next dialog.
 */
class LuckyDrawDialog : BaseDialogFragment<LuckyDrawDialogBinding>(), Callback {

    override fun getWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT
    override fun getHeight(): Int = ViewGroup.LayoutParams.MATCH_PARENT
    override fun getDimAmount(): Float = 0f
    override fun getTrackingName(): String = StringHelper.decode("", "")

    /**
     * This is lazy because requireContext needs an attached fragment, and the adapter is first
     * touched in initViews.
     */
    private val adapter by lazy { RatingAdapter(requireContext()) }
    private val viewModel: LuckyDrawViewModel by viewModels()
    private var walletItemData: WalletItemData? = null
    private var withdrawItem: AdItem? = null
    /**
     * This holds 3000 for every unused withdraw record whose value is 30, since each adds 30 *
     * 100. It is added to the config coin when the confirm click compares it against the ad count.
     */
    private var withdrawCount = 0

    /**
     * This is set by the confirm click and read in onFinished to choose between the withdrawal
     * dialogs and the plain animated dialog.
     */
    var withdrawing = false

    override fun initViews() {
        // The companion's show stores these strings. An absent value is stored as the text "null"
        // because toString is called on a null-safe result.
        withdrawItem = fromJson(arguments?.getString(M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", "")))
        walletItemData = parseSection(arguments?.getString(M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", "")))
        binding.recyclerView.adapter = adapter
        val spacing = resources.getDimension(R.dimen.Gwwww66wG7).toInt()
        binding.recyclerView.addItemDecoration(GridSpacingDecoration(3, spacing, spacing, false))

        // launchWhenCreated collects only while the lifecycle is at least CREATED. The scope
        // cancels the collection on destroy.
        lifecycleScope.launchWhenCreated {
            viewModel.luckyItems.collect { adapter.addItems(it) }
        }

        lifecycleScope.launchWhenCreated {
            viewModel.selectedIndex.collect { adapter.setSelectedIndex(it) }
        }

        lifecycleScope.launchWhenCreated {
            // Every emitted list is added to the running total. For example, two unused records
            // with value 30 add 6000.
            InitDb.instance.getWithDrawDao().observeAll().collect {
                it.forEach { item ->
                    if (!item.used && item.value == 30) {
                        withdrawCount += item.value * 100
                    }
                }
            }
        }

        binding.confirmButton.setOnClickListener(this::onConfirmClick)
        binding.closeButton.setOnClickListener(this::onCloseClick)

        // alternate the two highlight views every 250 ms
        lifecycleScope.launchWhenCreated {
            // The loop has no exit of its own and stops only when the lifecycle scope is
            // cancelled.
            delay(250)
            while (true) {
                binding.apply {
                    if (frontView.visibility == View.VISIBLE) {
                        frontView.visibility = View.INVISIBLE
                        backView.visibility = View.VISIBLE
                    } else {
                        frontView.visibility = View.VISIBLE
                        backView.visibility = View.INVISIBLE
                    }
                }
                delay(250)
            }
        }

        // start entrance animation
        ValueAnimator.ofFloat(0.3f, 1f)
            .apply {
                // Content scales and fades from 0.3 to 1 over 300 ms. The overshoot interpolator
                // briefly carries the value past 1 for a bounce.
                addUpdateListener(this@LuckyDrawDialog::onEnterAnimationUpdate)
                interpolator = OvershootInterpolator()
                duration = 300
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) = Unit

                    // The pulsing confirm button starts only after the entrance finishes, so the
                    // two animations never overlap.
                    override fun onAnimationEnd(animation: Animator) = scaleAnimator.start()

                    override fun onAnimationCancel(animation: Animator) = Unit

                    override fun onAnimationRepeat(animation: Animator) = Unit
                })
                start()
            }
    }

    /**
     * The confirm button pulses between full size and 90%, reversing forever, until the confirm
     * click cancels it.
     */
    private val scaleAnimator by lazy {
        ValueAnimator.ofFloat(1f, 0.9f).apply {
            addUpdateListener {
                (it.animatedValue as Float).let { v ->
                    binding.confirmButton.scaleX = v
                    binding.confirmButton.scaleY = v
                }
            }
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
        }
    }

    private fun onConfirmClick(view: View) {
        // Disabling the button blocks a second draw while the first one runs.
        view.isEnabled = false
        // Cancelling leaves the last animated scale, so the scale is reset to 1 explicitly.
        scaleAnimator.cancel()
        binding.confirmButton.scaleX = 1f
        binding.confirmButton.scaleY = 1f
        val count = (walletItemData?.coin ?: 0) + withdrawCount

        val wallet = WalletManager
        // Withdrawal is attempted only when the combined count is below the current ad count. For
        // example, coin 50 plus 3000 against an ad count of 3100 gives true.
        withdrawing = count < wallet.adCountState.value
        AppLogger.log("count=$withdrawCount=====value=${wallet.adCountState.value}=======isWithDraw=$withdrawing")
        // When the config allows withdrawal and withdrawing is true, this works out to coin / 100,
        // truncated. Otherwise it is 0. For example, coin 250 gives 25000 / 10000f = 2.5, which
        // becomes 2.
        val luckyCoins: Int = (((if (walletItemData?.additional?.canWithDraw == true && withdrawing) walletItemData?.coin
            ?: 0 else 0) * 100) / 10000f).toInt()

        AppLogger.log("Wallet.withdraw ===================== walletItemData = $walletItemData" + ",LuckyDrawDialog lucky coins = $luckyCoins")
        viewModel.startDraw(luckyCoins, this)

        // The ad count is consumed on every confirm, whether or not a withdrawal happens. An
        // AdStateChange is then posted under its class name.
        wallet.decrementAdCount()
        val serviceLocator = ScopedViewModels
        val be = serviceLocator.getViewModel(EventHub::class.java)
        be.post(AdStateChange::class.java.name, AdStateChange("", 0), 0)
    }

    private fun onCloseClick(view: View) {

        dismissAllowingStateLoss()
    }

    /**
     * The same animated value drives scale and alpha together, so the content grows and fades in
     * as one.
     */
    private fun onEnterAnimationUpdate(animation: ValueAnimator) {
        val progress = animation.animatedValue as Float
        binding.contentView.scaleX = progress
        binding.contentView.scaleY = progress
        binding.contentView.alpha = progress
    }

    /**
     * There are three outcomes. Withdrawing with no ad item stores a record and shows a dialog for
     * the first matching record. Withdrawing with an ad item shows a dialog for that item.
     * Anything else shows the animated dialog.
     */
    override fun onFinished() {
        if (walletItemData != null && withdrawing) {
            if (withdrawItem == null) {
                // The database insert and lookup run on the IO dispatcher, off the main thread.
                lifecycleScope.launch(Dispatchers.IO) {
                    walletItemData?.let {
                        val rewardInfoDao = InitDb.instance.getWithDrawDao()
                        rewardInfoDao.insert(toAdItem(it))
                    }
                    delay(500)
                    val items = walletItemData?.additional?.flag?.let {
                        InitDb.instance.getWithDrawDao().findItems(it)
                    }
                    // The dialog shows only once the fragment is resumed. If no records match the
                    // config's flag, nothing follows and the dialog just dismisses.
                    lifecycleScope.launchWhenResumed {
                        if (!items.isNullOrEmpty()) {
                            if (getUserType() == M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", "")) {
                                val dialog = WithdrawConfirmDialog.newInstance(items[0])
                                dialog.show(requireActivity().supportFragmentManager, M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""))
                            } else {
                                val dialog = WithdrawLoadingDialogFragment.newInstance(items[0])
                                dialog.show(requireActivity().supportFragmentManager, M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""))
                            }
                        }
                    }
                    dismissAllowingStateLoss()
                }
            } else {
                lifecycleScope.launchWhenResumed {
                    delay(500)
                    // The user type decides whether the confirm dialog or the loading dialog opens
                    // for the ad item.
                    if (getUserType() == M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", "")) {
                        val dialog = WithdrawConfirmDialog.newInstance(withdrawItem!!)
                        dialog.show(requireActivity().supportFragmentManager, M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""))
                    } else {
                        val dialog = WithdrawLoadingDialogFragment.newInstance(withdrawItem!!)
                        dialog.show(requireActivity().supportFragmentManager, M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""))
                    }
                    dismissAllowingStateLoss()
                }
            }

        } else {
            // This runs when there is no wallet config or withdrawal was not attempted, and the
            // animated dialog replaces this one after 500 ms.
            lifecycleScope.launchWhenResumed {
                delay(500)
                val animatedDialogFragment = AnimatedDialogFragment()
                animatedDialogFragment.show(
                    requireActivity().supportFragmentManager,
                    M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", "")
                )
                dismissAllowingStateLoss()
            }
        }

    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): LuckyDrawDialogBinding {
        return LuckyDrawDialogBinding.inflate(inflater, container, false)
    }

    companion object {
        /**
         * This flag drops repeat calls while a policy fetch is in flight. Both callbacks clear it.
         */
        private var isShowing = false
        fun show(fragmentManager: FragmentManager, fakeNoviceWalletItemData: AdItem? = null) {
            AppLogger.log("0-isShowing:$isShowing")
            if (!isShowing) {
                isShowing = true
                // The fetch runs in GlobalScope, so it is not tied to any fragment or activity
                // lifecycle.
                GlobalScope.launch {
                    AppLogger.log("1-isShowing:$isShowing")
                    AppLogger.log("3-isShowing:$isShowing")
                    WalletManager.fetchPaymentPolicy(object : WalletResultListener {
                        override fun onSuccess() {
                            val wallet = WalletManager
                            var walletItemData = wallet.getFirstConfig()
                            // The config is kept only if it allows withdrawal, has remaining count
                            // above 0 and the ad count covers its coin. For example, coin 200
                            // against an ad count of 150 discards it.
                            if (walletItemData?.additional?.canWithDraw == true && walletItemData != null && walletItemData!!.remain > 0 && wallet.adCountState.value >= walletItemData!!.coin) {
                                walletItemData = wallet.getFirstConfig()
                            } else {
                                walletItemData = null
                            }
                            LuckyDrawDialog().apply {
                                val args = Bundle()
                                // A discarded config is written as the text "null", the same as an
                                // absent ad item below.
                                args.putString(M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""), walletItemData?.let { sectionToJson(it) }.toString())
                                args.putString(M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""), fakeNoviceWalletItemData?.toJson().toString())

                                arguments = args
                                show(fragmentManager, M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""))
                            }
                            // The flag is cleared right after show, so the next call can fetch
                            // again.
                            isShowing = false
                        }

                        override fun onFailed() {
                            ToastUtil.showText(StringHelper.decode("", ""))
                            isShowing = false
                            AppLogger.log("2-isShowing:$isShowing")
                        }
                    })
                }
            }
        }
    }

}
