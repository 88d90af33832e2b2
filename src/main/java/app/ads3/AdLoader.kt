package app.ads3

// The native ad of one reward scene: loads the scene's ad position through AdSlotManager
class AdLoader(val adScene: String, val adPosition: Int) {
    interface AdLoadCallback : app.ads3.AdLoadCallback

    fun load(listener: app.ads3.AdLoadCallback) = AdSlotManager.instance.loadAd(adPosition, listener)
}
