package ad.interstitial

import androidx.viewbinding.ViewBinding
import app.base.BaseDialogFragment

abstract class BaseBindingFragment<VB : ViewBinding> : BaseDialogFragment<VB>() {
    abstract fun initViews2()

    fun markVisible() {
        FirstTaskManager.isEnabled = true

    }
}
