/*
 * Dialog base that stores one WalletItemCallback in host and exposes it under several setter and
 * property names that all share that field. itemClickListener forwards to the inherited
 * dismissListener.
 */
package app.base

import androidx.viewbinding.ViewBinding
import app.dialog2.WalletItemCallback

abstract class HostedBindingAdapter<VB : ViewBinding> : BaseDialogFragment<VB>() {
    @JvmField
    var host: WalletItemCallback? = null

    fun setHost(listener: WalletItemCallback?) {
        host = listener
    }

    // the host under the other names the wallet pages set it by
    var withdrawListener: WalletItemCallback?
        get() = host
        set(value) {
            host = value
        }

    /**
     * The JVM setter is renamed because its default name would clash with setWalletItemCallback
     * below.
     */
    @set:JvmName("assignWalletItemCallback")
    var walletItemCallback: WalletItemCallback?
        get() = host
        set(value) {
            host = value
        }

    fun setWalletItemCallback(listener: WalletItemCallback?) {
        host = listener
    }

    // told when the sheet closes
    var itemClickListener: DismissListener?
        get() = dismissListener
        set(value) {
            dismissListener = value
        }

    fun showMessage(text: String) = showHint(text)
}
