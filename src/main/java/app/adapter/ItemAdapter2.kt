/*
 * Lists nullable city entries, showing each one's city name in a text color parsed from a decoded
 * string, and passes the entry to the shared item click listener when its row is tapped.
 */
package app.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import app.ad.track.StringHelper
import app.base.BaseListAdapter
import app.flight.CityEntry
import ViewBindings2.CityRowBinding

class ItemAdapter2(context: Context) :
    BaseListAdapter<CityEntry?, CityRowBinding>(context) {

    override fun createBinding(parent: ViewGroup, viewType: Int): CityRowBinding {
        return CityRowBinding.inflate(LayoutInflater.from(context), parent, false)
    }

    /**
     * A null entry leaves the name text null, but the row is still colored and stays clickable, so
     * the listener receives null.
     */
    override fun bindItem(viewBinding: CityRowBinding, data: CityEntry?) {
        viewBinding.nameText.text = data?.cityName

        val colorString = StringHelper.decode("", "")

        val colorInt = Color.parseColor(colorString)
        viewBinding.nameText.setTextColor(colorInt)
        viewBinding.itemLayout.setOnClickListener { itemClickListener?.onItemClick(data) }
    }
}
