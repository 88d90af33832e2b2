/*
 * Binds each UserInfoFunctionData into a FunctionItemBinding row, setting its icon and title from
 * resource ids. When the row is tapped, it passes that item's function code to the optional
 * handler given at construction.
 */
package app.account

import RewardDialogViews.FunctionItemBinding
import app.base.BaseListAdapter
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

/**
 * 用户功能
 */
class UserInfoFunctionAdapter(context: Context, val onUserInfoFunctionItemClickListener: CodeHandler? = null) : BaseListAdapter<UserInfoFunctionData, FunctionItemBinding>(context) {

    /**
     * Passing false keeps the inflated row out of parent; parent only supplies layout parameters.
     */
    override fun createBinding(parent: ViewGroup, viewType: Int): FunctionItemBinding =
            FunctionItemBinding.inflate(LayoutInflater.from(context), parent, false)

    override fun bindItem(viewBinding: FunctionItemBinding, data: UserInfoFunctionData) {
        viewBinding.icon.setImageResource(data.functionIconRes)
        viewBinding.title.setText(data.functionNameRes)
        // With no handler given, the null-safe call makes taps do nothing.
        viewBinding.root.setOnClickListener { onUserInfoFunctionItemClickListener?.handleCode(data.functionCode) }
    }
}
