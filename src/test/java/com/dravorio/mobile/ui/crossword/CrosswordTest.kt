/*
 * Tests the idiom crossword's CrosswordViewModel without its screen. banks() installs DAOs with
 * fixed answers; loadLevels then fills levelInfo, wordChoices and cells, and the test awaits these
 * through a flow under a timeout. A second test steps the pass and free-play counters through
 * applyConfig, usePass, advanceLevel and refillTimes. Two more tests check that
 * DatabaseProvider.init fails with IllegalArgumentException, and that the packaged idiom_word.db
 * opens through Room with the expected first row.
 */
package com.dravorio.mobile.ui.crossword

import androidx.room.Room
import android.animation.ValueAnimator
import android.app.Application
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import app.crossword.CellState
import app.crossword.CrosswordConfig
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

/**
 * Job: the idiom crossword — a level's two idioms and the letter choices, the daily counters. A wrong answer (the
 * crossing tile shaken) is not tested: the screen stops at its hidden database name (DatabaseProvider.init), and the
 * grid can't lay out a level, its tiles' colour being a hidden string (CrosswordGridView.kt:71, 200).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CrosswordTest {
    /**
     * A getter, so each test reads its own Robolectric application.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    // The idiom and word banks as the bundled databases would answer (their names are hidden strings)
    private fun banks() {
        // Every id answers the same pair, so whichever level loads, levelInfo equals ("一心一意",
        // "心想事成").
        DatabaseProvider.idiomDao = object : IdiomDao {
            override fun findIdiomsById(id: Int) = listOf(Idiom(id, "一心一意", "心想事成"))
        }
        DatabaseProvider.wordDao = object : WordDao {
            // Each word is "字" followed by its id, e.g. id 3 gives "字3".
            override fun findWordById(id: Int) = listOf("字$id")
        }
    }

    @Test
    fun aLevelBringsItsIdiomsFourLetterChoicesAndItsTenLevelCells() = runBlocking {
        // The context and the banks are set before the view model is built, so the load reads
        // these DAOs.
        AppContextHolder.setAppContext(app)
        banks()
        val viewModel = CrosswordViewModel(app)
        viewModel.loadLevels()
        // first { it != null } suspends until the load publishes choices. withTimeout makes a
        // stalled load fail after 5 s instead of hanging runBlocking.
        val words = withTimeout(5000) { viewModel.wordChoices.first { it != null } }!!
        assertEquals(Pair("一心一意", "心想事成"), viewModel.levelInfo.value)
        assertEquals(4, words.size)
        // cells is read only after wordChoices arrives, on the understanding that the load has set
        // it by then.
        val cells = viewModel.cells.value!!
        assertEquals(10, cells.size)
        // The cell whose levelInt equals currentLevel must be marked CURRENT.
        assertEquals(CellState.CURRENT, cells.first { it.levelInt == viewModel.currentLevel }.levelStatus)
    }

    @Test
    fun aRightAnswerUsesAPassAndAWatchedHintRefillsTheFreeTimes() {
        AppContextHolder.setAppContext(app)
        val viewModel = CrosswordViewModel(app)
        // The config is applied first, so the counters read next start from it.
        viewModel.applyConfig(CrosswordConfig(20, 20, 10, 5))
        val passes = viewModel.passTimesLeft.value
        viewModel.usePass()
        // One usePass lowers passTimesLeft by one, e.g. from 20 to 19.
        assertEquals(passes - 1, viewModel.passTimesLeft.value)
        viewModel.advanceLevel()
        // advanceLevel takes one free play and refillTimes restores the full limit, e.g. a limit
        // of 5 goes to 4 and back to 5.
        assertEquals(viewModel.freeLimit - 1, viewModel.freeTimesLeft.value)
        viewModel.refillTimes()
        assertEquals(viewModel.freeLimit, viewModel.freeTimesLeft.value)
    }

    @Test
    fun theScreenStopsAtTheHiddenDatabaseName() {
        AppContextHolder.setAppContext(app)
        // runCatching keeps the throw from failing the test. If nothing is thrown, failure is null
        // and the is-check fails.
        val failure = runCatching { DatabaseProvider.init(app) }.exceptionOrNull()
        assertTrue(failure is IllegalArgumentException)
    }


    @Test
    fun theBundledIdiomBankOpensThroughRoom() {
        // createFromAsset copies idiom_word.db into the "idiom_test" database when it is first
        // opened. allowMainThreadQueries lets the test query on its own thread.
        val db = Room.databaseBuilder(app, com.b.w.mobile.ui.crossword.db.IdiomDatabase::class.java, "idiom_test")
            .createFromAsset("idiom_word.db").allowMainThreadQueries().build()
        // use closes the cursor even when an assert throws.
        db.openHelper.readableDatabase.query("SELECT first_word, second_word FROM idiom_bank WHERE id=1").use {
            assertTrue(it.moveToFirst())
            assertEquals("一心一意", it.getString(0))
        }
        db.close()
    }
}
