package neo.android.ctscroge.tjb.main

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import app.address.ui.FunctionPagerAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The main screen: its tab bar and the page of each tab. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    // the crash reporter the app starts stays the JVM's handler after a test: give the next test the one before
    private val handlerBefore = Thread.getDefaultUncaughtExceptionHandler()

    @org.junit.After
    fun restoreHandler() = Thread.setDefaultUncaughtExceptionHandler(handlerBefore)


    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun choosingEachTabShowsItsPage() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val tabs = main.binding.tabMain
        val items = (main.binding.mainPager.adapter as FunctionPagerAdapter).items
        assertEquals(4, tabs.tabCount)
        assertEquals(4, items.size)

        for (position in (0 until tabs.tabCount).reversed()) {
            tabs.getTabAt(position)!!.select()
            idle()
            assertEquals(position, main.binding.mainPager.currentItem)
            val shown: Fragment = main.supportFragmentManager.fragments.single { it.isResumed && it.isVisible }
            assertEquals(items[position].tabFragment.javaClass, shown.javaClass)
            assertTrue(shown.view!!.isShown)
        }
    }

    /** A main screen that is destroyed leaves no observer on the app's process lifecycle behind. */
    @Test
    fun aDestroyedMainScreenLeavesNoProcessObserver() {
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        val counts = List(2) {
            Robolectric.buildActivity(MainActivity::class.java).setup().also { idle() }.pause().stop().destroy()
            idle()
            process.observerCount
        }
        assertEquals(counts[0], counts[1])
    }
}
