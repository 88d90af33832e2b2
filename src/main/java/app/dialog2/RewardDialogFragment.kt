package app.dialog2

import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.ad.track.shuibian
import app.ads3.AdLoadCallback
import app.api.ApiError
import app.base.BaseDialogFragment
import EllaVio.EventReporter
import app.event.AdStateChange
import app.permission.roundValue
import eventhub.EventHub
import eventhub.ScopedViewModels
import app.task.TaskRewardManager
import com.app.mobile.ui.core.createCashDialog
import app.permission.ToastUtil
import app.ad.track.StringHelper

class RewardDialogFragment : BaseDialogFragment<WalletDialogBinding>() {

    private val walletItemData: WalletPlaceholder by viewModels(ownerProducer = { requireActivity() })

    private val adapter = WalletAdapter(mutableListOf()) {
        WalletManager.switchBet(it)
    }


    override fun onStart() {
        super.onStart()
        fullWidth()
        fullHeight()
    }

    override fun WalletDialogBinding.viewBinding() {
        walletList.adapter = adapter
        walletList.layoutManager = LinearLayoutManager(requireActivity())
        btnBack.setOnClickListener { dismiss() } // 返回按钮
        walletItemData.walletPlaceholder.observe(requireActivity()) { data ->
            // Update UI with the received data
            adapter.updateData(data.items)
            // Update the TextView with the coin amount
            tvCoin.text = data.coinAmount.toString()
            // Update the TextView with the remain amount
            val number = data.remainAmount.toString() + "/"
            tvRemain.text = number
        }
    }


    class AdShowCallback(private val fragment: RewardDialogFragment) : AdLoadCallback {
        override fun onAdLoaded(adFlyweight: AdFlyweight) {
            EventReporter.recordEvent(shuibian("", ""))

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

                        EventReporter.recordEvent(shuibian("", ""))

                        if (fragment.adapter.currentIndex < fragment.adapter.items.size) {
                            WalletManager
                                .requestWithdraw(fragment.adapter.items[fragment.adapter.currentIndex],
                                    object : WithdrawCallback {
                                        override fun onWithdrawResult(
                                            errorCode: WithdrawErrorCode,
                                            item: AdItem,
                                        ) {
                                            EventReporter
                                                .recordEvent(shuibian("", ""))

                                            if (errorCode == WithdrawErrorCode.SUCCESS) {
                                                fragment.notifyHostCancel()

                                                fragment.activity?.let {
                                                    createCashDialog(
                                                        roundValue(
                                                            item.amount / TaskRewardManager.getInstance().rate
                                                        ).toString()
                                                    ).show(
                                                        it.supportFragmentManager,
                                                        shuibian("", "")
                                                    )
                                                }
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
                                                    .recordEvent(shuibian("", ""))

                                                fragment.notifyHostCancel()
                                                ToastUtil.showText(StringHelper.decode("", ""))
                                            }
                                        }
                                    })
                        } else {
                            EventReporter
                                .recordEvent(shuibian("", ""))

                            fragment.notifyHostCancel()
                            ToastUtil.showText(StringHelper.decode("", ""))
                        }
                    }
                },
            )
        }

        override fun onAdFailed() {
            EventReporter.recordEvent(shuibian("", ""))
            fragment.notifyHostCancel()
            ToastUtil.showText(StringHelper.decode("", ""))
        }
    }


}
