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
import app.model.AdStateChange
import app.brivelin.ToastHelper
import app.permission.AppContext2
import app.permission.roundValue
import app.service.EventBus
import app.service.ServiceLocator
import app.task.TaskRewardManager
import com.app.mobile.ui.core.createCashDialog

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
            EventReporter.beginEvent(shuibian("", ""))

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
                        ToastHelper.showRewardFailed("", "", AppContext2)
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

                        EventReporter.reportEvent(shuibian("", ""))

                        if (fragment.adapter.currentIndex < fragment.adapter.items.size) {
                            WalletManager
                                .requestWithdraw(fragment.adapter.items[fragment.adapter.currentIndex],
                                    object : WithdrawCallback {
                                        override fun onWithdrawResult(
                                            errorCode: WithdrawErrorCode,
                                            item: AdItem,
                                        ) {
                                            EventReporter
                                                .endEvent(shuibian("", ""))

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
                                                    ServiceLocator
                                                        .get(EventBus::class.java)
                                                        .post(
                                                            AdStateChange::class.java.name,
                                                            AdStateChange("", 0),
                                                            0L
                                                        )
                                                    ServiceLocator
                                                        .get(EventBus::class.java)
                                                        .post(
                                                            WalletUpdateEvent::class.java.name,
                                                            WalletUpdateEvent(),
                                                            0L
                                                        )

                                                }
                                            } else {
                                                EventReporter
                                                    .endEvent(shuibian("", ""))

                                                fragment.notifyHostCancel()
                                                ToastHelper.showRewardFailed("", "", AppContext2)
                                            }
                                        }
                                    })
                        } else {
                            EventReporter
                                .endEvent(shuibian("", ""))

                            fragment.notifyHostCancel()
                            ToastHelper.showRewardFailed("", "", AppContext2)
                        }
                    }
                },
            )
        }

        override fun onAdFailed() {
            EventReporter.beginEvent(shuibian("", ""))
            fragment.notifyHostCancel()
            ToastHelper.showRewardFailed("", "", AppContext2)
        }
    }


}
