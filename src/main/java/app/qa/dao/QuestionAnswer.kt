/*
 * Room entity for table question_answer: each row pairs a question with one correct answer
 * (answer_0) and one incorrect answer (answer_1).
 */
package app.qa.dao

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "question_answer")
data class QuestionAnswer(
        @PrimaryKey(autoGenerate = true)
        val id: Int,
        val question: String,
        @ColumnInfo(name = "answer_0")
        val answerCorrect: String,
        @ColumnInfo(name = "answer_1")
        val answerIncorrect: String
)
