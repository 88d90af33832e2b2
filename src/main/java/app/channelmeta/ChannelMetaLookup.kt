package app.channelmeta

import android.content.Context
import android.content.pm.PackageManager

/** Reads the install channel written into the manifest's meta-data ([KEY]); null when there is none. */
object ChannelMetaLookup {
    const val KEY = "CHANNEL"

    fun readChannel(context: Context?): String? {
        context ?: return null
        return try {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData?.get(KEY)?.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }
}
