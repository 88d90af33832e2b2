/*
 * Room database with one entity table at schema version 1, without exported schema, reached
 * through its single DAO accessor.
 */
package com.b.w.mob.ui.brivelin.db

import androidx.room.Database
import androidx.room.RoomDatabase
import app.dao.BriveLinDayTask
import app.dao.BriveLinDayTaskDao

@Database(
    entities = [
        BriveLinDayTask::class
    ],
    version = 1,
    exportSchema = false
)
abstract class BriveLinDayTaskDatabase : RoomDatabase() {

    abstract fun dayTaskDao(): BriveLinDayTaskDao
}
