package imageloading

/** A name some code gives the app's image loader. */
typealias ImageRequestExecutor = app.image.ImageRequestManager
