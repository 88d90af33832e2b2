package com.app.mobile.ui.flop

import android.app.Application
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.flop.FlopFragment
import app.permission.AppContextHolder
import app.settings.AppSettings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Job: flip cards — the screen's nine cards and today's flips. A flip opens the task dialog (RewardAdDialog4),
 * which stops on its hidden colour (Color.parseColor("") at RewardAdDialog4.kt:117): README.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FlopActivityTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Test
    fun theScreenShowsNineCardsAndTodaysFlips() {
        AppContextHolder.setAppContext(app)
        AppSettings.clear() // today's flips are kept there; other tests' values may stand under its key
        val activity = Robolectric.buildActivity(FlopActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<FlopFragment>().single()
        val list = fragment.binding.recyclerView
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertEquals(9, list.adapter!!.itemCount)
        assertEquals("30", fragment.binding.footer.text.toString())
    }
}
