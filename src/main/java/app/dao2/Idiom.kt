/*
 * Room entity for idiom_bank rows: an id plus first and second word columns.
 */
package app.dao2

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "idiom_bank")
data class Idiom (
    @PrimaryKey(autoGenerate = true)  // 自增长的主键列
    val id: Int,

    @ColumnInfo(name="first_word")
    val first:String,
    @ColumnInfo(name="second_word")
    val second: String,
)
