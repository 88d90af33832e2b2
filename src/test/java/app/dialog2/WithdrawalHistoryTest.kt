package app.dialog2

import android.app.Application
import androidx.core.app.proto.WithdrawalRecordOuterClass.WithdrawalRecord
import app.dialog2.WalletTestSupport.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job: the withdrawal history (WithdrawalActivity), the records from the server's WithdrawalRecord call.
 * (The rows colour their status with hidden colour strings, "" at run time, which Android can't parse: the
 * test reads the page's records, not the drawn rows.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WithdrawalHistoryTest {
    @Before
    fun setUp() = WalletTestSupport.setUp()

    @After
    fun tearDown() = WalletTestSupport.tearDown()

    @Test
    fun thePageLoadsTheUsersWithdrawals() {
        WalletTestSupport.serverUser().withdrawals += listOf(
            WithdrawalRecord.newBuilder().setAmount(3000).setTime(1_700_000_000).setStatus(1).build(),
            WithdrawalRecord.newBuilder().setAmount(10000).setTime(1_700_100_000).setStatus(0).build()
        )
        val activity = Robolectric.buildActivity(WithdrawalActivity::class.java).create().get()
        waitFor("the records") { activity.viewModel.records.value != null }
        val records = activity.viewModel.records.value!!
        // newest first
        assertEquals(listOf(10000, 3000), records.map { it.amount })
        assertEquals(listOf(0, 1), records.map { it.status })
    }
}
