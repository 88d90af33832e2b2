package com.mireto.mobile.ui.pwheel

import android.app.Application
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import app.dialog.BaseRewardDialog
import app.permission.AppContextHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import wheel.WheelViewModel
import java.time.Duration

/** Job: the prize wheel screen — a spin plays, is counted, and offers the task dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WheelScreenTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Test
    fun aSpinIsCountedAndOffersTheTaskDialog() {
        AppContextHolder.setAppContext(app)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = WheelFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        val boxes = fragment.binding.itemList
        boxes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        boxes.layout(0, 0, 1080, 600)
        assertEquals(WheelViewModel.BOX_TIMES.size, boxes.adapter!!.itemCount)

        fragment.binding.contentLayout.performClick()
        var waited = 0
        while (waited < 100 && fragment.childFragmentManager.fragments.none { it is BaseRewardDialog<*> }) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            waited++
        }
        assertTrue(fragment.childFragmentManager.fragments.any { it is BaseRewardDialog<*> })
        assertEquals(WheelViewModel.DAILY_SPINS - 1, WheelViewModel(app).apply { initData() }.spinCount.value)
    }
}
