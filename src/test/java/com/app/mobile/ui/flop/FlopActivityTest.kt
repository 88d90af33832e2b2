package com.app.mobile.ui.flop

import android.app.Application
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.dialog.BaseRewardDialog
import app.flop.FlopFragment
import app.permission.AppContextHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** Job: flip cards — nine cards, each flip behind the task dialog, today's flips counted down. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FlopActivityTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Test
    fun aFlippedCardUsesOneOfTodaysFlipsAndOffersTheTaskDialog() {
        AppContextHolder.setAppContext(app)
        val activity = Robolectric.buildActivity(FlopActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<FlopFragment>().single()
        val list = fragment.binding.recyclerView
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertEquals(9, list.adapter!!.itemCount)
        assertEquals("30", fragment.binding.footer.text.toString())

        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.icon_image).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))

        assertEquals("29", fragment.binding.footer.text.toString())
        assertTrue(fragment.adapter.currentList[0].flopped)
        assertTrue(fragment.childFragmentManager.fragments.any { it is BaseRewardDialog<*> })
    }
}
