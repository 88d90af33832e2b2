package app.countdown

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.dialog.RewardTestSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job: the "sign 7 days" activity, started as its own start() does. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DailySignTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() = RewardTestSupport.setUp(logIn = false)

    @After
    fun tearDown() = RewardTestSupport.tearDown()

    @Test
    fun theActivityShowsThePeriodAndTheDays() {
        DailySignActivity.start(app)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(DailySignActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(DailySignActivity::class.java, intent).setup().get()
        RewardTestSupport.idle(500)
        // the period starts on the first visit: 7 days, the last one not counted yet
        assertEquals("活动剩余6天", activity.binding.timeText.text.toString())
        assertTrue(activity.binding.countText.text.toString().startsWith("已签到"))
        assertEquals(7, activity.binding.dayList.adapter!!.itemCount)
    }
}
