/*
 * Reads the channel from the installed APK file with VasDolly, trying the V2 scheme first and
 * falling back to V1 when V2 returns null.
 */
package app.channel

import com.tencent.vasdolly.reader.ChannelReader
import java.io.File

internal class ApkChannelSource : ChannelSource {
    override fun platform() = ChannelPlatform.ApkPlatform
    override fun get(): String? {
        val ap = ChannelManager.appContext?.applicationInfo?.sourceDir?.let { File(it) }
        val channel =  ChannelReader.getChannelByV2(ap)
        return channel ?: ChannelReader.getChannelByV1(ap)
    }
}
