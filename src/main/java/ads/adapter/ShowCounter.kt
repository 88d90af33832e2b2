package ads.adapter

import PrefsHolder.AppSettings
import strings.StringDecoder

object ShowCounter {
    private val counterKey = StringDecoder.decode("", "")

    var count = AppSettings.instance.getInt(StringDecoder.decode("", ""), 0)
        private set

    fun increment() {
        count++
        AppSettings.instance.putInt(counterKey, count)
    }
}
