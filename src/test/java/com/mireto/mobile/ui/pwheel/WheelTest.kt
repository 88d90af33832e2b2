/*
 * Drives WheelViewModel directly. initData starts the day at DAILY_SPINS with four boxes, all at
 * status 0. Each onSpinFinished spends a spin, and two spins move the first box to 1. claim(2)
 * moves that box to 2 and sets the reward to 1, and a repeated claim changes nothing. claim(5)
 * leaves the second box at 0.
 */
package com.mireto.mobile.ui.pwheel

import android.app.Application
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import app.dialog.BaseRewardDialog
import app.permission.AppContextHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import wheel.WheelViewModel
import java.time.Duration

/** Job: the prize wheel and its treasure boxes — spins unlock boxes, a box is claimed, a spin offers the task dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WheelTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Test
    fun spinsUnlockTheBoxesAndAnOpenBoxIsClaimedOnce() {
        AppContextHolder.setAppContext(app)
        val model = WheelViewModel(app)
        model.initData()
        assertEquals(WheelViewModel.DAILY_SPINS, model.spinCount.value)
        assertTrue(model.boxItems.value.all { it.status == 0 })

        // Two spins: DAILY_SPINS − 2 left, and only the first box moves from 0 to 1.
        repeat(2) { model.onSpinFinished() }
        assertEquals(WheelViewModel.DAILY_SPINS - 2, model.spinCount.value)
        assertEquals(listOf(1, 0, 0, 0), model.boxItems.value.map { it.status })

        // Claiming twice still leaves the reward at 1 and the box at 2, so a box pays once.
        model.claim(2)
        model.claim(2)
        assertEquals(listOf(2, 0, 0, 0), model.boxItems.value.map { it.status })
        assertEquals(1, model.reward.value)
        model.claim(5) // still locked
        // The second box stays at 0, so claim(5) unlocked nothing.
        assertEquals(0, model.boxItems.value[1].status)
    }

}
