/*
 * A bottom-anchored dialog with a no and a yes button. Each click records an event named from the
 * tracking name plus a suffix, then forwards to an optional listener. The listener is set through
 * setEmpowerListener or setOnConfirm, and the fragment-scoped view model is exposed to callers.
 */
package app.dialog2

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.base.AppResourceViewModel
import app.base.BaseDialogFragment
import app.events.EventNames
import app.ad.track.Strings as StringDecoder
import EllaVio.EventReporter

class EmpowerFragment : BaseDialogFragment<RewardDialogViews.PlanEditorActivity>() {

    // one action: the callers that only confirm pass it as a lambda
    fun interface OnEmpowerClickListener {
        fun onConfirm()
        /**
         * The empty default means listeners built from a lambda ignore the no button.
         */
        fun cancel() {}
    }

    /**
     * The model is scoped to this fragment and created lazily on first access.
     */
    private val viewModel: AppResourceViewModel by viewModels()

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): RewardDialogViews.PlanEditorActivity {
        return RewardDialogViews.PlanEditorActivity.inflate(inflater, container, false)
    }

    override fun getTrackingName(): String = StringDecoder.decode("", "")

    override fun initViews() {
        binding.noButton.setOnClickListener { onCancelClick(it) }
        binding.yesButton.setOnClickListener { onYesClick(it) }
    }

    override fun getGravity(): Int = Gravity.BOTTOM

    private fun onYesClick(view: View?) {
        EventReporter.recordEvent(
            EventNames.eventName(
                getTrackingName(),
                "_click_y"
            )
        )
        // If no listener is set, the click only records its event.
        empowerListener?.onConfirm()
    }

    /**
     * This stays null until a setter runs, and each setter call replaces the previous listener.
     */
    private var empowerListener: OnEmpowerClickListener? = null


    private fun onCancelClick(view: View?) {
        EventReporter.recordEvent(
            EventNames.eventName(
                getTrackingName(),
                "_click_n"
            )
        )
        empowerListener?.cancel()
    }

    fun getEmpowerViewModel(): AppResourceViewModel {
        return viewModel
    }

    fun setEmpowerListener(onclickEmpowerListener: OnEmpowerClickListener) {
        empowerListener = onclickEmpowerListener
    }

    /**
     * The lambda becomes onConfirm, so cancel keeps its no-op default.
     */
    fun setOnConfirm(onConfirm: () -> Unit) = setEmpowerListener { onConfirm() }
}
