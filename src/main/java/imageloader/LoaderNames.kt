package imageloader

/** Names some code gives the app's image loader. */
typealias AdFragment = app.image.ImageRequestManager
typealias ImageLoaderProvider = app.image.ImageRequestManager
