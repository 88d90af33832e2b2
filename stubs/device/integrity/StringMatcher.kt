// A stand-in for the string test of the device-integrity/reporting SDK (device.integrity), not that SDK: written from
// the app's one call (FileUtils' file-type checks).
package device.integrity

import app.ad.track.StringHelper

object StringMatcher {
    /**
     * True when [text] ends with the suffix [suffixCipher]/[suffixKey] stands for (compared ignoring case when
     * [ignoreCase]); the other arguments repeat the call's receiver and defaults and are not read.
     */
    @JvmStatic
    fun matches(
        suffixCipher: String, suffixKey: String, text: String, cipher2: String, key2: String, text2: String,
        ignoreCase: Boolean, flags: Int, extra: Any?
    ): Boolean = text.endsWith(StringHelper.decode(suffixCipher, suffixKey), ignoreCase)
}
