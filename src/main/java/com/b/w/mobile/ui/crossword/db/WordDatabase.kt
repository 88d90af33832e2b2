/*
 * Room database at schema version 1 holding Word rows, reached through WordDao; no schema file
 * exported.
 */
package com.b.w.mobile.ui.crossword.db

import app.dao2.Word
import app.dao2.WordDao

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [ Word::class ], version = 1, exportSchema = false)
abstract class WordDatabase : RoomDatabase() {
    abstract fun getWordDao(): WordDao
}
