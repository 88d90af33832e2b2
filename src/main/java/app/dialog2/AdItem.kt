package app.dialog2

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One withdraw option of the wallet pages, kept in the withdraw-item database (CacheDao).
 * The columns are the fields CacheDaoImpl reads and binds (id, groupId, priority, title, startTime, endTime,
 * active, visible, clicked, pinned); the constructor takes them in that order under the names the wallet code
 * gives them (type, minCoin, maxCoin, title, showCount, needViews, isVideo, isFinished, isFree, isHot).
 * The pages read the same fields under more names: those are the properties below.
 */
@Entity
class AdItem(
    type: Int,
    minCoin: Int,
    maxCoin: Int,
    title: String?,
    showCount: Int,
    needViews: Int,
    isVideo: Boolean,
    isFinished: Boolean,
    isFree: Boolean,
    isHot: Boolean
) {
    @PrimaryKey(autoGenerate = true)
    @JvmField
    var id: Int = type

    // amount of the option, in fen (1/100 yuan); it is also the coin count the option needs
    @JvmField
    var groupId: Int = minCoin

    @JvmField
    var priority: Int = maxCoin

    // the option's flag (the wallet config's additional.flag)
    @JvmField
    var title: String? = title

    @JvmField
    var startTime: Int = showCount

    // reward videos needed before this option can be withdrawn
    @JvmField
    var endTime: Int = needViews

    // withdrawn with the coins watched through reward videos
    @JvmField
    var active: Boolean = isVideo

    // already withdrawn
    @JvmField
    var visible: Boolean = isFinished

    @JvmField
    var clicked: Boolean = isFree

    // the daily option, unlocked by five reward videos within an hour
    @JvmField
    var pinned: Boolean = isHot

    val type: Int get() = id
    val minCoin: Int get() = groupId
    val maxCoin: Int get() = priority
    val showCount: Int get() = startTime
    val needViews: Int get() = endTime
    val isVideo: Boolean get() = active
    val isFinished: Boolean get() = visible
    val isFree: Boolean get() = clicked
    val isHot: Boolean get() = pinned

    // the amount under the names the pages use
    val amount: Int get() = groupId
    val value: Int get() = groupId
    val price: Int get() = groupId
    val coin: Int get() = groupId
    val remain: Int get() = groupId
    val requiredAmount: Int get() = groupId
    val requiredAdCount: Int get() = groupId
    val ratio: Float get() = groupId / 100f
    val order: Int get() = groupId
    val sortOrder: Int get() = groupId
    val position: Int get() = groupId

    // the flag under the names the pages use (set for an option the config gave)
    val flag: String? get() = title
    val additional: String? get() = title
    val unlockCondition: String? get() = title
    val rewardInfo: String? get() = title
    val withdrawInfo: String? get() = title
    val callback: String? get() = title
    val task: String? get() = title

    // withdrawn with the watched coins
    val requiresAd: Boolean get() = active
    val needsAd: Boolean get() = active
    val showAd: Boolean get() = active
    val countsAsAd: Boolean get() = active
    val cashEnabled: Boolean get() = active
    val shouldReport: Boolean get() = active
    val hasReward: Boolean get() = active

    // already withdrawn
    val isDone: Boolean get() = visible
    val isCompleted: Boolean get() = visible
    val completed: Boolean get() = visible
    val isReceived: Boolean get() = visible
    val isClaimed: Boolean get() = visible
    val claimed: Boolean get() = visible
    val coinClaimed: Boolean get() = visible
    val disabled: Boolean get() = visible

    // the daily option
    val isLocked: Boolean get() = pinned
    val locked: Boolean get() = pinned
    val isDaily: Boolean get() = pinned
    val daily: Boolean get() = pinned
    val limited: Boolean get() = pinned
    val adWatched: Boolean get() = pinned

    val isLoading: Boolean get() = visible
    val hasError: Boolean get() = pinned
    val progress: Int get() = groupId
    val isActive: Boolean get() = active
    val isChecked: Boolean get() = clicked
    val selected: Boolean get() = clicked
    val count: Int get() = groupId
    val isPending: Boolean get() = clicked

    val available: Boolean get() = !visible && !pinned
    val unlocked: Boolean get() = !pinned
    val tagged: Boolean get() = clicked
}
