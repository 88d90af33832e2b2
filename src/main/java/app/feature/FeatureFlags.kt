package app.feature

/** Features this build carries (switched on or off when the app is built). */
object FeatureFlags {
    /** The launcher shortcuts of the remote config (app.shortcut.ShortcutHelper). */
    const val SHORTCUTS = true

    fun isShortcutEnabled(): Boolean = SHORTCUTS
}
