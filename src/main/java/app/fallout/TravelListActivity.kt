/*
 * Shows the train or flight trips between two cities for a chosen date, reading the route, date,
 * mode and entry flag from the launching intent. initViews picks the list adapter by travel type
 * and starts a query behind a loading fragment. It hands the view model's message, train-list and
 * seat-info flows to collector objects that are given this activity. A date change from the tab
 * strip or the picker updates the date state, reruns the query and schedules an ad. The three
 * filter toggles act as an exclusive group that sorts the train list in place, while flight rows
 * can be saved or unsaved through a second view model.
 */
package app.fallout

import app.util.StatusBarHelper
import app.cluster.AppContextHolder
import app.databinding.ActivityTravelListBinding
import app.base.AppConfig
import EllaVio.EventReporter
import ad.cache.AdFlyweight
import app.ad.track.Strings
import app.ad.track.StringHelper
import app.adapter.FlightTicketAdapter
import app.adapter.FlightTicketAdapter.TicketCollectCallback
import app.adapter.ScheduleAdapter
import app.adapter.SeatSelectAdapter
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import app.ads4.AppPolicy
import app.base.BaseActivity
import app.base.ItemClickListener
import app.catalog.FlightViewModel
import app.catalog.TrainQueryViewModel
import app.dialog.PremiumChecker
import app.flight.FlightInfo
import app.flight.TicketDateBean
import app.flight.TripItem
import app.mapnav.LetterIndexFragment
import app.mapnav.TravelType
import neo.android.ctscroge.tjb.R

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.view.View
import android.widget.CompoundButton
import android.widget.DatePicker
import android.widget.Toast

import androidx.activity.viewModels
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.permission.setGone

class TravelListActivity : BaseActivity() {

    /**
     * Second view model, used here only to add or remove saved flights; queries go through
     * viewModel.
     */
    private val collectViewModel by viewModels<FlightViewModel>()

    override val binding by lazy { ActivityTravelListBinding.inflate(layoutInflater) }
    override val viewModel by viewModels<TrainQueryViewModel>()

    private val dateAdapter by lazy { SeatSelectAdapter(this) }
    internal val flightAdapter by lazy { FlightTicketAdapter(this) }
    internal val trainAdapter by lazy { ScheduleAdapter(this) }
    private val dialogFragment by lazy { LetterIndexFragment() }

    /**
     * Route endpoints from the intent; they fill the header and are forwarded to the flight detail
     * screen.
     */
    internal var fromCity: String = ""
    internal var toCity: String = ""
    private var subtitle: String = ""
    private var sourceTag: String = ""
    /**
     * Passed to queryTrains, while selectedCity below is passed to queryTickets; every date change
     * sets both to the same string, so only the intent values can differ.
     */
    private var selectedDate: String = ""
    private var travelType: String = ""

    private var fromCollection: Boolean = false
    private var selectedCity: String = ""
    /**
     * selectedCalendar seeds the picker and keeps the last picked day. minDateCalendar is fixed
     * when the activity is created, so the picker's earliest day is that day. maxDateCalendar gets
     * fourteen days added in initViews.
     */
    private var selectedCalendar = Calendar.getInstance()
    private var minDateCalendar = Calendar.getInstance()
    private var maxDateCalendar = Calendar.getInstance()

    /**
     * Also used as the prefix of the ad event names built in showAd.
     */
    override fun getScreenName(): String = StringHelper.decode("", "")

    // The collectors reach the screen's model, its entry flag and its event prefix by these names
    internal val travelViewModel get() = viewModel
    internal val analyticsPrefix get() = getScreenName()
    internal fun peekFromCollection() = fromCollection

    @RequiresApi(Build.VERSION_CODES.O)
    override fun initViews() {
        // String?.toString() turns a missing extra into the text "null", not an empty string; only
        // travelType has a fallback, to the train mode.
        fromCity = intent.getStringExtra(Strings.decode("", "")).toString()
        toCity = intent.getStringExtra(Strings.decode("", "")).toString()
        subtitle = intent.getStringExtra(Strings.decode("", "")).toString()
        sourceTag = intent.getStringExtra(Strings.decode("", "")).toString()
        selectedDate = intent.getStringExtra(Strings.decode("", "")).toString()
        fromCollection = intent.getBooleanExtra(Strings.decode("", ""), false)
        selectedCity = intent.getStringExtra(Strings.decode("", "")).toString()
        travelType = intent.getStringExtra(Strings.decode("", "")) ?: TravelType.TRAIN.travelName

        binding.fromCityText.text = fromCity
        binding.toCityText.text = toCity

        // Flight mode moves the list 12 dp up, hides the train filter bar, swaps the route icons
        // and attaches flightAdapter; any other mode attaches trainAdapter.
        if (TravelType.isAircraft(travelType)) {
            val params = binding.trainRecycler.layoutParams as ConstraintLayout.LayoutParams
            params.topMargin = AppContextHolder.dpToPx(12f).toInt()
            binding.trainRecycler.layoutParams = params
            binding.trainFilterBar.setGone()
            binding.trainIcon.setImageResource(R.drawable.ic_train_icon)
            binding.trainRecycler.adapter = flightAdapter
            binding.trainIconEnd.setImageResource(R.drawable.ic_train_icon_end)
        } else {
            binding.trainRecycler.adapter = trainAdapter
        }

        // Stations are requested before the first query, which showResultDialog starts with the
        // intent's values.
        viewModel.loadStations()

        showResultDialog()
        StatusBarHelper.setStateBarTrans(this, true)

        binding.backButton.setOnClickListener(this::onBackClicked)

        // Collecting a flow suspends until its scope ends, so each of the three collectors needs
        // its own launch; all are cancelled with the lifecycle.
        lifecycleScope.launch {
            viewModel.messages.collect(TripListCollector(this@TravelListActivity))
        }

        lifecycleScope.launch {
            viewModel.trainList.collect(ItemListCollector(this@TravelListActivity))
        }

        binding.dateRecycler.adapter = dateAdapter
        // The tab to highlight is chosen by the same field each query uses, selectedCity for
        // flights and selectedDate for trains.
        dateAdapter.setSelectedId(if (TravelType.isAircraft(travelType)) selectedCity else selectedDate)
        dateAdapter.addItems(viewModel.buildDateTabs())

        dateAdapter.itemClickListener =
            object : ItemClickListener<TicketDateBean> {
                override fun onItemClick(bean: TicketDateBean) {
                    // A tap sets both date fields to the tab's date, reruns the query, redraws the
                    // tabs so the highlight moves, and schedules an ad.
                    dateAdapter.setSelectedId(bean.date)
                    selectedDate = bean.date
                    selectedCity = selectedDate
                    showResultDialog()
                    dateAdapter.notifyDataSetChanged()
                    scheduleAd(Strings.decode("", ""))
                }
            }

        // The date picker allows dates up to two weeks ahead
        maxDateCalendar.add(Calendar.DAY_OF_YEAR, 14)
        binding.dateSelector.setOnClickListener(this::onDatePickClicked)

        trainAdapter.itemClickListener =
            object : ItemClickListener<TripItem> {
                override fun onItemClick(item: TripItem) {
                    // Opens the train detail screen with the tapped trip and the date it was
                    // queried for.
                    startActivity(
                        Intent(this@TravelListActivity, TicketDetailActivity::class.java).apply {
                            putExtra(Strings.decode("", ""), item)
                            putExtra(Strings.decode("", ""), selectedDate)
                        }
                    )
                }
            }

        binding.filterStartTime.setOnCheckedChangeListener(this::onFirstFilterChecked)
        binding.filterDuration.setOnCheckedChangeListener(this::onSecondFilterChecked)
        binding.filterPrice.setOnCheckedChangeListener(this::onThirdFilterChecked)

        // Schedules the first ad when the screen opens, independent of any date change.
        scheduleAd(Strings.decode("", ""))

        lifecycleScope.launch {
            viewModel.seatInfos.collect(SortedTripsCollector(this@TravelListActivity))
        }

        flightAdapter.itemClickListener =
            object : ItemClickListener<FlightInfo> {
                override fun onItemClick(item: FlightInfo) {
                    startActivity(
                        Intent(this@TravelListActivity, FlightDetailActivity::class.java)
                            .apply {
                                putExtra(Strings.decode("", ""), item)
                                putExtra(Strings.decode("", ""), fromCity)
                                putExtra(Strings.decode("", ""), toCity)
                            }
                    )
                }
            }
        flightAdapter.setTicketCollectListener(
            object : TicketCollectCallback {
                override fun onCollect(info: FlightInfo) {
                    // The flag is flipped on the item before branching. For example, an unsaved
                    // flight becomes saved and all its fields go to addFlight, while a saved one
                    // is removed by flight number alone. notifyDataSetChanged then redraws the
                    // row's saved state.
                    info.isCollect = !info.isCollect
                    if (info.isCollect) {
                        collectViewModel.addFlight(
                            info.aircraft,
                            info.airline,
                            info.airlineName,
                            info.arrival,
                            info.arrivalDate,
                            info.arrivalName,
                            info.arrivalTime,
                            info.departure,
                            info.departureDate,
                            info.departureName,
                            info.departureTime,
                            info.duration,
                            info.flightNo,
                            info.ticketPrice,
                            info.price,
                            info.lowPriceIcon,
                        )
                    } else {
                        collectViewModel.removeFlight(info.flightNo)
                    }
                    flightAdapter.notifyDataSetChanged()
                }
            }
        )
    }

    /**
     * Checking one filter unchecks the other two, whose listeners then see checked = false and
     * return at once. The sort reorders the adapter's own list in place and is skipped when it has
     * fewer than two items. Unchecking leaves the last order as it is.
     */
    private fun onFirstFilterChecked(view: CompoundButton, checked: Boolean) {
        if (checked) {
            binding.filterDuration.isChecked = false
            binding.filterPrice.isChecked = false
            val list = trainAdapter.items
            if (list.size > 1) list.sortWith(StartTimeComparator())
            refreshAndScrollTop()
        }
    }

    private fun onSecondFilterChecked(view: CompoundButton, checked: Boolean) {
        if (checked) {
            binding.filterStartTime.isChecked = false
            binding.filterPrice.isChecked = false
            val list = trainAdapter.items
            if (list.size > 1) list.sortWith(DiachronicComparator())
            refreshAndScrollTop()
        }
    }

    private fun onThirdFilterChecked(view: CompoundButton, checked: Boolean) {
        if (checked) {
            binding.filterStartTime.isChecked = false
            binding.filterDuration.isChecked = false
            val list = trainAdapter.items
            if (list.size > 1) list.sortWith(PriceComparator())
            refreshAndScrollTop()
        }
    }

    private fun refreshAndScrollTop() {
        trainAdapter.notifyDataSetChanged()
        // The scroll to the first row runs 300 ms after the redraw, inside lifecycleScope, so it
        // is dropped if the activity is destroyed first.
        lifecycleScope.launch {
            delay(300)
            binding.trainRecycler.scrollToPosition(0)
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun showResultDialog() {
        // The same fragment instance is shown for every query. The query callback dismisses it
        // with dismissAllowingStateLoss, which still works if the result arrives after the
        // activity state was saved.
        dialogFragment.show(supportFragmentManager, Strings.decode("", ""))
        // Exact match with the aircraft name, whereas initViews uses TravelType.isAircraft to
        // choose the layout.
        if (TravelType.AIRCRAFT.travelName == travelType) {
            viewModel.queryTickets(selectedCity, subtitle, sourceTag) {
                dialogFragment.dismissAllowingStateLoss()
            }
        } else {
            viewModel.queryTrains(selectedDate, subtitle, sourceTag) {
                dialogFragment.dismissAllowingStateLoss()
            }
        }
    }

    private fun showAd(placement: String = Strings.decode("", "")) {
        // Requests ad slot 1020. On success it logs "<screen>_<placement>_internal_fallout",
        // clears the slot and shows the ad over rootLayout with a listener that knows the
        // placement; on failure it only logs the failed event.
        AdSlotManager.getInstance()
            .loadAd(
                1020,
                callback = object : AdLoadCallback {
                    override fun onAdLoaded(ad: AdFlyweight) {
                        EventReporter.recordEvent(
                            "${getScreenName()}_${placement}_internal_fallout"
                        )
                        AdSlotManager.getInstance().clearAd(1020)
                        ad.show(
                            this@TravelListActivity,
                            binding.rootLayout,
                            AdEventListener(this@TravelListActivity, placement),
                        )
                    }

                    override fun onAdFailed() {
                        EventReporter.recordEvent(
                            "${getScreenName()}_${placement}_internal_failed"
                        )
                    }
                },
                scope = lifecycleScope,
            )
    }

    fun onBackClicked(view: View) {
        finish()
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun onDatePickClicked(view: View) {
        showDatePicker()
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun showDatePicker() {
        // selectedCalendar is never null, so the picker always opens on the last chosen day, with
        // its range bounded by the min and max calendars.
        val dialog =
            selectedCalendar?.let {
                DatePickerDialog(
                    this,
                    R.style.DatePickerTheme,
                    this::onDateSet,
                    it[Calendar.YEAR],
                    it[Calendar.MONTH],
                    it[Calendar.DAY_OF_MONTH],
                )
            }
        dialog?.datePicker?.minDate = minDateCalendar!!.timeInMillis
        dialog?.datePicker?.maxDate = maxDateCalendar.timeInMillis
        dialog?.show()
        // The button colours are set only after show(), because the dialog's buttons exist only
        // once it has been shown.
        dialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(Color.parseColor(Strings.decode("", "")))
        dialog?.getButton(DialogInterface.BUTTON_NEGATIVE)?.setTextColor(Color.parseColor(Strings.decode("", "")))
    }

    private fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        // DatePicker months are zero-based like Calendar.MONTH, so the values are copied without
        // adjustment.
        selectedCalendar?.set(Calendar.YEAR, year)
        selectedCalendar?.set(Calendar.MONTH, month)
        selectedCalendar?.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        // The picked day is formatted to the same text form as the tab dates, so it can serve as
        // the selected tab id and as both query fields.
        val selectedDate =
            SimpleDateFormat(Strings.decode("", ""), Locale.getDefault())
                .format(selectedCalendar?.time)
        dateAdapter.setSelectedId(selectedDate)
        this.selectedDate = selectedDate
        selectedCity = selectedDate
        showResultDialog()
        scheduleAd(Strings.decode("", ""))
        dateAdapter.notifyDataSetChanged()

        // Scrolls the tab strip to the tab whose date equals the picked day.
        binding.dateRecycler.scrollToPosition(
            dateAdapter.items.indexOf(dateAdapter.items.firstOrNull { it.date == selectedDate })
        )
    }

    // Shows an ad after a short delay when ads are allowed for this user
    private fun scheduleAd(alias: String) {
        // All three checks must pass. Each call launches its own 2-second delayed load, so two
        // date changes within two seconds queue two ads, and pending ones are cancelled if the
        // activity is destroyed.
        if (AppConfig.isAdEnabled() && !AppPolicy.isRestricted() && !PremiumChecker.isPremium()) {
            lifecycleScope.launch {
                delay(2_000L)
                showAd(alias)
            }
        }
    }
}
