package app.base

/** Told when the user confirms a dialog, with the value it confirms. */
interface AffirmListener {
    fun onAffirm(value: String)
}
