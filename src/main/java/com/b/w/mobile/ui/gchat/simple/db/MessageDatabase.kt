/*
 * Room database holding SimpleChatMessage rows; Room generates the concrete class, including the
 * MessageDao accessor.
 */
package com.b.w.mobile.ui.gchat.simple.db

import app.callback.SimpleChatMessage
import app.chat.db.MessageDao
import androidx.annotation.NonNull

import androidx.room.Database
import androidx.room.RoomDatabase

/**
 * Changing the entity requires raising version with a migration.
 */
@Database(entities = [SimpleChatMessage::class], version = 1, exportSchema = false)
abstract class MessageDatabase : RoomDatabase() {
    @NonNull
    abstract fun messageDao(): MessageDao
}
