package app.base

import androidx.fragment.app.FragmentActivity

/** Told once a dialog (the loading screen before an ad) is done: [onConfirm] with its host activity. */
interface DialogActionListener : DismissListener {
    fun onConfirm(activity: FragmentActivity)

    override fun onDismiss(activity: FragmentActivity) = onConfirm(activity)
}
