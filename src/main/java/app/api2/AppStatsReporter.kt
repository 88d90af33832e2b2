package app.api2

/** The reporting SDK's stats hooks that ParamsProvider calls before reading each device id: they make the SDK flush. */
object AppStatsReporter {
    object AdEventDispatcher {
        fun getStats() = Stats
    }

    object Stats {
        fun track() = app.report.AdEventDispatcher.getInstance().report()
        fun trackField() = app.report.AdEventDispatcher.getInstance().report()
    }
}
