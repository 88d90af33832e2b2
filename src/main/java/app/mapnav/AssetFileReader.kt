package app.mapnav

import android.content.Context
import app.assets.AssetBytes

/** Reads an asset as UTF-8 text once and keeps it for the next callers. */
object AssetFileReader {
    private val cache = HashMap<String, String>()

    @JvmStatic
    @Synchronized
    fun loadCachedText(context: Context, name: String): String =
        cache.getOrPut(name) { AssetBytes.readBytes(context, name).toString(Charsets.UTF_8) }
}
