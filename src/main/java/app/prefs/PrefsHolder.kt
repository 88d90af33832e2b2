package app.prefs

/** The spelling UserManager reaches the app's settings store by (app.settings.AppSettings). */
object PrefsHolder {
    val AppSettings: app.settings.AppSettings get() = app.settings.AppSettings
}
