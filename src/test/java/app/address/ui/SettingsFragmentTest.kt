/*
 * Drives the settings tab in a Robolectric activity and checks what clicking each of its three
 * rows does. The first row starts PrivacyActivity, which the test then builds from that same
 * intent to check its version line and that its button starts WebViewActivity. The second row
 * shows the version in a toast, and the third starts a send-to intent with a subject extra.
 * Started intents are taken from the host activity's shadow queue, so each check has to follow its
 * own click.
 */
package app.address.ui

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import DalneVio.PrivacyActivity
import app.webview.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SettingsFragmentTest {
    @Before
    fun setUp() = TravelTestSupport.setUp()

    /** About opens the about page (and its agreement link a web page); version shows the version; feedback a mail. */
    @Test
    fun about_version_feedback() {
        val (controller, tab) = TravelTestSupport.show(SettingsFragment())
        val rows: RecyclerView = tab.binding.rvSettings
        // The count is pinned at three, so positions 0 to 2 below map to about, version and
        // feedback; adding a row would shift these lookups.
        assertEquals(3, rows.adapter!!.itemCount)
        val activity = shadowOf(controller.get())

        // The view holder lookup needs the list laid out, which show's default visible pass
        // provides; otherwise it returns null and the !! fails.
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(neo.android.ctscroge.tjb.R.id.container).performClick()
        val about = activity.nextStartedActivity
        assertEquals(PrivacyActivity::class.java.name, about.component!!.className)
        // Building the page from the captured intent runs it with exactly the extras the settings
        // row put in.
        val page = Robolectric.buildActivity(PrivacyActivity::class.java, about).setup().get()
        assertEquals("版本 1.0.7.3", page.binding.versionText.text.toString())
        page.binding.privacyButton.performClick()
        assertEquals(WebViewActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)

        rows.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<android.view.View>(neo.android.ctscroge.tjb.R.id.container).performClick()
        assertEquals("当前版本：1.0.7.3", ShadowToast.getTextOfLatestToast())

        rows.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<android.view.View>(neo.android.ctscroge.tjb.R.id.container).performClick()
        val feedback = activity.nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, feedback.action)
        assertEquals("意见反馈", feedback.getStringExtra(Intent.EXTRA_SUBJECT))
    }
}
