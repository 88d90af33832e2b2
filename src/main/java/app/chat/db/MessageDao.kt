/*
 * Room queries over the group_message table, looking rows up by _id and marking one as type 6.
 */
package app.chat.db

import androidx.room.Dao
import androidx.room.Query
import app.callback.SimpleChatMessage

@Dao
interface MessageDao {
    @Query("SELECT * FROM group_message WHERE _id<=:id")
    fun findUpToId(id: Int): List<SimpleChatMessage?>

    /**
     * The adapter draws type 6 rows with a download icon.
     */
    @Query("UPDATE group_message SET type=6 WHERE _id=:id")
    fun updateTypeById(id: Int)

    @Query("SELECT * FROM group_message WHERE _id=:id")
    fun findById(id: Int): List<SimpleChatMessage?>
}
