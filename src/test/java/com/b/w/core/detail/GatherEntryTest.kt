package com.b.w.core.detail

import ad.provider.GdtAdProvider
import ad.provider.PlatformTestSupport
import ad.provider.PlatformTestSupport.load
import android.app.Activity
import app.cluster.PrivacyConfig
import app.cluster.ActivityProvider
import app.cluster.AdTrackListener
import app.cluster.AppContextHolder
import app.cluster.ClusterConfig
import com.qq.e.ads.rewardvideo.RewardVideoAD
import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

/** Job: the ad-detail gathering: a loaded platform ad's details reach the track listener with the load result. */
// the plain Application: these tests start the platforms themselves, not the app's start-up
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GatherEntryTest {
    @Test
    fun loadedGdtAdReportsItsGatheredDetails() {
        val activity = PlatformTestSupport.setUp()
        val results = mutableListOf<Map<*, *>?>()
        // records onAdResult's content map (its 11th argument); other reports are ignored
        val track = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AdTrackListener::class.java)) { _, method, args ->
            if (method.name == "onAdResult" && args[8] == 1) results += args[10] as Map<*, *>?
            if (method.returnType == java.lang.Boolean.TYPE) false else null
        } as AdTrackListener
        AppContextHolder.setConfig(ClusterConfig(ClusterConfig.Builder().setAppName("test").setPrivacyConfig(PrivacyConfig())
            .setTrackListener(track).setActivityGetter(object : ActivityProvider {
                override fun getCurrentActivity(): Activity = activity
            })))
        PlatformTestSupport.register(2, GdtAdProvider())

        load(2, 400)
        val details = results.single()
        assertNotNull(details)
        assertEquals(details, GatherEntry.gather(RewardVideoAD(activity, "pos400", null)))
        assertTrue(details!!.containsKey("bidEcpm"))
    }
}
