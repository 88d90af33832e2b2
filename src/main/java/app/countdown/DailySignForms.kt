package app.countdown

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.ad.track.Strings
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope

// Names the sign-in screen uses for the pieces of this package and for shared helpers.

/** The day list of the sign-in screen. */
typealias SignAdapter = AdListAdapter

/** The first-time dialog of the sign-in screen: the period summary with its countdown. */
typealias CountdownDialog = SummaryDialog

/** The texts of a winners' ticker, one line each. */
class PrizeFlipperAdapter<T>(private val context: Context) : BaseAdapter() {
    private val items = mutableListOf<T>()

    fun setItems(list: List<T>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): T = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View =
        ((convertView as? TextView) ?: TextView(context)).apply { text = items[position].toString() }
}

/** The amount followed by its unit. */
internal fun Strings.StringHelper.format(amount: String, unit: String): String = amount + unit

internal fun AdSlotManager.loadPlacement(slotId: Int, callback: AdLoadCallback?, scope: CoroutineScope = GlobalScope) =
    loadAd(slotId, 0, 0, callback, scope)

/** The quota store under the outer name the video-count dialog reaches it by. */
object VideoQuota {
    val DailyQuota: app.countdown.DailyQuota get() = app.countdown.DailyQuota
}
