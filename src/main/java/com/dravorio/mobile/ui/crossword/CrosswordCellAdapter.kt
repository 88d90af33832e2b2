/*
 * Fills one crossword level cell per list item. Reward items show only the reward icon; all others
 * show the level number and its label. The text size depends on how large the level number is, and
 * the cell image and text colours follow the level's CellState. createBinding and bindItem
 * override BaseListAdapter hooks: the first inflates the cell view and the second writes one
 * item's data into it.
 */
package com.dravorio.mobile.ui.crossword

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseListAdapter
import app.crossword.CellState
import app.crossword.CrossLevelData as LevelItem
import databinding.CrosswordCellBinding
import app.ad.track.StringHelper

class CrosswordCellAdapter(context: Context) : BaseListAdapter<LevelItem, CrosswordCellBinding>(context) {
    override fun bindItem(viewBinding: CrosswordCellBinding, data: LevelItem) {
        // These three lines together make the icon and the number-and-label pair mutually
        // exclusive, so a view rebound from a reward item to a level item shows the right parts.
        viewBinding.levelLabel.visibility = if (data.reward) View.GONE else View.VISIBLE
        viewBinding.levelNumber.visibility = if (data.reward) View.GONE else View.VISIBLE
        viewBinding.rewardIcon.visibility = if (data.reward) View.VISIBLE else View.GONE
        viewBinding.levelNumber.text = data.levelInt.toString()
        // Three-digit levels take the large size. For example, 100 gets textSizeLarge and 99 gets
        // textSizeSmall. The unit is pixels because getDimension already returns a pixel value.
        if (data.levelInt >= 100) {
            viewBinding.levelNumber.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimension(com.app.mobile.ui.core.R.dimen.textSizeLarge)
            )
        } else {
            viewBinding.levelNumber.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimension(com.app.mobile.ui.core.R.dimen.textSizeSmall)
            )
        }
        // Any state other than the three listed falls into the empty else branch. The view then
        // keeps whatever image and colours it had from its previous binding.
        when (data.levelStatus) {
            CellState.ANSWERED -> {
                viewBinding.cellImage.setImageResource(R.drawable.cellAnswered)
                viewBinding.levelNumber.setTextColor(Color.parseColor(StringHelper.decode("", "")))
                viewBinding.levelLabel.setTextColor(Color.parseColor(StringHelper.decode("", "")))
            }
            CellState.CURRENT -> {
                viewBinding.cellImage.setImageResource(R.drawable.cellCurrent)
                viewBinding.levelNumber.setTextColor(Color.parseColor(StringHelper.decode("", "")))
                viewBinding.levelLabel.setTextColor(Color.parseColor(StringHelper.decode("", "")))
            }
            CellState.UNANSWERED -> {
                viewBinding.cellImage.setImageResource(R.drawable.cellUnanswered)
                viewBinding.levelNumber.setTextColor(Color.parseColor(StringHelper.decode("", "")))
                viewBinding.levelLabel.setTextColor(Color.parseColor(StringHelper.decode("", "")))
            }
            else -> {}
        }
    }

    override fun createBinding(parent: ViewGroup, viewType: Int): CrosswordCellBinding {
        // Passing the parent with attachToParent set to false lets the layout's params resolve
        // against the parent without adding the view to it here.
        return CrosswordCellBinding.inflate(LayoutInflater.from(context), parent, false)
    }
}
