package ad.cache

// The ad callbacks under the holder name the reward dialogs use (AdCallbacks.X)
object AdCallbacks {
    interface AdEventListener : ad.cache.AdEventListener
}
