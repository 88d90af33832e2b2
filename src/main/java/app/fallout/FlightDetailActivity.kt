package app.fallout

import android.view.View
import androidx.activity.viewModels
import app.base.BaseActivity
import app.catalog.TicketViewModel
import app.databinding.ActivityFlightDetailBinding
import app.flight.FlightInfo
import app.ad.track.StringHelper
import app.util.StatusBarHelper

class FlightDetailActivity : BaseActivity() {

    private val bindingLazy = lazy { ActivityFlightDetailBinding.inflate(layoutInflater) }
    private val viewModelLazy = viewModels<TicketViewModel>()
    @JvmField var flightInfo: FlightInfo? = null
    @JvmField var title: String = ""
    @JvmField var subtitle: String = ""

    override fun getBinding() = bindingLazy.value
    override fun getViewModel() = viewModelLazy.value
    override fun getToolbarTitle() = StringHelper.decode("", "")

    override fun readIntentExtras() {
        flightInfo = intent.getSerializableExtra(StringHelper.decode("", "")) as? FlightInfo
        title = intent.getStringExtra(StringHelper.decode("", "")) ?: ""
        subtitle = intent.getStringExtra(StringHelper.decode("", "")) ?: ""
        
        StatusBarHelper.setLightStatusBar(this, true)
        
        getBinding().backButton.setOnClickListener { onBackClick(this, it) }
        getBinding().closeButton.setOnClickListener { onCloseClick(this, it) }
        
        getBinding().title.text = title
        getBinding().subtitle.text = subtitle
        
        flightInfo?.let { info ->
            getBinding().flightNo.text = info.flightNo
            getBinding().airlineName.text = info.airlineName
            getBinding().departureTime.text = info.departureTime
            getBinding().departureDate.text = "${info.departureDate}"
            getBinding().departure.text = "${info.departure} ${info.departureName}"
            getBinding().duration.text = info.duration
                .replace(StringHelper.decode("", ""), StringHelper.decode("", ""))
                .replace(StringHelper.decode("", ""), StringHelper.decode("", ""))
            getBinding().arrival.text = "${info.arrival} ${info.arrivalName}"
            getBinding().arrivalDate.text = "${info.arrivalDate}"
            getBinding().arrivalTime.text = info.arrivalTime
            getBinding().price.text = String.format(StringHelper.decode("", ""), info.ticketPrice)
        }
    }

    companion object {
        @JvmStatic
        fun onBackClick(activity: FlightDetailActivity, view: View) {
            activity.finish()
        }

        @JvmStatic
        fun onCloseClick(activity: FlightDetailActivity, view: View) {
            activity.finish()
        }
    }
}
