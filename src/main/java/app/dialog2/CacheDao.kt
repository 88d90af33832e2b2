package app.dialog2

import androidx.room.Dao
import kotlinx.coroutines.flow.Flow

/** The withdraw-item store's DAO; CacheDaoImpl implements it (its SQL is among the hidden strings). */
@Dao
interface CacheDao {
    suspend fun insert(item: AdItem)

    suspend fun update(item: AdItem)

    suspend fun delete(item: AdItem)

    fun findByFlag(value: String?): List<AdItem>

    fun observeAll(): Flow<List<AdItem>>
}

fun CacheDao.getRewardItems(): Flow<List<AdItem>> = observeAll()

fun CacheDao.findItems(flag: String?): List<AdItem> = findByFlag(flag)
