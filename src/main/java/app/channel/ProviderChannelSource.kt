/*
 * Gets a channel from a content provider call and keeps it both in memory and in private shared
 * preferences, so the provider is called only while neither holds a value. get checks the
 * in-memory value first, then the preferences, and only then calls the provider with the package
 * name and parses its JSON reply.
 */
package app.channel

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import app.ad.track.StringHelper
import org.json.JSONObject

internal class ProviderChannelSource : ChannelSource {
    override fun platform() = ChannelPlatform.ProviderPlatform

    private var cachedChannel: String? = null

    /**
     * Null when there was no app context at first use, and lazy keeps that null, so the value is
     * never stored or read from preferences afterwards.
     */
    private val prefs by lazy { ChannelManager.appContext?.getSharedPreferences(StringHelper.decode("", ""), Context.MODE_PRIVATE) }
    override fun get(): String? {
        if (cachedChannel == null) {
            cachedChannel = prefs?.getString(StringHelper.decode("", ""), null)
        }
        if (cachedChannel == null) {
            try {
                val bundle = Bundle().apply {
                    putString(StringHelper.decode("", ""), ChannelManager.appContext?.packageName)
                }
                val result = ChannelManager.appContext?.contentResolver?.call(
                    Uri.parse(StringHelper.decode("", "")),
                    StringHelper.decode("", ""),
                    null,
                    bundle
                )
                if (result != null) {
                    val response = result.getString(StringHelper.decode("", ""))
                    Log.i(StringHelper.decode("", ""), StringHelper.decode("", "") + response)
                    if (response != null) {
                        val jsonObject = JSONObject(response)
                        // A status field of 0 picks one field and any other value picks another.
                        // Because optString returns an empty string for a missing field,
                        // cachedChannel becomes non-null here and later calls skip the provider.
                        cachedChannel = if (jsonObject.optInt(StringHelper.decode("", "")) == 0)
                            jsonObject.optString(StringHelper.decode("", ""))
                        else
                            jsonObject.optString(StringHelper.decode("", ""))
                        prefs?.edit()?.putString(StringHelper.decode("", ""), cachedChannel)?.apply()
                    }
                }
            } catch (e: Exception) {
                // A failed call or malformed JSON is only logged and leaves cachedChannel null, so
                // the next get retries.
                Log.e(StringHelper.decode("", ""), StringHelper.decode("", "") + e)
            }
        }
        return cachedChannel
    }
}
