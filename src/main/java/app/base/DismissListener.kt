package app.base

import androidx.fragment.app.FragmentActivity

/** Told when a BaseDialogFragment is dismissed, with its host activity. */
interface DismissListener {
    fun onDismiss(activity: FragmentActivity)
}
