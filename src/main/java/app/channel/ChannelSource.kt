/*
 * One channel origin: its platform tag and a nullable channel read.
 */
package app.channel

internal interface ChannelSource {
    fun platform():ChannelPlatform
    fun get():String?
}
