/*
 * Suspends collecting AppInitializer.initFlow, passing every emitted flag to a BooleanCollector
 * for the owner.
 */
package app.startup

import app.ad.track.AppInitializer

class SharedFlowCollector(private val owner: SplashActivity) {

    suspend fun collectFlow() {
        val flow = AppInitializer.initFlow
        flow.collect(BooleanCollector(owner))
    }
}
