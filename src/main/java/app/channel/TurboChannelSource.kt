/*
 * Reads the channel through TurboHelper, passing the shared app context, which is null before
 * init.
 */
package app.channel

import com.kwai.monitor.payload.TurboHelper

internal class TurboChannelSource : ChannelSource {
    override fun platform() = ChannelPlatform.TurboPlatform
    override fun get(): String? {
        return TurboHelper.getChannel(ChannelManager.appContext)
    }
}
