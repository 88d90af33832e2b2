/*
 * Adds a WebPageFragment to a bare activity, then checks that the controller's web view sits in
 * the fragment's webContainer. It also checks that the JavaScript interface registered on that web
 * view is a UserInfoBridge. The bridge's getUserInfo answer must be a JSON object carrying the
 * user_info_value string resource.
 */
package app.share

import android.app.Application
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.permission.AppContextHolder
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/** Job: the web page whose JavaScript can read the user info through UserInfoBridge. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WebPageFragmentTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Test
    fun thePageGetsAWebViewWithTheUserInfoBridge() {
        AppContextHolder.setAppContext(app)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = WebPageFragment()
        // commitNow runs the transaction synchronously, so the fragment's view and controller
        // exist and isWebControllerReady can be read next without idling the looper.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        assertTrue(fragment.isWebControllerReady)
        val webView = fragment.webController.bridge.webView
        assertEquals(fragment.binding.webContainer, webView.parent)
        // the bridge's name is a hidden string ("")
        val bridge = shadowOf(webView).getJavascriptInterface("") as UserInfoBridge
        val info = JSONObject(bridge.getUserInfo())
        assertEquals(app.getString(com.app.mobile.ui.core.R.string.user_info_value), info.getString(""))
    }
}
