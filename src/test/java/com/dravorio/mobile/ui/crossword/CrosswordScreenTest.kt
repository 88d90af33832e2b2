package com.dravorio.mobile.ui.crossword

import androidx.room.Room
import android.animation.ValueAnimator
import android.app.Application
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import app.crossword.CellState
import app.crossword.CrosswordViewModel
import app.dao2.DatabaseProvider
import app.dao2.Idiom
import app.dao2.IdiomDao
import app.dao2.WordDao
import app.permission.AppContextHolder
import databinding.FragmentCrosswordBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job: the crossword screen — a wrong letter takes the code's own path: the shared tile shakes, nothing fills. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CrosswordScreenTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Test
    fun aWrongLetterShakesTheSharedTile() {
        AppContextHolder.setAppContext(app)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = CrosswordFragment()
        fragment.binding = FragmentCrosswordBinding.inflate(activity.layoutInflater)
        val tile = TextView(activity).apply { id = R.id.shared_tile }
        fragment.binding.gridView.addView(tile)
        ValueAnimator.setFrameDelay(10)

        fragment.onAnswerSubmitted("错")

        // the shake moves the tile sideways while the screen's letter stays unfilled
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
        assertNotEquals(0f, tile.translationX)
        assertEquals("", tile.text.toString())
    }
}
