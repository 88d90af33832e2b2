package app.assets

import android.content.Context

/** Reads a file shipped in the app's assets. */
object AssetBytes {
    @JvmStatic
    fun readBytes(context: Context, name: String): ByteArray =
        context.assets.open(name).use { it.readBytes() }
}
