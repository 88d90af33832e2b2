/*
 * Shows sign-in days as list rows. The base adapter inflates each row through createBinding and
 * fills it through bindItem. A tap on the row's button or day label passes the bound SignItem to
 * one replaceable listener, and markSigned sets an item's state to 2 and redraws its row.
 */
package app.countdown

import app.ad.track.Strings
import app.base.BaseListAdapter
import RewardDialogViews.ItemSignDayBinding
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import com.app.mobile.ui.core.R

class AdListAdapter(context: Context) : BaseListAdapter<SignItem, ItemSignDayBinding>(context){

    var clickListener: (SignItem) -> Unit = {}

    /**
     * This name keeps the method's JVM signature apart from the setter Kotlin generates for the
     * clickListener property, which would otherwise clash.
     */
    @JvmName("applyClickListener")
    fun setClickListener(listener: (SignItem) -> Unit) {
        clickListener = listener
    }


    override fun bindItem(viewBinding: ItemSignDayBinding, data: SignItem) {

        viewBinding.firstButton.setOnClickListener {
            notifyFirstClick(data,it)
        }


        viewBinding.dayLabel.setOnClickListener {
            notifySecondClick(data,it)
        }


        // This alpha lasts only for states other than 0, 1 and 2, because the branches below set
        // alpha again. For example, state 1 gets 0.5 here and then 1 below.
        viewBinding.firstButton.alpha = if(data.state == 0){
            1f
        }else{
            0.5f
        }

        // 按 state 切换按钮透明度、日期文字和背景
        when (data.state) {

            0 -> {
                viewBinding.firstButton.alpha = 1f
                viewBinding.dayLabel.text = data.day
                viewBinding.dayLabel.background = null
            }

            1 -> {

                viewBinding.firstButton.alpha = 1f
                viewBinding.dayLabel.text = Strings.decode("","")
                viewBinding.dayLabel.background = AppCompatResources.getDrawable(context, R.drawable.bg_day_label);
            }

            2 -> {
                viewBinding.firstButton.alpha = 0.5f
                viewBinding.dayLabel.text = Strings.decode("","")
                viewBinding.dayLabel.background = null

            }



        }



    }


    private fun notifySecondClick(data: SignItem, it: View){
        clickListener.invoke(data)
    }

    private fun notifyFirstClick(data: SignItem, it: View){
        clickListener.invoke(data)
    }


    override fun createBinding(parent: ViewGroup, viewType: Int): ItemSignDayBinding {
        return ItemSignDayBinding.inflate(LayoutInflater.from(context), parent, false)
    }


    fun markSigned(signItem: SignItem){
        // indexOf matches by data-class equality on index, day and state, so the row refreshed is
        // the first item equal in value.
        val index = items.indexOf(signItem)
        signItem.state = 2
        notifyItemChanged(index)
    }

}
