package app.adcore

// A loaded ad as CoinWidgetActivity names it: see ad.cache.AdFlyweight.
typealias AdResult = ad.cache.AdFlyweight
