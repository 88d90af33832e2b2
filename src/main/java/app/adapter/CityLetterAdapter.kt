/*
 * Renders a route's stops as timeline rows. bindItem fills the station name and the three times,
 * then styles the row by its position in items. The first and last stops share one point drawable
 * and colour, and every middle stop uses another. applyPointStyle puts a single drawable on the
 * point view and a single colour on all four text views.
 */
package app.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import app.ad.track.Strings
import app.base.BaseListAdapter
import app.permission.setInvisible
import app.permission.setVisible
import app.flight.TrainStationInfo
import neo.android.ctscroge.tjb.R
import ViewBindings2.AdController

class CityLetterAdapter(context: Context) :
    BaseListAdapter<TrainStationInfo, AdController>(context) {


    override fun bindItem(viewBinding: AdController, data: TrainStationInfo) {
        // indexOf scans items for the first equal entry on every bind, so an entry equal to an
        // earlier one takes the earlier index and its styling.
        val index = items.indexOf(data)

        viewBinding.tvStationName.text = data.stationName
        // Each null time is replaced by a decoded fallback string rather than left as null text.
        viewBinding.tvArriveTime.text = data.arriveTime ?: Strings.decode("", "")
        viewBinding.tvStartTime.text = data.startTime ?: Strings.decode("", "")
        viewBinding.tvRunningTime.text = data.runningTime ?: Strings.decode("", "")

        // The first and last stops hide the connecting line on their open side
        viewBinding.viewTopLine.setVisible()
        viewBinding.viewBottomLine.setVisible()
        // Both lines are reset to visible first because a recycled row may still have one hidden
        // from an earlier bind. The 0 branch is checked first, so a one-item list hides only its
        // top line.
        when (index) {

            0 -> {
                applyPointStyle(viewBinding,
                    R.drawable.Aj532A9jjjj, context.resources.getColor(R.color.A228pAp9ppp))
                viewBinding.viewTopLine.setInvisible()
            }
            items.size - 1 -> {
                applyPointStyle(viewBinding,
                    R.drawable.Aj532A9jjjj, context.resources.getColor(R.color.A228pAp9ppp))
                viewBinding.viewBottomLine.setInvisible()
            }
            else -> {
                applyPointStyle(viewBinding,
                    R.drawable.Amm9Ammm748, Color.parseColor(Strings.decode("", "")))
            }
        }

    }

    fun applyPointStyle(
        viewBinding: AdController,
        pointDrawableRes: Int,
        textColor: Int,
    ) {

        viewBinding.viewPoint
            .setBackgroundResource(pointDrawableRes)

        viewBinding.tvStationName.setTextColor(textColor)

        viewBinding.tvArriveTime.setTextColor(textColor)

        viewBinding.tvStartTime.setTextColor(textColor)

        viewBinding.tvRunningTime.setTextColor(textColor)
    }


    override fun createBinding(parent: ViewGroup, viewType: Int): AdController {
        return AdController
            .inflate(LayoutInflater.from(context), parent, false)
    }


}
