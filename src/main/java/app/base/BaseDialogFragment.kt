/*
 * Provides a generic base for view-binding dialogs. onCreateView inflates the binding, then
 * onViewCreated sizes and places the window from overridable getters before calling the subclass's
 * initViews. Three listener fields are reachable through several setter and property aliases, and
 * the notifyHost methods forward to the activity only when it is a BaseActivity. Lifecycle hooks
 * log create, show and hide events under getTrackingName while tracking is on. show and showNow
 * add the fragment only when it is not already added, visible or removing.
 */
package app.base

import android.animation.Animator
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.CallSuper
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.viewbinding.ViewBinding
import EllaVio.EventReporter
import app.permission.FeatureSwitch
import app.events.EventNames

abstract class BaseDialogFragment<VB : ViewBinding> : DialogFragment() {
    @JvmField
    var closeDismissListener: CloseDismissListener? = null

    /**
     * Subclasses return false to skip all three EventReporter calls, in onViewCreated, onResume
     * and onPause.
     */
    open fun isTrackingEnabled(): Boolean = true

    @JvmField
    var dismissListener: DismissListener? = null
    @JvmField
    var affirmListener: AffirmListener? = null

    /**
     * This and setDismissListener write the same field, as do the two affirm setters and the two
     * close-dismiss setters; any later call replaces the earlier listener.
     */
    fun setOnDismissListener(listener: DismissListener?) {
        dismissListener = listener
    }


    fun setOnCloseDismissListener(listener: CloseDismissListener?) {
        closeDismissListener = listener
    }

    fun setOnAffirmListener(listener: AffirmListener?) {
        affirmListener = listener
    }

    fun setDismissListener(listener: DismissListener?) {
        dismissListener = listener
    }

    fun setAffirmListener(listener: AffirmListener?) {
        affirmListener = listener
    }

    fun setCloseDismissListener(listener: CloseDismissListener?) {
        closeDismissListener = listener
    }

    fun getDismissListener(): DismissListener? = dismissListener

    // the dismiss listener under the names the wallet pages set it by
    var adCallback: DismissListener?
        get() = dismissListener
        set(value) {
            dismissListener = value
        }

    /**
     * Setting this replaces whatever adCallback or setDismissListener stored.
     */
    var actionListener: DismissListener?
        get() = dismissListener
        set(value) {
            dismissListener = value
        }

    fun getAffirmListener(): AffirmListener? = affirmListener

    fun getCloseDismissListener(): CloseDismissListener? = closeDismissListener

    override fun dismiss() {
        // Returns quietly when the fragment is not added, so a dismiss before show or a repeated
        // dismiss never reaches DialogFragment.
        if (!isAdded) return
        super.dismiss()
    }

    override fun dismissAllowingStateLoss() {
        if (!isAdded) return
        super.dismissAllowingStateLoss()
    }

    /** Cancels the dialog's endless animators, in the order given, when its view goes. */
    fun cancelOnDestroyView(vararg animators: Animator) {
        // viewLifecycleOwner throws until the view exists, so call this from initViews or later.
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) animators.forEach { it.cancel() }
        })
    }

    /**
     * Each notifyHost method does nothing when there is no activity or it is not a BaseActivity.
     */
    fun notifyHostAffirm(){
        (activity as? BaseActivity)?.onAffirm()
    }

    fun notifyHostCancel() {
        (activity as? BaseActivity)?.onCancel()
    }

    fun notifyHostNeutral(){
        (activity as? BaseActivity)?.onNeutral()
    }

    fun notifyHostRefresh(){
        (activity as? BaseActivity)?.onRefresh()
    }

    fun showHint(resource: Int){
        (activity as? BaseActivity)?.showHint(textRes = resource, fm = requireActivity().supportFragmentManager)
    }

    fun showHint(text:String = ""){
        (activity as? BaseActivity)?.showHint(text = text, fm = requireActivity().supportFragmentManager)
    }

    /**
     * Assigned in onCreateView; reading it earlier throws, hence isBindingInitialized.
     */
    lateinit var binding: VB

    fun isBindingInitialized(): Boolean = this::binding.isInitialized

    abstract fun getTrackingName(): String


    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    abstract fun initViews()

    /**
     * These getters are read only once, in onViewCreated, so later changes do not reshape a shown
     * dialog.
     */
    open fun getWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    open fun getHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    open fun getDimAmount(): Float = 0.5f

    open fun getWindowAnimations(): Int = 0

    open fun getXOffset(): Int = 0

    open fun getYOffset(): Int = 0

    open fun getGravity(): Int = Gravity.CENTER

    open fun setCanceledOnTouchOutside(canceled: Boolean) {
        // Does nothing before the dialog exists; dismissEnabled keeps the value for onViewCreated
        // to reapply.
        dialog?.setCanceledOnTouchOutside(canceled)
    }

    // Whether a touch outside closes the dialog (progress dialogs allow it once done)
    var dismissEnabled: Boolean = true
        set(value) {
            field = value
            setCanceledOnTouchOutside(value)
        }

    fun setDimEnabled(enabled: Boolean) {
        if (enabled) {
            dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        } else {
            dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = createBinding(inflater, container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dialog?.window?.apply {
            val layout = attributes.apply {
                width = getWidth()
                height = getHeight()
                gravity = getGravity()
                x = getXOffset()
                y = getYOffset()
            }
            attributes = layout
            setDimAmount(getDimAmount())
            // Zero keeps the window's default animations.
            if (getWindowAnimations() != 0)
                setWindowAnimations(getWindowAnimations())
            // Dim is turned on here unconditionally, so setDimEnabled(false) only takes effect
            // when called after onViewCreated.
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setType(WindowManager.LayoutParams.LAST_APPLICATION_WINDOW)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // a value set before the dialog existed
        if (!dismissEnabled) setCanceledOnTouchOutside(false)
        if (isTrackingEnabled())
            EventReporter.logEvent(EventNames.eventName(getTrackingName(), "_create"))
        // Runs last, once binding is set and the window configured, so subclasses may use both.
        initViews()
    }

    @CallSuper
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The listener receives the hosting activity; requireActivity needs the fragment still
        // attached when this callback arrives.
        dismissListener?.onDismiss(requireActivity())
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so a change to FeatureSwitch.enabled applies the next time the
        // dialog returns to the foreground.
        dialog?.window?.apply {
            // Block screenshots and screen recording while the switch is on
            if (FeatureSwitch.enabled) {
                addFlags(WindowManager.LayoutParams.FLAG_SECURE)
            } else {
                clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }

        }
        if (isTrackingEnabled())
            EventReporter.logEvent(EventNames.eventName(getTrackingName(), "_show"))
    }

    override fun onPause() {
        super.onPause()
        if (isTrackingEnabled())
            EventReporter.logEvent(EventNames.eventName(getTrackingName(), "_hide"))
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // The guard stops a second show from adding the same fragment twice.
            // commitAllowingStateLoss still lets a show after state saving go through, and any
            // exception is swallowed, so the dialog simply does not appear.
            if (!isAdded && !isVisible && !isRemoving) {
                manager.beginTransaction()
                    .add(this, tag)
                    .commitAllowingStateLoss()
            }
        } catch (_: Exception) { }
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        // Unlike show, this commits synchronously and lets exceptions reach the caller.
        if (!isAdded && !isVisible && !isRemoving) {
            manager.beginTransaction()
                .add(this, tag)
                .commitNowAllowingStateLoss()
        }
    }
}
