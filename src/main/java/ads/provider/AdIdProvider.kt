/*
 * Contract: synchronous availability check plus callback-based advertising-ID fetch.
 */
package ads.provider

interface AdIdProvider {
    fun isAvailable(): Boolean
    fun fetchAdvertisingId(getter: IdCallback?)
}
