package app.base

import androidx.fragment.app.FragmentActivity

/** Told once a dialog's closing animation is over (the dialog dismissed), with its host activity. */
interface AdCallback : DismissListener {
    fun onAnimatorEnd(activity: FragmentActivity)

    override fun onDismiss(activity: FragmentActivity) = onAnimatorEnd(activity)
}
