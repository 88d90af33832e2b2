package app.permission

/** While enabled, the app's screens and dialogs block screenshots and screen recording (FLAG_SECURE). */
object FeatureSwitch {
    @JvmStatic
    var enabled: Boolean = false
}
