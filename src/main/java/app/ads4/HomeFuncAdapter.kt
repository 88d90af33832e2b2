/*
 * Binds each HomeFuncData to a card row showing its icon, optional adornment, title, description
 * and card color. A tap on the row passes the item's alias to the optional OnFuncClickListener.
 */
package app.ads4

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.base.BaseListAdapter
import app.databinding.FuncItemBinding
import app.permission.setGone
import app.permission.setVisible

class HomeFuncAdapter(
    context: Context,
    val clickListener: OnFuncClickListener?
) : BaseListAdapter<HomeFuncData, FuncItemBinding>(context) {

    override fun createBinding(parent: ViewGroup, viewType: Int): FuncItemBinding {
        return FuncItemBinding.inflate(
            LayoutInflater.from(context),
            parent,
            false
        )
    }

    override fun bindItem(viewBinding: FuncItemBinding, data: HomeFuncData) {
        viewBinding.icon.setImageResource(data.funcIconRes)
        // A resource id of 0 means no adornment, so the view is hidden. Both branches set
        // visibility, so a reused row never keeps an earlier item's adornment.
        if (data.funcAdornRes == 0) {
            viewBinding.adorn.setGone()
        } else {
            viewBinding.adorn.setVisible()
            viewBinding.adorn.setImageResource(data.funcAdornRes)
        }
        viewBinding.title.setText(data.funcTitle)
        viewBinding.desc.setText(data.funcDesc)
        viewBinding.card.setCardBackgroundColor(data.bgColor)
        viewBinding.itemLayout.setOnClickListener {
            // When the listener is null, taps do nothing.
            clickListener?.onFuncClick(data.funcAlias)
        }
    }
}
