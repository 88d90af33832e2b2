package com.b.w.ad.gromore.tencent.s2sbidding.adapter

import ad.cache.FlyweightAd
import ad.model.AdSdkAdapter
import ad.model.SplashAdWrapper
import ad.provider.PlatformTestSupport
import ad.provider.PlatformTestSupport.clickAndClose
import ad.provider.PlatformTestSupport.load
import ad.provider.PlatformTestSupport.show
import ad.provider.ShowRecorder
import app.cluster.PrivacyConfig
import app.cluster.ActivityProvider
import app.cluster.AppContextHolder
import app.cluster.ClusterConfig
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.CustomNetworks
import org.json.JSONArray
import org.json.JSONObject
import android.app.Application
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import sdkstub.BidServer

/**
 * Job: the GroMore custom GDT server-bidding adapters. GroMore (its stand-in) creates them by the class names of
 * the custom-network config the app hands to the mediation; each asks the GDT bid service (a stand-in here).
 */
// the plain Application: these tests start the platforms themselves, not the app's start-up
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GdtS2SCustomerTest {
    private lateinit var bidServer: BidServer

    @Before
    fun setUp() {
        bidServer = BidServer.start()
        GDTS2SRequest.bidUrl = bidServer.bidUrl()
        GDTS2SRequest.callbackUrl = bidServer.callbackUrl()
        CustomNetworks.created.clear()
    }

    @After
    fun tearDown() {
        bidServer.stop()
    }

    @Test
    fun mediationCreatesTheCustomSplashByClassNameAndFallsBackWhenItHasNoBid() {
        val activity = PlatformTestSupport.setUp()
        // the app's custom local config (AppInitializer reads it from an asset) naming the custom networks
        val customConfig = JSONObject().put("custom", JSONArray()
            .put(JSONObject().put("class_name", GdtS2SCustomerSplash::class.java.name).put("adn_slot_id", "gdt-splash-1"))
            .put(JSONObject().put("class_name", GdtS2SCustomerReward::class.java.name).put("adn_slot_id", "gdt-reward-1")))
        AppContextHolder.setConfig(ClusterConfig(ClusterConfig.Builder().setAppName("test").setPrivacyConfig(PrivacyConfig())
            .setActivityGetter(object : ActivityProvider {
                override fun getCurrentActivity() = activity
            }).apply { gromoreCustomLocalConfig = customConfig }))
        PlatformTestSupport.register(1001, AdSdkAdapter())

        val ad = load(1001, 100)
        val custom = CustomNetworks.created.single() as GdtS2SCustomerSplash
        assertEquals("gdt-splash-1", custom.slotId)
        assertTrue(custom.isServerBidding)
        // its bid request can't be made here (the system service names, the request method, the URLs and the
        // JSON keys it uses are hidden strings, "" here): no bid comes, and after its wait GroMore serves its own splash
        assertFalse(custom.loaded)
        assertNull(custom.bid)
        assertTrue(ad is SplashAdWrapper)
        assertEquals(FlyweightAd.PRELOADED, ad.state)

        val heard = ShowRecorder()
        clickAndClose(show(ad, heard))
        assertEquals(listOf(1, 1, 1), listOf(heard.shown, heard.clicked, heard.closed))
    }

    @Test
    fun bidRequestThatCannotBeSentGivesNoBid() {
        PlatformTestSupport.setUp()
        val request = BidRequest(
            "req-1", listOf(Imp("imp-1", 0f, "CNY", null, "gdt-reward-1", 1)),
            App("app2", PlatformTestSupport.app.packageName, "test"),
            Device("ua", null, null, 1920, 1080, 5, "", "", null, "google", "pixel", "android", "15", 1, "zh", DeviceExt("", "")),
            null, Ext("buyer", false, null, null, null, "sdk-info")
        )
        // the request method is a hidden string ("" here): HttpURLConnection refuses it before sending, and
        // requestBid answers "no bid" as for any failed exchange
        assertNull(GDTS2SRequest.requestBid(request))
        assertTrue(bidServer.bidRequests.isEmpty())
    }
}
