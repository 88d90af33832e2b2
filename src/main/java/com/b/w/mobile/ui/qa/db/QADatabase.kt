/*
 * Room database holding QuestionAnswer rows at schema version 1, reached through the qaDao
 * accessor.
 */
package com.b.w.mobile.ui.qa.db

import app.qa.dao.QuestionAnswer
import app.qa.dao.QuestionAnswerDao

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [QuestionAnswer::class], version = 1, exportSchema = false)
abstract class QADatabase : RoomDatabase() {
    abstract fun qaDao(): QuestionAnswerDao
}
