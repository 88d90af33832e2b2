package app.dialog2

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.account.StateListener
import app.ads3.AdLoadCallback
import app.agreement.model.SystemLauncher
import app.ad.track.StringHelper
import app.event.AdStateChange
import ad.cache.AdFlyweight
import com.binioter.guideview.Component

// Helpers of WalletWithdrawFragment (the withdraw dialog).

/** An ad-load callback with nothing to do by default: the page overrides what it needs. */
abstract class AdLoadCallbackImpl : AdLoadCallback {
    override fun onAdLoaded(adFlyweight: AdFlyweight) {}

    override fun onAdFailed() {}
}

/** After the WeChat login from the withdraw dialog: back to the app's launcher page, and the home page listens again. */
class LoginResultCallback(private val fragment: WalletWithdrawFragment) : StateListener {
    override fun onShow() {
        SystemLauncher.launchLauncher(fragment.requireActivity(), StringHelper.decode("", ""))
        WalletManager.pollingActive = true
    }

    override fun onHide() {
        SystemLauncher.launchLauncher(fragment.requireActivity(), StringHelper.decode("", ""))
        WalletManager.pollingActive = true
    }
}

/** A task finished while the dialog is open: the coins it gave are shown (the task's coins dialog). */
class ReportShowEvent(private val event: AdStateChange, private val fragment: WalletWithdrawFragment) {
    fun run() {
        if (event.type == StringHelper.decode("", "")) {
            fragment.updateCoin(event.coins)
        }
    }
}

/** Shows the coins dialog of a finished task over the withdraw dialog. */
class CoinUpdateTask(private val coinNum: Int, private val fragment: WalletWithdrawFragment) {
    fun run() {
        fragment.ShowCoinDialogAction(coinNum)()
    }
}

/** The guide's hint under the highlighted withdraw items. */
class GuideHighlightComponent : Component {
    override fun getView(inflater: LayoutInflater): View = TextView(inflater.context).apply {
        text = "选择一个金额，看完视频就能提现"
        setTextColor(0xFFFFFFFF.toInt())
        textSize = 16f
    }

    override fun getAnchor(): Int = Component.ANCHOR_BOTTOM

    override fun getFitPosition(): Int = Component.FIT_CENTER

    override fun getXOffset(): Int = 0

    override fun getYOffset(): Int = 10
}
