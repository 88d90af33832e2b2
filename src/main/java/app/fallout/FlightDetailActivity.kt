/*
 * Shows one flight's details: initViews reads a flight object plus a title and subtitle from the
 * launching intent, then copies the flight's fields into the bound views. The binding and view
 * model are created lazily on first access through the overridden properties. The back and close
 * buttons both finish the activity through companion helpers.
 */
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

    /**
     * Inflation is deferred until binding is first read rather than happening at construction.
     */
    private val bindingLazy = lazy { ActivityFlightDetailBinding.inflate(layoutInflater) }
    private val viewModelLazy = viewModels<TicketViewModel>()
    @JvmField var flightInfo: FlightInfo? = null
    @JvmField var title: String = ""
    @JvmField var subtitle: String = ""

    override val binding get() = bindingLazy.value
    override val viewModel get() = viewModelLazy.value
    override fun getScreenName() = StringHelper.decode("", "")

    override fun initViews() {
        // A missing extra, or one of another type, becomes null through the safe cast, and the
        // flight views below are then left unfilled.
        flightInfo = intent.getSerializableExtra(StringHelper.decode("", "")) as? FlightInfo
        // A missing title or subtitle extra falls back to empty text.
        title = intent.getStringExtra(StringHelper.decode("", "")) ?: ""
        subtitle = intent.getStringExtra(StringHelper.decode("", "")) ?: ""
        
        StatusBarHelper.setLightStatusBar(this, true)
        
        binding.backButton.setOnClickListener { onBackClick(this, it) }
        binding.closeButton.setOnClickListener { onCloseClick(this, it) }
        
        binding.title.text = title
        binding.subtitle.text = subtitle
        
        flightInfo?.let { info ->
            binding.flightNo.text = info.flightNo
            binding.airlineName.text = info.airlineName
            binding.departureTime.text = info.departureTime
            binding.departureDate.text = "${info.departureDate}"
            binding.departure.text = "${info.departure} ${info.departureName}"
            // Two successive replacements rewrite the duration text before it is displayed.
            binding.duration.text = info.duration
                .replace(StringHelper.decode("", ""), StringHelper.decode("", ""))
                .replace(StringHelper.decode("", ""), StringHelper.decode("", ""))
            binding.arrival.text = "${info.arrival} ${info.arrivalName}"
            binding.arrivalDate.text = "${info.arrivalDate}"
            binding.arrivalTime.text = info.arrivalTime
            // The ticket price is shown through a format pattern rather than its raw value.
            binding.price.text = String.format(StringHelper.decode("", ""), info.ticketPrice)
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
