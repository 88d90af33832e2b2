/*
 * Holds the app context and the fallback channel that init sets once, and resolves the channel by
 * asking each source in turn, returning the default when none gives a non-empty value. Every
 * source reads appContext, so lookups made before init see a null context and an empty default.
 */
package app.channel

import android.annotation.SuppressLint
import android.content.Context

@SuppressLint("StaticFieldLeak")
object ChannelManager {
    private var initialized = false

    internal var defaultChannel = ""

    var appContext:Context? = null

    // Sources are asked in this order; the first non-empty channel wins.
    private val sources by lazy { arrayOf(
        MetaChannelSource(),
        TurboChannelSource(),
        ApkChannelSource(),
        ProviderChannelSource()
    ) }

    fun getChannel():String {
        for (source in sources) {
            val c = source.get()
            if (!c.isNullOrEmpty()) return c
        }
        return defaultChannel
    }

    // The other forms the callers reach this object and its channel by.
    val instance: ChannelManager get() = this
    val INSTANCE: ChannelManager get() = this
    @get:JvmName("channelValue")
    val channel: String get() = getChannel()

    fun getChannelByPlatform(platform: ChannelPlatform):String {
        val source = sources.find { it.platform() == platform }
        // Unlike getChannel, an empty string from the matched source is returned as is; only a
        // null value or an unmatched platform falls back to the default.
        return source?.get()?: defaultChannel
    }

    fun init(
        context: Context,
        defaultChannel:String) {
        // Later calls are ignored, so the first context and default stay in place.
        if (initialized) return
        initialized = true
        this.defaultChannel = defaultChannel
        this.appContext = context
    }
}
