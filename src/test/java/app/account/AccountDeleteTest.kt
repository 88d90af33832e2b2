/*
 * Runs the account-deletion path of MainActivity2 against the local server. setUp resets the
 * server and clears the cached login state and user, and tearDown stops the server, so each test
 * starts logged out. The first test logs in and checks the account list. It then starts the
 * deletion through onCancel and waits for the server record to go and a launcher intent to start.
 * The second test calls onCancel with nobody logged in and checks that the request was still sent
 * but no relaunch followed.
 */
package app.account

import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api2.ServerTestSupport
import kotlinx.coroutines.GlobalScope
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.LocalServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountDeleteTest {
    @Before
    fun setUp() {
        ServerTestSupport.setUp()
        // Both values are shared singleton state; without the reset, a login left by an earlier
        // test would carry over.
        UserManager.loginState.value = false
        UserManager.userInfo.value = null
    }

    @After
    fun tearDown() {
        LocalServer.stop()
    }

    /** The account centre lists its four items; confirming the deletion removes the account and relaunches the app. */
    @Test
    fun confirmDeletion_deletesTheAccountAndRelaunches() {
        var shown = false
        UserManager.login(GlobalScope, 1, "code-del", object : StateListener {
            override fun onShow() {
                shown = true
            }
        })
        ServerTestSupport.await("the login") { shown }
        ServerTestSupport.await("the user") { UserManager.getUserInfo() != null }
        // Kept before the deletion, because the cached user is cleared afterwards and the server
        // lookup needs this id.
        val openid = UserManager.getUserInfo()!!.openid

        val activity = Robolectric.buildActivity(MainActivity2::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(neo.android.ctscroge.tjb.R.id.recycler_view)
        // RecyclerView creates view holders only after measure and layout, so the list is laid out
        // at 1080 by 1920 before position 3 is looked up.
        list.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)
        )
        list.layout(0, 0, 1080, 1920)
        assertEquals(4, list.adapter!!.itemCount)
        val last = list.findViewHolderForAdapterPosition(3)!!.itemView
        assertEquals("注销账号", last.findViewById<TextView>(neo.android.ctscroge.tjb.R.id.title).text.toString())

        activity.onCancel() // what the confirm button of the deletion sheet calls
        ServerTestSupport.await("the deletion") { LocalServer.user(openid) == null }
        ServerTestSupport.await("the relaunch") { shadowOf(ServerTestSupport.app).peekNextStartedActivity() != null }
        val relaunch = shadowOf(ServerTestSupport.app).nextStartedActivity
        assertEquals(activity.packageName + ".action.LAUNCHER", relaunch.action)
        // The session built from the current common params no longer maps to any user on the
        // server.
        assertNull(LocalServer.sessionUser(app.api2.ParamsProvider.buildCommonParams()))
        assertFalse(UserManager.isLoggedIn())
        assertNull(UserManager.getUserInfo())
    }

    /** No user is cached or logged in: the server refuses the deletion (404, no data) and the app keeps its screen. */
    @Test
    fun refusedDeletion_keepsTheScreen() {
        val activity = Robolectric.buildActivity(MainActivity2::class.java).setup().get()
        activity.onCancel()
        // the answer comes within the wait; a relaunch would follow it at once
        val relaunched = runCatching {
            ServerTestSupport.await("a relaunch", 2_000) { shadowOf(ServerTestSupport.app).peekNextStartedActivity() != null }
        }.isSuccess
        assertTrue(ServerTestSupport.called("AccountDelReq"))
        assertFalse(relaunched)
    }
}
