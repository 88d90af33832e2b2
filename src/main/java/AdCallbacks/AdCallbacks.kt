package AdCallbacks

// The ad callbacks as WithdrawDialogFragment names them (AdCallbacks.X): see ad.cache.
typealias AdFlyweight = ad.cache.AdFlyweight
typealias AdEventListener = ad.cache.AdEventListener
typealias AdValidator = ad.cache.AdValidator
