/*
 * Shows a dialog built from the LetterIndexDialogBinding layout and prepares its letter list by
 * calling setup on it in initViews.
 */
package app.mapnav

import app.ad.track.Strings
import app.base.BaseDialogFragment
import app.databinding.LetterIndexDialogBinding
import android.view.LayoutInflater
import android.view.ViewGroup

class LetterIndexFragment : BaseDialogFragment<LetterIndexDialogBinding>() {
    override fun getTrackingName() = Strings.StringHelper.decode("", "")

    override fun getHeight() = -1

    override fun initViews() {
        binding.letterList.setup()
    }

    /**
     * attachToParent is false, so the root view is returned to the fragment instead of being added
     * to container.
     */
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) = LetterIndexDialogBinding.inflate(inflater, container, false)
}
