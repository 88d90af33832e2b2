/*
 * Abstract base fragment that fixes the binding type to CommonWebTabBinding and inflates it
 * without attaching it to the container, leaving all other behavior to subclasses.
 */
package app.address.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import app.base.BaseBindingFragment
import app.binding2.CommonWebTabBinding

abstract class CityBindingFragment: BaseBindingFragment<CommonWebTabBinding>() {

    override fun createBinding( inflater: LayoutInflater,  container: ViewGroup?): CommonWebTabBinding {
        return CommonWebTabBinding.inflate(inflater, container, false)
    }
}
