package app.base

import androidx.viewbinding.ViewBinding
import app.dialog2.WithdrawClickListener

abstract class HostedBindingAdapter<VB : ViewBinding> : BaseDialogFragment<VB>() {
    var host: WithdrawClickListener? = null
}
