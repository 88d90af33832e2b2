/*
 * Looks up rows by primary key, so the list holds one row or none.
 */
package app.qa.dao

import androidx.room.Dao
import androidx.room.Query

@Dao
interface QuestionAnswerDao {

  @Query("SELECT * FROM question_answer WHERE id=:id")
  fun findById(id: Int): List<QuestionAnswer>
}
