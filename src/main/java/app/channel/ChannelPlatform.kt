/*
 * Tags that identify each channel source for lookup by platform.
 */
package app.channel

sealed class ChannelPlatform {
    object MetaPlatform:ChannelPlatform()
    object TurboPlatform:ChannelPlatform()
    object ApkPlatform:ChannelPlatform()
    object ProviderPlatform:ChannelPlatform()
}
