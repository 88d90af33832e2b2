package app.address.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import neo.android.ctscroge.tjb.R

/**
 * The row of the places list and of the POI list (layout places_item): city, address, a third line and the copy
 * button. The two adapters name its views differently (cityText/tvCity, addressText/tvAddress, telText/tvExtra).
 */
class FunctionItemBinding private constructor(private val rootView: View) : ViewBinding {
    val cityText: TextView = rootView.findViewById(R.id.place_city)
    val addressText: TextView = rootView.findViewById(R.id.place_address)
    val telText: TextView = rootView.findViewById(R.id.place_extra)
    val copyButton: TextView = rootView.findViewById(R.id.place_copy)
    val tvCity: TextView get() = cityText
    val tvAddress: TextView get() = addressText
    val tvExtra: TextView get() = telText

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FunctionItemBinding {
            val root = inflater.inflate(R.layout.places_item, parent, false)
            if (attachToParent) parent?.addView(root)
            return FunctionItemBinding(root)
        }
    }
}
