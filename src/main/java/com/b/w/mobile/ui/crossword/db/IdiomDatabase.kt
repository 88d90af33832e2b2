/*
 * Room database at schema version 1 holding Idiom rows, reached through IdiomDao; no schema file
 * exported.
 */
package com.b.w.mobile.ui.crossword.db

import app.dao2.Idiom
import app.dao2.IdiomDao

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [ Idiom::class ], version = 1, exportSchema = false)
abstract class IdiomDatabase : RoomDatabase() {
    abstract fun getIdiomDao(): IdiomDao
}
