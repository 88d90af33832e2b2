/*
 * Feeds ChatRpAdapter a text message and a locked photo message in a laid-out list, then taps the
 * photo and checks the id and position the callback gets. The message is then switched to type 6
 * and the list laid out again, and the photo's drawable must change from the locked picture to the
 * unlocked one.
 */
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

/** Job: the group chat — a locked photo is tapped, a reward ad is offered, the photo is then shown unlocked. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GroupChatTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    /**
     * Measuring and laying out at a fixed 1080x1920 makes the list bind its rows; it is called
     * again after each data change.
     */
    private fun layout(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
    }

    @Test
    fun aLockedPhotoIsTappedThenShownUnlocked() {
        AppContextHolder.setAppContext(app)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val tapped = mutableListOf<Pair<Int, Int>>()
        // The callback receives a message id and the adapter position, and both are collected for
        // the check.
        val adapter = ChatRpAdapter(activity, R.drawable.icon_applock) { id, position -> tapped.add(id to position) }
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(list)
        list.adapter = adapter
        adapter.updateItems(listOf(
            SimpleChatMessage(1, 2, 1, "小王", null, "大家好", null),
            SimpleChatMessage(2, 0, 2, "小李", null, null, null),
        ), true)
        layout(list)

        val photo = list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<ImageView>(R.id.icon_image)
        // The drawable's source resource is read through its shadow, since the image is not drawn
        // here.
        assertEquals(R.drawable.ic_new_photo, shadowOf(photo.drawable).createdFromResId)
        photo.performClick()
        // The photo at position 1 reports id 2.
        assertEquals(listOf(2 to 1), tapped)

        // the reward marks the message rewarded (type 6): the unlocked picture replaces the lock
        adapter.setItemType(1, 6)
        // Laying out again rebinds the changed row, and the lookup below finds its new image.
        layout(list)
        val unlocked = list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<ImageView>(R.id.icon_image)
        // After the change to type 6 the row shows ic_new_download in place of ic_new_photo.
        assertEquals(R.drawable.ic_new_download, shadowOf(unlocked.drawable).createdFromResId)
    }

}
