/*
 * Shows a fixed seven-day check-in reward list with one row per day. Every day up to the day set
 * by the caller is greyed out and ticked. The seventh row shows gift and bonus icons instead of a
 * coin.
 */
package app.dailycheckin.dialog

import RewardDialogViews.ItemSignInBinding
import app.ad.track.Strings
import app.base.BaseSimpleListAdapter
import app.permission.setGone
import app.permission.setInvisible
import app.permission.setVisible
import android.content.Context
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.ViewGroup

class SignInAdapter(context: Context) : BaseSimpleListAdapter<SignInData, ItemSignInBinding>(context) {

    /**
     * Seven fixed rows, days 1 to 7, each with its reward text.
     */
    private val items2 = arrayListOf(
        SignInData(1, Strings.decode("", "")),
        SignInData(2, Strings.decode("", "")),
        SignInData(3, Strings.decode("", "")),
        SignInData(4, Strings.decode("", "")),
        SignInData(5, Strings.decode("", "")),
        SignInData(6, Strings.decode("", "")),
        SignInData(7, Strings.decode("", ""))
    )

    /**
     * Days at or below this count as done, and 0 marks none.
     */
    private var currentDay = 0

    init {
        addItems(items2)
    }

    // Đặt ngày điểm danh hiện tại
    fun setCurrentDay(day: Int) {
        this.currentDay = day
        // Redraws all rows, since any row may switch between done and pending.
        notifyDataSetChanged()
    }

    override fun createBinding(
        parent: ViewGroup,
        viewType: Int
    ): ItemSignInBinding {
        return ItemSignInBinding.inflate(LayoutInflater.from(context), parent, false)
    }

    override fun bindItem(
        viewBinding: ItemSignInBinding,
        position: Int
    ) {
        val item = items[position]

        viewBinding.tvDay.text = "${item.day}${Strings.decode("", "")}"

        // Position 6 is the last row, day 7.
        if (position == 6) {
            viewBinding.coinIcon.setInvisible()
            viewBinding.giftIcon.setVisible()
            viewBinding.bonusIcon.setVisible()
        } else {
            viewBinding.giftIcon.setInvisible()
            viewBinding.coinIcon.setVisible()
            viewBinding.bonusIcon.setInvisible()
        }

        viewBinding.moneyText.text = item.money

        // With currentDay 3, days 1 to 3 are drawn at half opacity with the check icon, and days 4
        // to 7 stay opaque.
        if (item.day <= currentDay) {
            viewBinding.root.alpha = 0.5f
            viewBinding.checkIcon.setVisible()
        } else {
            // Both branches set the alpha and the icon, because a reused row view may still carry
            // the other state.
            viewBinding.root.alpha = 1f
            viewBinding.checkIcon.setGone()
        }
    }

    override fun getItemCount(): Int = items2.size

    fun buildSizedText(str: String): SpannableString {
        val t = SpannableString(str)
        val size = str.length
        // Sets size 20 dp on every character except the last, so for "100g" only "100" is
        // enlarged.
        t.setSpan(AbsoluteSizeSpan(20, true), 0, size - 1, 33)
        return t
    }

}
