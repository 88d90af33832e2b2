package com.mobile.assetsfog.decode

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job: the app's assets, read as stored or else from their encrypted copy. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AssetDecoderTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Test
    fun aPlainAssetIsReadAsStored() {
        val text = String(AssetDecoder.readAsset(app, "privacy.html"), Charsets.UTF_8)
        assertTrue(text.contains("<html", ignoreCase = true))
        assertTrue(AssetDecoder.resolveAssetName(app, "privacy.html") == "privacy.html")
    }

    /** An asset stored neither plain nor encrypted can't be read (the encrypted name needs the hidden algorithm). */
    @Test(expected = Exception::class)
    fun aMissingAssetFails() {
        AssetDecoder.readAsset(app, "no-such-asset.json")
    }
}
