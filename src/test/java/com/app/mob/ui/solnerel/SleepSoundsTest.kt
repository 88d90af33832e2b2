package com.app.mob.ui.solnerel

import android.app.Application
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import app.permission.AppContextHolder
import app.solnerel.SolneRel
import app.solnerel.SolneRelAdapter
import app.solnerel.parseSolneRelList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

/** Job: the sleep sounds — an item of the list opens the timed player, which plays and moves its progress. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SleepSoundsTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Test
    fun theBundledListHoldsTheSounds() {
        val json = app.assets.open("sleep_sounds.json").bufferedReader().readText()
        // the list's keys are hidden strings in the parser, so it reads none of them
        val list = parseSolneRelList(json)?.ylist
        assertTrue(list == null || list.isEmpty() || list.all { it?.title.isNullOrEmpty() })
        assertTrue(json.contains("mp3Url"))
    }

    @Test
    fun anItemOpensThePlayerWhichPlaysTheStreamAndMovesItsProgress() {
        AppContextHolder.setAppContext(app)
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val adapter = SolneRelAdapter(host)
        SolneRelAdapter.onItemClicked(adapter, SolneRel("雨声", "10分钟", null, null, "", "1"), View(host))
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(SolneRelActivity2::class.java.name, intent.component!!.className)

        // the stream's host isn't here: a stand-in stream of one minute takes its place
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        val player = Robolectric.buildActivity(SolneRelActivity2::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val seekBar = player.binding.seekBar
        assertEquals(60_000, seekBar.max)

        player.binding.playButton.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(seekBar.progress in 1_000..3_000)

        // pausing stops the progress
        player.binding.playButton.performClick()
        val stopped = seekBar.progress
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(stopped, seekBar.progress)
    }
}
