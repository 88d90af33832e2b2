package app.base

/** Told when a dialog shown by showDialogByType is closed. */
interface CloseDismissListener {
    fun onClose()
}
