/*
 * Room entity for the group_message table, where avatar, message and messageUrl map to the
 * npc_face, desc_text and desc_url columns.
 */
package app.callback

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An instance inserted with a null id gets its _id generated by Room.
 */
@Entity(tableName = "group_message")
data class SimpleChatMessage(
        @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "_id") val id: Int?,
        val next: Int?,
        var type: Int?,
        val name: String?,
        @ColumnInfo(name = "npc_face") val avatar: String?,
        @ColumnInfo(name = "desc_text") val message: String?,
        @ColumnInfo(name = "desc_url") val messageUrl: String?
)
