/*
 * Fills a list with four fixed guide steps, each a BriveLinStepData that pairs a drawable with a
 * string. bindItem puts the step's image into iconView and its text into labelView of the inflated
 * AdBatch row.
 */
package com.mob.ui.brivelin

import neo.android.ctscroge.tjb.R
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.base.BaseListAdapter
import databinding.AdBatch
import app.brivelin.BriveLinStepData as GuideItem

class NoviceGuideAdapter(context: Context) : BaseListAdapter<GuideItem, AdBatch>(context) {

    /**
     * The items are added once, at construction, in display order from step 1 to step 4, and
     * nothing in this class changes them afterwards.
     */
    init {
        addItems(
            listOf(
                GuideItem(
                    R.drawable.guideIcon1,
                    R.string.guideText1
                ),
                GuideItem(
                    R.drawable.guideIcon2,
                    R.string.guideText2
                ),
                GuideItem(
                    R.drawable.guideIcon3,
                    R.string.guideText3
                ),
                GuideItem(
                    R.drawable.guideIcon4,
                    R.string.guideText4
                )
            )
        )
    }

    override fun bindItem(
        viewBinding: AdBatch,
        data: GuideItem,
    ) {
        with(viewBinding) {
            iconView.setImageResource(data.iconRes)
            labelView.setText(data.textRes)
        }
    }

    override fun createBinding(
        parent: ViewGroup,
        viewType: Int,
    ): AdBatch = AdBatch.inflate(LayoutInflater.from(context), parent, false)

}
