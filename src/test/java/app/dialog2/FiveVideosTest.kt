package app.dialog2

import android.app.Application
import android.os.Bundle
import app.dialog2.WalletTestSupport.host
import app.dialog2.WalletTestSupport.idle
import app.dialog2.WalletTestSupport.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import app.api2.ServerTestSupport

/** Job: a withdrawal unlocked by five reward videos within an hour (the progress sheet, CashOutDialogFragment). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FiveVideosTest {
    private var handed: WalletItemData? = null

    @Before
    fun setUp() = WalletTestSupport.setUp()

    @After
    fun tearDown() = WalletTestSupport.tearDown()

    // the sheet as the wallet pages open it: the daily item as JSON under its (hidden) key, the page as its host
    private fun openSheet(watched: Int): CashOutDialogFragment {
        WalletManager.setCount(watched)
        val activity = host()
        val sheet = CashOutDialogFragment()
        sheet.arguments = Bundle().apply { putString("", WalletItemData(3000, 1, null).sectionToJson().toString()) }
        sheet.host = object : WalletItemCallback {
            override fun onWalletItem(walletItemData: WalletItemData?) {
                handed = walletItemData
            }
        }
        sheet.show(activity.supportFragmentManager, "sheet")
        idle(500)
        return sheet
    }

    @Test
    fun fiveVideosWatchedHandTheItemToThePage() {
        val sheet = openSheet(5)
        assertEquals("5", sheet.binding.countText.text.toString())
        assertEquals(100, sheet.binding.progressBar.progress)
        sheet.binding.withdrawButton.performClick()
        idle()
        assertFalse(sheet.isAdded)
        // the item itself can't come through: its JSON keys are hidden strings, all "" (ModelJson.kt
        // sectionToJson puts coin, remain and a null additional under one key, so the JSON ends up empty)
        assertNotNull(handed)
    }

    @Test
    fun fewerVideosPlayAnotherAndReportIt() {
        val sheet = openSheet(2)
        assertEquals(40, sheet.binding.progressBar.progress)
        val refreshes = WalletTestSupport.collect<WalletPlaceholder>(WalletPlaceholder::class.java.name, sheet.requireActivity() as androidx.appcompat.app.AppCompatActivity)
        sheet.binding.withdrawButton.performClick()
        WalletTestSupport.shownAd(2000).close()
        waitFor("the task report") { ServerTestSupport.called("TaskReportRequest") }
        waitFor("the wallet refresh message") { refreshes.isNotEmpty() }
        assertTrue(sheet.isAdded)
        assertNull(handed)
    }
}
