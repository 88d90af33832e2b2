/*
 * Holds a fixed set of decoded labels and a shared prize list, and draws from them at random.
 * splitAmount breaks a sum into random whole parts, pickPrize draws one entry with possible
 * repeats across calls, and pickPrizes draws distinct entries. No state changes between calls
 * except the random source.
 */
package app.draw

import app.ad.track.StringHelper
import kotlin.random.Random

object PrizeDraw {
    const val MINUTE_MILLIS = 60_000L
    @JvmField
    val LABEL_1 = StringHelper.decode("", "")
    @JvmField
    val LABEL_2 = StringHelper.decode("", "")
    @JvmField
    val LABEL_3 = StringHelper.decode("", "")
    @JvmField
    val LABEL_4 = StringHelper.decode("", "")
    @JvmField
    val LABEL_5 = StringHelper.decode("", "")
    @JvmField
    val LABEL_6 = StringHelper.decode("", "")
    @JvmField
    val LABEL_7 = StringHelper.decode("", "")
    @JvmField
    val LABEL_8 = StringHelper.decode("", "")
    @JvmField
    val LABEL_9 = StringHelper.decode("", "")
    /**
     * Starts with 30 entries; both pick methods read this same mutable list, so any change to it
     * changes what they return.
     */
    @JvmField
    val PRIZES = arrayListOf(
        CashUser(StringHelper.decode("", ""), StringHelper.decode("", "")),
        CashUser(StringHelper.decode("", ""), StringHelper.decode("", "")),
        CashUser(StringHelper.decode("", ""), StringHelper.decode("", "")),
        CashUser(StringHelper.decode("", ""), StringHelper.decode("", "")),
        CashUser(StringHelper.decode("", ""), StringHelper.decode("", "")),
        CashUser(StringHelper.decode("", ""), StringHelper.decode("", "")),
        CashUser(StringHelper.decode("", ""), StringHelper.decode("", "")),
        CashUser(StringHelper.decode("", ""), StringHelper.decode("", "")),
        CashUser(StringHelper.decode("", ""), StringHelper.decode("", "")),
        CashUser(StringHelper.decode("", ""), StringHelper.decode("", "")),
        CashUser(StringHelper.decode("", ""), StringHelper.decode("", "")),
        CashUser(StringHelper.decode("", ""), StringHelper.decode("", "")),
        CashUser(StringHelper.decode("", ""), StringHelper.decode("", "")),
        CashUser(StringHelper.decode("", ""), StringHelper.decode("", "")),
        CashUser(StringHelper.decode("", ""), StringHelper.decode("", "")),
        CashUser(StringHelper.decode("", ""), StringHelper.decode("", "")),
        CashUser(StringHelper.decode("", ""), StringHelper.decode("", "")),
        CashUser(StringHelper.decode("", ""), StringHelper.decode("", "")),
        CashUser(StringHelper.decode("", ""), StringHelper.decode("", "")),
        CashUser(StringHelper.decode("", ""), StringHelper.decode("", "")),
        CashUser(StringHelper.decode("", ""), StringHelper.decode("", "")),
        CashUser(StringHelper.decode("", ""), StringHelper.decode("", "")),
        CashUser(StringHelper.decode("", ""), StringHelper.decode("", "")),
        CashUser(StringHelper.decode("", ""), StringHelper.decode("", "")),
        CashUser(StringHelper.decode("", ""), StringHelper.decode("", "")),
        CashUser(StringHelper.decode("", ""), StringHelper.decode("", "")),
        CashUser(StringHelper.decode("", ""), StringHelper.decode("", "")),
        CashUser(StringHelper.decode("", ""), StringHelper.decode("", "")),
        CashUser(StringHelper.decode("", ""), StringHelper.decode("", "")),
        CashUser(StringHelper.decode("", ""), StringHelper.decode("", ""))
    )

    // Splits amount into total random positive parts that sum to amount, in shuffled order
    fun splitAmount(total: Int, amount: Long): ArrayList<Long> {
        // Amounts below the part count, and part counts below one, yield an empty list instead of
        // throwing.
        return if (amount < total || total < 1) ArrayList() else {
            val out = LongArray(total)
            var temp = amount
            var max = total
            // Each pass draws one part from what is left. For example, total 3 and amount 10: the
            // first bound is 10/3*2-1 = 5, giving 1..5, say 4, which leaves 6 over 2 parts. The
            // next draw is also 1..5, say 2, and the last part is 4.
            repeat(total - 1) { i ->
                out[i] = Random.nextLong(temp / max * 2 - 1) + 1
                temp -= out[i]
                --max
            }
            // The last slot takes the exact remainder, so the parts always sum to amount.
            out[total - 1] = temp
            // Later slots see smaller remainders, so shuffling keeps a part's place from showing
            // its draw order.
            out.toCollection(ArrayList()).apply { shuffle() }
        }
    }

    /**
     * Random.nextInt throws if PRIZES has been emptied.
     */
    fun pickPrize() = PRIZES[Random.nextInt(0, PRIZES.size)]

    fun pickPrizes(count: Int) = arrayListOf<CashUser>().apply {
        // Shuffles a copy and keeps the first count entries, so no entry repeats. A count above
        // the list size returns every entry, and a negative count makes take throw.
        addAll(PRIZES.shuffled().take(count))
    }
}
