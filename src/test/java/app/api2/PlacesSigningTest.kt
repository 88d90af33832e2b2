package app.api2

import app.address.ui.RegionRepository
import java.security.MessageDigest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The signed JSON calls of the places screens: the signing rule, the common parameters, the IP-city call. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PlacesSigningTest {
    @Before
    fun setUp() {
        ServerTestSupport.setUp()
    }

    private fun md5(text: String) =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    /** Key-sorted `k=v` pairs joined by '&' (the two hidden keys, "" here, left out), then the value under the
     *  hidden key appended, MD5 in hex. */
    @Test
    fun signature_isTheMd5OfTheSortedPairsAndTheSecretValue() {
        val body = linkedMapOf<String, Any>("page" to 1, "city" to "北京", "" to "secret", "appid" to "x")
        assertEquals(md5("appid=x&city=北京&page=1secret"), PureRequestClient.signBody(body))
    }

    /** The request's own parameters go in on top of the common ones; the common ones' keys are hidden (all ""),
     *  so they fall together into one entry, the last written: the version code. */
    @Test
    fun commonParameters_carryTheExtras() {
        val params = PureRequestClient.buildCommonParams(mapOf<String, Any>("city" to "北京市", "page" to 1))
        assertEquals("北京市", params["city"])
        assertEquals(1, params["page"])
        val app = ServerTestSupport.app
        assertEquals(app.packageManager.getPackageInfo(app.packageName, 0).versionCode, params[""])
    }

    /** Locating the city by IP: with every parameter key hidden ("") the request holds no key the signature joins,
     *  so signing it fails before anything is sent and no region is set (the job can't run until the keys are known). */
    @Test
    fun ipCity_withTheHiddenKeys_theRequestCannotBeSigned() {
        assertThrows(StringIndexOutOfBoundsException::class.java) { RegionRepository.loadRegions() }
        assertNull(RegionRepository.selectedRegion.value)
    }
}
