/*
 * Keeps a show count, loaded from AppSettings on first use and written back on every increment.
 */
package ads.adapter

import app.settings.AppSettings
import app.ad.track.Strings as StringDecoder

object ShowCounter {
    private val counterKey = StringDecoder.decode("", "")

    var count = AppSettings.instance.getInt(StringDecoder.decode("", ""), 0)
        private set

    fun increment() {
        count++
        AppSettings.instance.putInt(counterKey, count)
    }
}
