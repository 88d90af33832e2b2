package app.webview

import android.app.Application
import android.net.Uri
import android.os.Looper
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import app.permission.AppContextHolder
import app.settings.AppSettings
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowWebView

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebViewActivityTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        AppContextHolder.setAppContext(app)
        AppSettings.getInstance().clear()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Started as the app starts it, the page shows its title bar and a web view that loads the page; back closes it. */
    @Test
    fun start_loadsThePageInItsWebView() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        WebViewActivity.start(host, "file:///android_asset/privacy.html", false)
        val intent = shadowOf(host).nextStartedActivity
        val page = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        idle()
        val fragment = page.supportFragmentManager.fragments.single() as WebPageFragment
        assertTrue(fragment.isBridgeReady())
        val web = fragment.bridge.webView
        assertNotNull(shadowOf(web).lastLoadedUrl)
        assertTrue(web.webViewClient is WebPageClient)
        assertTrue(web.webChromeClient is ImageChooserWebChromeClient)

        web.webChromeClient!!.onReceivedTitle(web, "隐私政策")
        assertEquals("隐私政策", page.binding.titleBar.titleView.text.toString())
        page.binding.titleBar.backView.performClick()
        assertTrue(page.isFinishing)
    }

    /** The other page screens open the same way: BrowserActivity2 hosts the web page and its back key closes the
     *  screen when the page has no history to go back to. */
    @Test
    fun browserActivity2_hostsThePage_andBackCloses() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        BrowserActivity2.launch(host, "file:///android_asset/agreement.html", title = "用户协议", titleFixed = true)
        val page = Robolectric.buildActivity(BrowserActivity2::class.java, shadowOf(host).nextStartedActivity).setup().get()
        idle()
        val fragment = page.supportFragmentManager.fragments.single() as WebPageFragment
        assertTrue(fragment.isBridgeReady())
        assertFalse(fragment.handleGoBack())
        @Suppress("DEPRECATION") page.onBackPressed()
        assertTrue(page.isFinishing)
    }

    /** Back on a loaded page with no history to go back to closes the screen, on both page screens. */
    @Test
    fun back_onALoadedPage_closes() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        WebViewActivity.start(host, "file:///android_asset/privacy.html", false)
        val page = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        BrowserActivity.start(host, "file:///android_asset/agreement.html")
        val browser = Robolectric.buildActivity(BrowserActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        idle()
        for (screen in listOf(page, browser)) {
            assertTrue((screen.supportFragmentManager.fragments.single() as WebPageFragment).isBridgeReady())
            @Suppress("DEPRECATION") screen.onBackPressed()
            assertTrue(screen.isFinishing)
        }
    }

    /** Links follow the page's load mode: 0 loads in place, 1 drops the link; unknown targets load in place. */
    @Test
    fun linkPolicy_followsTheLoadMode() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val frame = android.widget.FrameLayout(activity)
        val web = WebView(activity)
        val link = "https://example.com/next"

        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, link))
        assertTrue(WebPageClient(activity, 0, null, frame).shouldOverrideUrlLoading(web, link))
        assertEquals(link, shadowOf(web).lastLoadedUrl)

        val other = WebView(activity)
        shadowOf(other).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, link))
        assertTrue(WebPageClient(activity, 1, null, frame).shouldOverrideUrlLoading(other, link))
        assertNull(shadowOf(other).lastLoadedUrl)

        val unknown = WebView(activity)
        shadowOf(unknown).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, link))
        assertTrue(WebPageClient(activity, 1, null, frame).shouldOverrideUrlLoading(unknown, link))
        assertEquals(link, shadowOf(unknown).lastLoadedUrl)
    }

    /** The page's file input opens the picker; a picked image goes back to the page, a cancel answers null. */
    @Test
    fun fileChooser_returnsThePickOrNull() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val web = WebView(activity)
        val answers = mutableListOf<Array<Uri>?>()
        val client = ImageChooserWebChromeClient(null, activity)

        // the picker drops a call within 600 ms of the clock's start as a double click (SystemClock starts near 0 here)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertTrue(client.onShowFileChooser(web, { answers += it }, null))
        val listener = SelectorProviders.getInstance().selectorConfig.onResultCallListener
        listener.onResult(arrayListOf(LocalMedia().apply { path = "content://media/external/images/1" }))
        assertEquals(Uri.parse("content://media/external/images/1"), answers.single()!!.single())

        listener.onCancel()
        assertEquals(2, answers.size)
        assertNull(answers.last())
        assertFalse(activity.isFinishing)
    }
}
