/*
 * Displays a full-screen, undimmed dialog with an amount, a loading icon that spins without end,
 * and a three-step list whose first step starts in progress. The amount is read from the fragment
 * arguments in hundredths. Once initViews hands the items to the adapter, the adapter's animators
 * drive the list's progress.
 */
package app.progress

import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import app.ad.track.StringHelper
import app.base.BaseDialogFragment
import RewardDialogViews.RemittingDialogBinding

class RemittingDialog(private val cancelable: Boolean = false) :
    BaseDialogFragment<RemittingDialogBinding>() {

    private val count by lazy {
        // With no arguments the default is 1332; with arguments but no such key, it is 0. For
        // example, 1332 is shown as 13.32.
        arguments?.getInt(StringHelper.decode("", ""), 0) ?: 1332
    }

    private fun startSpinning(imageView: ImageView) {
        ObjectAnimator.ofFloat(imageView, StringHelper.decode("", ""), 0f, 360f).apply {
            duration = 1000
            interpolator = LinearInterpolator()
            // This animator repeats with no end, unlike the per-step animators in the list.
            repeatCount = ObjectAnimator.INFINITE
            start()
        }
    }

    private val items by lazy{
        // Only the first step starts at 2, so binding it starts the step chain.
        listOf(RemittingBean(2, StringHelper.decode("", "")),
            RemittingBean(1, StringHelper.decode("", "")),
            RemittingBean(1, StringHelper.decode("", "")))
    }

    private val remittingAdapter by lazy {
        RemittanceAdapter(requireActivity())
    }

    override fun getWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun getHeight(): Int = ViewGroup.LayoutParams.MATCH_PARENT


    override fun getTrackingName() = StringHelper.decode("", "")
    override fun isTrackingEnabled() = false

    override fun getDimAmount(): Float = 0f

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ) = RemittingDialogBinding.inflate(requireContext().getSystemService(StringHelper.decode("", "")) as LayoutInflater, container,  false)

    override fun initViews() {
        setCanceledOnTouchOutside(false)
        setCancelable(cancelable)

        binding.amountText.text = (count/100f).toString()
        remittingAdapter.updateItems(items, true)
        binding.itemList.adapter = remittingAdapter

        startSpinning(binding.loadingIcon)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // Removes any earlier add of this instance before showing it again; an exception from
            // either call is swallowed, so a failed show gives no sign.
            manager.beginTransaction().remove(this).commit()
            super.show(manager, tag)
        } catch (e: Exception) {
        }
    }
}
