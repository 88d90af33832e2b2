package app.luckydraw

import ad.cache.AdValidator
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import app.permission.roundFloat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import java.math.RoundingMode
import app.dialog2.toJson
import app.dialog2.sectionToJson

// The forms the lucky-draw dialogs call shared helpers in; each hands on to the shared one.

/** [value] rounded to [digits] places ([mode], rounding down when none). */
internal fun formatRounded(value: Float, digits: Int, mode: RoundingMode?): Float =
    value.roundFloat(digits, mode ?: RoundingMode.FLOOR)

internal fun AdValidator.report(
    adName: String?, adEvent: String?, productCode: String?, adSource: String?, positionId: String?,
    adId: String?, createId: String?, logId: String?, gameVersion: String?
) = validateParams(adName, adEvent, productCode, adSource, positionId, adId, createId, logId, gameVersion)

internal fun AdSlotManager.loadAdForPlacement(slotId: Int, callback: AdLoadCallback?, scope: CoroutineScope = GlobalScope) =
    loadAd(slotId, 0, 0, callback, scope)
typealias LuckyDrawItem = LuckyDrawWithdrawData

// The call forms the lucky-draw dialogs use for the wallet's JSON converters
internal fun String?.fromJson(): app.dialog2.AdItem? = app.dialog2.fromJson(this)

internal fun toJson(item: app.dialog2.AdItem): org.json.JSONObject = item.toJson()

internal fun sectionToJson(data: app.dialog2.WalletItemData): org.json.JSONObject = data.sectionToJson()

/** A withdraw record already taken (finished) counts as used. */
internal val app.dialog2.AdItem.used: Boolean get() = isFinished
