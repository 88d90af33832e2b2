package app.dialog2

import androidx.room.Dao
import app.logger.Logger.AdLogger as AppLogger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch

/** The withdraw-item store's DAO; CacheDaoImpl implements it (its SQL is among the hidden strings). */
@Dao
interface CacheDao {
    suspend fun insert(item: AdItem)

    suspend fun update(item: AdItem)

    suspend fun delete(item: AdItem)

    fun findByFlag(value: String?): List<AdItem>

    fun observeAll(): Flow<List<AdItem>>
}

// The pages' read of the store: every option, again on each change; a store that can't be read shows none
// (the pages stay up).
fun CacheDao.getRewardItems(): Flow<List<AdItem>> = observeAll().catch {
    AppLogger.forTag("CacheDao").w("withdraw items unreadable: $it")
    emit(emptyList())
}

fun CacheDao.findItems(flag: String?): List<AdItem> = findByFlag(flag)
