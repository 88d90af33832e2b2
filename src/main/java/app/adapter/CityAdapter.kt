/*
 * Binds each TimeTableResultBean to one CityItemBinding row by copying its train code, origin,
 * destination and total number into the row's text views. BaseListAdapter creates rows through
 * createBinding and fills them through bindItem.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.base.BaseListAdapter
import app.flight.TimeTableResultBean
import ViewBindings2.CityItemBinding

class CityAdapter(context: Context): BaseListAdapter<TimeTableResultBean,CityItemBinding>(context) {
    override fun bindItem(viewBinding: CityItemBinding, data: TimeTableResultBean) {
        viewBinding.tvTrainCode.text = data.stationTrainCode
        viewBinding.tvFromStation.text = data.fromStation
        viewBinding.tvToStation.text = data.toStation
        viewBinding.tvTotalNum.text = data.totalNum
    }

    override fun createBinding(parent: ViewGroup, viewType: Int): CityItemBinding {
        // Inflates against parent without attaching, so the list itself adds the row.
        return CityItemBinding.inflate(LayoutInflater.from(context), parent, false)
    }

}
