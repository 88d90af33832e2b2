/*
 * Passes the shared app context to ChannelMetaLookup for the channel read; that context is null
 * before init.
 */
package app.channel

import app.channelmeta.ChannelMetaLookup

internal class MetaChannelSource : ChannelSource {
    override fun platform() = ChannelPlatform.MetaPlatform

    override fun get(): String? {
        return ChannelMetaLookup.readChannel(ChannelManager.appContext)
    }
}
