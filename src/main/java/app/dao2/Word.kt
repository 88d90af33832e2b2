/*
 * Room entity for word_bank rows: an id and a word column holding the text.
 */
package app.dao2

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "word_bank")
data class Word(
    @PrimaryKey(autoGenerate = true)  // 自增长的主键列
    val id:Int,
    @ColumnInfo(name = "word")
    val word: String
)
