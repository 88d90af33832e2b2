package app.channel

/** The name some code reaches the install channel by: everything hands on to [ChannelManager]. */
object ChannelInfo {
    fun getChannel(): String = app.channel.ChannelManager.getChannel()

    class ChannelManager private constructor() {
        companion object {
            @get:JvmName("instanceValue")
            val instance: app.channel.ChannelManager get() = app.channel.ChannelManager
            fun getInstance(): app.channel.ChannelManager = app.channel.ChannelManager
        }
    }
}
