package imageloader

/** Names some code gives the app's image loader. */
typealias ImageLoaderProvider = app.image.ImageRequestManager
