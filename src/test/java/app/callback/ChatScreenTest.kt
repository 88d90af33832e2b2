package app.callback

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.dialog.BaseRewardDialog
import app.permission.AppContextHolder
import neo.android.ctscroge.tjb.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job: the chat screen — a tapped locked photo offers the reward dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChatScreenTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Test
    fun tappingALockedPhotoInTheChatOffersTheRewardDialog() {
        AppContextHolder.setAppContext(app)
        val intent = Intent(app, ChatActivity::class.java)
        val activity = Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()
        activity.onMessagePosition(2, 1)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.fragments.any { it is BaseRewardDialog<*> })
    }
}
