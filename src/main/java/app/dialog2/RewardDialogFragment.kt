/*
 * Shows a full-screen wallet list dialog that reads its data from a view model shared with the
 * host activity. The observer pushes each emitted item list into the adapter and writes the coin
 * and remain amounts into text views, while the adapter's callback passes its argument to
 * WalletManager.switchBet.
 */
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

class WalletListDialogFragment : BaseDialogFragment<WalletDialogBinding>() {

    /**
     * Scoped to the activity, so fragments of that activity share one instance and its data
     * survives dismissing this dialog.
     */
    private val walletItemData: WalletPlaceholder by viewModels(ownerProducer = { requireActivity() })

    private val adapter = WalletAdapter(mutableListOf()) {
        WalletManager.switchBet(it)
    }


    override fun onStart() {
        super.onStart()
        // Runs after super.onStart, each time the dialog starts.
        fullWidth()
        fullHeight()
    }

    override fun WalletDialogBinding.viewBinding() {
        walletList.adapter = adapter
        walletList.layoutManager = LinearLayoutManager(requireActivity())
        btnBack.setOnClickListener { dismiss() } // 返回按钮
        // Tied to viewLifecycleOwner, so updates stop once the dialog's view is destroyed.
        walletItemData.walletPlaceholder.observe(viewLifecycleOwner) { data ->
            // Update UI with the received data
            adapter.updateData(data.items)
            // Update the TextView with the coin amount
            tvCoin.text = data.coinAmount.toString()
            // Update the TextView with the remain amount
            val number = data.remainAmount.toString() + "/"
            // A remainAmount of 3 is shown as "3/".
            tvRemain.text = number
        }
    }


}
