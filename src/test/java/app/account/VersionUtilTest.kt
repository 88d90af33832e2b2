package app.account

import org.junit.Assert.assertEquals
import org.junit.Test

class VersionUtilTest {
    /** The version name keeps its first two parts before the device code. */
    @Test
    fun trimToMinor_keepsTwoParts() {
        assertEquals("37.1", VersionUtil.trimToMinor("37.1.2.5"))
        assertEquals("1.0", VersionUtil.trimToMinor("1.0"))
        assertEquals("7", VersionUtil.trimToMinor("7"))
    }
}
