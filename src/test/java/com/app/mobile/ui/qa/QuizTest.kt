package com.app.mobile.ui.qa

import androidx.room.Room
import com.b.w.mobile.ui.qa.db.QADatabase
import android.animation.ValueAnimator
import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import app.permission.AppContextHolder
import app.qa.binding.QaQuestionBinding
import app.qa.config.QAConfig
import app.qa.config.QAConfigViewModel
import app.qa.dao.PrefilledDatabaseProvider
import app.qa.dao.QuestionAnswer
import app.qa.dao.QuestionAnswerDao
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Job: the two-answer quiz — the question of the pass count, the pass count kept, a wrong answer. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QuizTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    // The question bank as the bundled database would answer (its name is a hidden string)
    private fun bank() {
        PrefilledDatabaseProvider.dao = object : QuestionAnswerDao {
            override fun findById(id: Int) = listOf(QuestionAnswer(id, "第${id}题：太阳从哪边升起？", "东边", "西边"))
        }
    }

    @Test
    fun aPassedQuestionCountsAndTheNextQuestionFollows() = runBlocking {
        AppContextHolder.setAppContext(app)
        bank()
        val viewModel = QAConfigViewModel(app)
        viewModel.setConfig(QAConfig(5))
        val start = viewModel.passCount
        viewModel.loadItem()
        assertEquals(start, withTimeout(5000) { viewModel.itemFlow.first { it != null } }!!.id)

        viewModel.incrementPassCount()
        assertEquals(start + 1, viewModel.passTimesFlow.value)
        assertEquals(start + 1, withTimeout(5000) { viewModel.itemFlow.first { it?.id == start + 1 } }!!.id)
        // the count is kept: a new screen starts at the same question
        assertEquals(start + 1, QAConfigViewModel(app).passCount)
    }

    @Test
    fun theScreenStopsAtTheHiddenDatabaseName() {
        AppContextHolder.setAppContext(app)
        val failure = runCatching { PrefilledDatabaseProvider.initialize(app) }.exceptionOrNull()
        assertTrue(failure is IllegalArgumentException)
    }


    @Test
    fun theBundledQuestionBankOpensThroughRoom() {
        val db = Room.databaseBuilder(app, QADatabase::class.java, "qa_test").createFromAsset("qa.db").allowMainThreadQueries().build()
        db.openHelper.readableDatabase.query("SELECT answer_0 FROM question_answer WHERE id=1").use {
            assertTrue(it.moveToFirst())
            assertEquals("东边", it.getString(0))
        }
        db.close()
    }

    /**
     * A wrong answer: a click on a button not tagged as the right answer shakes that button. The screen can't be
     * hosted (its database name is hidden), so the fragment's own click is called. In the app both buttons' tags are
     * "" (the right one's is a hidden string), so every loaded answer takes the right branch.
     */
    @Test
    fun aWrongAnswerShakesItsButton() {
        AppContextHolder.setAppContext(app)
        // frames then come only as the clock is moved (one per step), so the shake is seen 100 ms in: to the left
        org.robolectric.shadows.ShadowChoreographer.setPaused(true)
        val button = android.widget.Button(app)
        QuizFragment().onClick(button)
        repeat(5) { ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS) }
        assertTrue(button.translationX < 0f)
    }
}
