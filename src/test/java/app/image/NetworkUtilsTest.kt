/*
 * Tests two NetworkUtils helpers. readTextFile must return the same text for a UTF-8 file whether
 * or not the file starts with a byte-order mark. getLocalIpAddress(true) must not return the IPv4
 * loopback address.
 */
package app.image

import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job: the network/file info helpers: a text file is read without its UTF-8 byte-order mark. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NetworkUtilsTest {

    @Test
    fun readTextFileDropsTheByteOrderMark() {
        val withBom = File.createTempFile("bom", ".txt").apply {
            // EF BB BF is the UTF-8 byte-order mark. Only the text after it may be returned.
            writeBytes(byteArrayOf(0xef.toByte(), 0xbb.toByte(), 0xbf.toByte()) + "北京南".toByteArray())
        }
        val plain = File.createTempFile("plain", ".txt").apply { writeText("G1 09:00") }
        assertEquals("北京南", NetworkUtils.readTextFile(withBom.path))
        assertEquals("G1 09:00", NetworkUtils.readTextFile(plain.path))
    }

    @Test
    fun theIpv4AddressIsNotTheLoopback() {
        val ip = NetworkUtils.getLocalIpAddress(true)
        assertEquals(false, ip == "127.0.0.1")
    }
}
