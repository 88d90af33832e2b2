/*
 * Turns withdrawal records into list rows. createBinding inflates one item layout per row, and
 * bindItem fills it with a scaled amount, a formatted time and a status label. The amount is
 * divided by 10000 and rounded to one decimal place. The time is multiplied by 1000 before
 * formatting. The status chooses one of three label and colour pairs.
 */
package app.dialog2

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.app.proto.WithdrawalRecordOuterClass
import app.ad.track.Strings
import app.base.BaseListAdapter
import app.permission.formatDate
import app.permission.roundFloat
import com.app.mobile.ui.core.R
import RewardDialogViews.ItemWithdrawalBinding

class WithdrawalAdapter(context: Context) :
    BaseListAdapter<WithdrawalRecordOuterClass.WithdrawalRecord, ItemWithdrawalBinding>(context) {

    override fun createBinding(parent: ViewGroup, viewType: Int): ItemWithdrawalBinding {
        // False because the list attaches the row itself; attaching here would add it twice.
        return ItemWithdrawalBinding.inflate(LayoutInflater.from(context), parent, false)
    }

    override fun bindItem(viewBinding: ItemWithdrawalBinding, data: WithdrawalRecordOuterClass.WithdrawalRecord) {
        with(viewBinding){
            // The amount is divided by 10000, so 123456 becomes 12.3456. roundFloat then takes it
            // with one decimal place, and its text is placed in the format string.
            amountText.text = context.getString(
                R.string.withdrawal_amount_format, roundFloat(
                    data.amount / 10000f, 1
                ).toString()
            )
            // The stored time is scaled by 1000 before formatDate, so 1700 becomes 1700000.
            timeText.text = data.time.times(1000).formatDate(
                (Strings.decode("", ""))) + ""
            // Statuses 0 and -1 share the pending label and 1 shows success. Any other value,
            // including ones not listed, shows failed.
            when(data.status){
                0,-1->{
                    statusText.text = context.getString(R.string.withdrawal_status_pending)
                    statusText.setTextColor(Color.parseColor(Strings.decode("", "")))
                }
                1->{
                    statusText.text = context.getString(R.string.withdrawal_status_success)
                    statusText.setTextColor(Color.parseColor(Strings.decode("", "")))
                }
                else ->{
                    statusText.text = context.getString(R.string.withdrawal_status_failed)
                    statusText.setTextColor(Color.parseColor(Strings.decode("", "")))
                }
            }
        }
    }


}
