/*
 * Room database with a single table of AdItem rows at schema version 1, accessed through CacheDao.
 */
package com.b.w.mobile.ui.core.wallet

import androidx.room.Database
import androidx.room.RoomDatabase
import app.dialog2.AdItem
import app.dialog2.CacheDao

@Database(entities = [AdItem::class], version = 1, exportSchema = false)
abstract class WithdrawItemDatabase : RoomDatabase() {
    abstract fun withdrawItemDao(): CacheDao
}
