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

/** Job: the quiz screen — a wrong answer takes the code's own path: the button shakes, no ad is offered. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QuizScreenTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Test
    fun aWrongAnswerShakesTheButton() {
        AppContextHolder.setAppContext(app)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = QuizFragment()
        val binding = QaQuestionBinding.inflate(activity.layoutInflater)
        fragment.binding = binding
        val wrong = binding.answerButton1
        wrong.tag = null // not the right answer's mark
        ValueAnimator.setFrameDelay(10)

        fragment.onClick(wrong)

        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        assertNotEquals(0f, wrong.translationX)
    }
}
