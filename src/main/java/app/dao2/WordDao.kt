/*
 * Returns only the word text for an id, or an empty list.
 */
package app.dao2

import androidx.room.Dao
import androidx.room.Query

@Dao
interface WordDao {
    @Query("SELECT word FROM word_bank WHERE id=:id")
    fun findWordById(id: Int): List<String>
}
