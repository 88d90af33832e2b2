package app.dialog2

import androidx.room.Room
import app.permission.AppContextHolder
import com.b.w.mobile.ui.core.wallet.WithdrawItemDatabase
import kotlinx.coroutines.flow.Flow

/**
 * The withdraw-item store: the one Room database of withdraw options, its DAO and the flow of all options.
 * The wallet code reaches it under several names (InitDb, RewardRepositoryHolder, WalletStore, Repository)
 * and accessors; they all hand out this one store.
 */
object BalanceRepository {
    private val database: WithdrawItemDatabase by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        Room.databaseBuilder(AppContextHolder.getAppContext(), WithdrawItemDatabase::class.java, "withdraw_item.db")
            .build()
    }

    val instance: BalanceRepository get() = this
    val repository: BalanceRepository @JvmName("repositoryValue") get() = this
    val rewardRepositoryHolder: BalanceRepository get() = this

    @JvmName("obtainInstance")
    fun getInstance(): BalanceRepository = this
    fun get(): BalanceRepository = this
    fun getRepository(): BalanceRepository = this

    fun adItemDao(): CacheDao = database.withdrawItemDao()
    fun getCacheDao(): CacheDao = adItemDao()
    fun rewardDao(): CacheDao = adItemDao()
    fun withdrawDao(): CacheDao = adItemDao()
    fun getWithDrawDao(): CacheDao = adItemDao()

    // every withdraw option, again on each change (none while the store can't be read)
    val flow: Flow<List<AdItem>> get() = adItemDao().getRewardItems()
    fun flow(): Flow<List<AdItem>> = flow
    fun itemListFlow(): Flow<List<AdItem>> = flow
    fun accessBalanceFlow(): Flow<List<AdItem>> = flow
    fun getBalanceFlow(): Flow<List<AdItem>> = flow

    object RewardRepositoryHolder {
        fun getCacheDao(): CacheDao = BalanceRepository.adItemDao()
    }
}

typealias InitDb = BalanceRepository
typealias RewardRepositoryHolder = BalanceRepository
typealias WalletStore = BalanceRepository
typealias Repository = BalanceRepository
