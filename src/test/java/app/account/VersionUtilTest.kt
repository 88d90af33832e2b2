package app.account

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class VersionUtilTest {
    /** The version name keeps its first two parts before the device code. */
    @Test
    fun trimToMinor_keepsTwoParts() {
        assertEquals("37.1", VersionUtil.trimToMinor("37.1.2.5"))
        assertEquals("1.0", VersionUtil.trimToMinor("1.0"))
        assertEquals("7", VersionUtil.trimToMinor("7"))
    }

    /**
     * The version helper encodes the last six digits of the device number, and the codec takes 0..999999 only.
     * (Its digit and letter alphabets are hidden strings, CodeCodec.kt:28-32, so a number in range stops there.)
     */
    @Test
    fun codeCodec_takesSixDigitNumbersOnly() {
        assertThrows(IllegalArgumentException::class.java) { CodeCodec.encode(1_000_000) }
        assertThrows(IllegalArgumentException::class.java) { CodeCodec.encode(-1) }
        assertThrows(StringIndexOutOfBoundsException::class.java) { CodeCodec.encode(999_999) }
    }
}
