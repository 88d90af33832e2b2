package app.image

/** The kind of the active network (NetworkUtils). */
enum class NetworkType {
    NONE, WIFI, CELLULAR
}
