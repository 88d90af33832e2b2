/*
 * Receives the resolved ad configuration, or null when resolution failed.
 */
package app.ads2

import ad.json.AdConfig

interface LoadCallback {
    fun onAdLoaded(adReq: AdConfig?)
}
