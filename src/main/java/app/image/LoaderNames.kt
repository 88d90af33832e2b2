package app.image

/** Names some code gives the app's image loader. */
typealias ImageLoader = ImageRequestManager
typealias ImageLoaders = ImageRequestManager
