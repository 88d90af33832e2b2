// A stand-in for the reporting SDK's config (not that SDK): what the app tells it at init.
package app.report

class ReportConfig(builder: Builder) {
    val appId: String = builder.appId
    val appName: String = builder.appName
    val channel: String = builder.channel
    val debug: Boolean = builder.debug
    val specialChannel: Boolean = builder.specialChannel
    val reportEnabled: Boolean = builder.reportEnabled

    class Builder {
        var appId: String = ""
            private set
        var appName: String = ""
            private set
        var channel: String = ""
            private set
        var debug: Boolean = false
        var specialChannel: Boolean = false
        var reportEnabled: Boolean = true

        fun withAppId(appId: String?) = apply { this.appId = appId.orEmpty() }
        fun withAppName(appName: String?) = apply { this.appName = appName.orEmpty() }
        fun withChannel(channel: String?) = apply { this.channel = channel.orEmpty() }
    }
}
