package app.base

/** A CloseDismissListener told as onDismissed(). */
interface PopupListener : CloseDismissListener {
    fun onDismissed()

    override fun onClose() = onDismissed()
}
