/*
 * Binds saved flight entries to a browser-binding row that shows times, airport names, price and
 * airline text. A tap sends the whole entry to the inherited item click listener, while a long
 * press sends only its flight number to the separate TicketCollectListener given to
 * setCollectListener.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ad.track.Strings
import app.base.BaseListAdapter
import app.flight.CollectionBean
import ViewBindings2.BrowserBinding

class TicketBindingAdapter(
    context: Context
) : BaseListAdapter<CollectionBean, BrowserBinding>(context) {

    /**
     * Only one collect listener is held; each setCollectListener call replaces the last, and while
     * it is null a long press is still consumed but reports nothing.
     */
    private var collectListener: TicketCollectListener? = null

    fun setCollectListener(iTicketCollect: TicketCollectListener) {
        this.collectListener = iTicketCollect
    }

    override fun bindItem(viewBinding: BrowserBinding, data: CollectionBean) {
        with(viewBinding) {
            departureTime.text = data.departureTime
            departureName.text = data.departureName
            arrivalTime.text = data.arrivalTime
            arrivalName.text = data.arrivalName
            price.text = String.format(Strings.StringHelper.decode("", ""), data.ticketPrice)
            // Airline name and flight number are joined with no space, then a space and the
            // aircraft: name "Air", number "12" and aircraft "A1" give "Air12 A1".
            airlineInfo.text = "${data.airlineName}${data.flightNo} ${data.aircraft}"

            root.setOnClickListener {
                 handleItemClick(this@TicketBindingAdapter, data, it)
            }
            root.setOnLongClickListener {
                handleItemLongClick(this@TicketBindingAdapter, data, it)
            }
        }
    }

    override fun createBinding(parent: ViewGroup, viewType: Int): BrowserBinding {
        return BrowserBinding.inflate(LayoutInflater.from(context), parent, false)
    }

    interface TicketCollectListener {
         fun onTicketCollect(no: String)
    }

    companion object {
        private fun handleItemClick(
            adapter: TicketBindingAdapter,
            bean: CollectionBean,
            view: View
        ) {
            adapter.itemClickListener?.onItemClick(bean)
        }

        // Long press reports the flight number to the collect listener
        private fun handleItemLongClick(
            adapter: TicketBindingAdapter,
            bean: CollectionBean,
            view: View
        ): Boolean {
            adapter.collectListener?.onTicketCollect(bean.flightNo)
            // Returning true consumes the long press, so the view does not also deliver a normal
            // click after it.
            return true
        }
    }

}
