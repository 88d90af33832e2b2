/*
 * Reads a whole assets file into memory by forwarding to AssetBytes.readBytes.
 */
package app.asset

import android.content.Context
import app.assets.AssetBytes

/** 读取随包 assets 中的文件 */
object AssetLoader {
    @JvmStatic
    fun read(context: Context, name: String): ByteArray = AssetBytes.readBytes(context, name)
}
