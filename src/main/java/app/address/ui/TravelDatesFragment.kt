/*
 * Runs a travel search screen: the user picks departure and arrival stations on a selection
 * screen, picks a date up to two weeks ahead, and starts a search that opens either a web page or
 * a result list. Station codes and names are set by onActivityResult and exchanged by the swap
 * icon, and onSearchClick and openResultActivity read them from fields. dateText holds the chosen
 * date in the search format. When the preference, config, policy and premium checks all pass,
 * initViews schedules an ad two seconds later: for one user type an extra ad in slot 1023 that
 * leads on to the interstitial, otherwise the interstitial in adSlotId directly.
 */
package app.address.ui

import app.permission.MILLIS_PER_DAY
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.ad.track.Strings.StringHelper
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import app.ads4.AppPolicy
import EllaVio.EventReporter
import app.animation2.CustomFontTextView
import app.animation2.HomeStayAdView
import app.api.ApiError
import app.base.BaseBindingFragment
import app.binding2.HomeSearchBinding
import app.base.AppConfig
import app.dialog.PremiumChecker
import app.events.EventNames
import app.fallout.TrainSelectActivity
import app.fallout.TravelListActivity
import app.fallout.UrlBuilder
import app.mapnav.DayLabelFormatter
import app.mapnav.TravelType
import app.settings.AppSettings
import app.report.AdEventDispatcher
import app.time.ServerTimeSync
import app.webview.WebViewActivity
import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator
import ad.cache.ClosableAd
import device.integrity.BuildInfo
import com.app.mobile.ui.core.userType
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import neo.android.ctscroge.tjb.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Fragment backed by HomeSearchBinding whose root doubles as a HomeStayAdView, so the layout's
 * banner is paused and reloaded with the fragment lifecycle.
 */
class TravelDatesFragment : BaseBindingFragment<HomeSearchBinding>() {

    /**
     * Supplies the station groups for the list and the preference that gates the startup ad and
     * the banner reload in onResume.
     */
    private val viewModel by viewModels<ChargeStationViewModel>()
    /**
     * Lazy so requireActivity is only called once the fragment is attached, on first use in
     * initViews.
     */
    private val adapter by lazy { TabAdapter(requireActivity()) }

    /**
     * A boolean setting that defaults to true picks the interstitial slot: true gives 1022 and
     * false gives 1020, the same two ids the ad callbacks prepare ahead of time.
     */
    private var adSlotId = if (AppSettings.getInstance().getBoolean(StringHelper.decode("", ""), true))
        1022 else 1020

    /**
     * The codes and names start from the same decoded default and change only in onActivityResult
     * and swapFields.
     */
    private var departureCode: String = StringHelper.decode("", "")
    private var arrivalCode: String = StringHelper.decode("", "")
    private var departureName: String = StringHelper.decode("", "")
    private var arrivalName: String = StringHelper.decode("", "")
    /**
     * Empty until initViews fills it with tomorrow's date, so a search always carries a date once
     * the views are set up.
     */
    private var dateText: String = ""
    private var isEnabled = false
    /**
     * Starts at the device's current time and is where the date picker opens; the picker callback
     * overwrites its year, month and day with the user's choice.
     */
    private var selectedDate: Calendar = Calendar.getInstance()
    /**
     * Both bounds start at the current time when the fragment is constructed; initViews moves
     * maxDate 14 days ahead, giving the picker a window from now to two weeks out.
     */
    private var minDate: Calendar = Calendar.getInstance()
    private var maxDate: Calendar = Calendar.getInstance()
    /**
     * Nullable type, so onPause and onResume reach the banner with safe calls.
     */
    private val adView: HomeStayAdView? get() = binding.root

    /**
     * The screen name is the prefix of every ad event key built in the callbacks below.
     */
    override fun getScreenName(): String = StringHelper.decode("", "")
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        HomeSearchBinding.inflate(inflater, container, false)

    /**
     * Wires the list and click handlers, sets the default date, then possibly schedules the
     * startup ad.
     */
    override fun initViews() {
        binding.ticketList.adapter = adapter
        adapter.setItems(viewModel.stationGroups)
        binding.originCity.setOnClickListener { openDepartureSearch(it) }
        binding.destinationCity.setOnClickListener { openArrivalSearch(it) }
        binding.queryButton.setOnClickListener { onSearchClick(it) }

        // Must run before the first showDatePicker, which reads maxDate as the upper bound.
        maxDate.add(Calendar.DAY_OF_YEAR, 14)
        // Tomorrow is taken from the server-synced clock plus one day; format receives this Long,
        // which java.text.DateFormat treats as milliseconds since the epoch.
        val tomorrowMillis = ServerTimeSync.getInstance().elapsedMillis() + MILLIS_PER_DAY
        val defaultDate =
            SimpleDateFormat(StringHelper.decode("", ""), Locale.getDefault()).format(tomorrowMillis)
        // The displayed text and dateText use separately decoded patterns, so the label can differ
        // in layout from the value sent to the search.
        binding.timeValue.setText(defaultDate)
        dateText = SimpleDateFormat(StringHelper.decode("", ""), Locale.getDefault()).format(tomorrowMillis)
        binding.timeValue.setOnClickListener { onDateClick(it) }
        binding.swapIcon.setOnClickListener { onSwapClick(it) }

        // All four checks must pass; a premium user, a blocked policy, disabled config or a
        // cleared preference skips the startup ad entirely.
        if (viewModel.isPrefEnabled() && AppConfig.isEnabled() && !AppPolicy.isAdBlocked() && !PremiumChecker.isPremium()) {
            if (userType == StringHelper.decode("", "")) {
                // lifecycleScope cancels the pending delay if the fragment's lifecycle is
                // destroyed within the two seconds, so no ad is requested after the screen is
                // gone.
                lifecycleScope.launch {
                    delay(2000L)
                    showExtraAd()
                }
            } else {
                lifecycleScope.launch {
                    delay(2000L)
                    showInterstitialAd(StringHelper.decode("", ""))
                }
            }
        }
    }

    /**
     * Request code 1001 marks the result as the departure in onActivityResult; the same travel
     * type extra is sent for both directions.
     */
    private fun openDepartureSearch(it: View) {
        val intent = Intent(requireActivity(), TrainSelectActivity::class.java)
        intent.putExtra(StringHelper.decode("", ""), TravelType.AIRCRAFT.getTravelName())
        startActivityForResult(intent, 1001)
    }

    /**
     * Request code 1002 routes the returned station to the arrival fields.
     */
    private fun openArrivalSearch(it: View) {
        val intent = Intent(requireActivity(), TrainSelectActivity::class.java)
        intent.putExtra(StringHelper.decode("", ""), TravelType.AIRCRAFT.getTravelName())
        startActivityForResult(intent, 1002)
    }

    /**
     * Reports an event first, then chooses the destination: when the build is ad eligible and ads
     * are not blocked, a web page built from the same six values, otherwise the native result
     * list.
     */
    private fun onSearchClick(it: View) {
        AdEventDispatcher.getInstance().report()
        if (BuildInfo.isAdEligible() && !AppPolicy.isAdBlocked()) {
            val url = UrlBuilder.buildSearchUrl(
                StringHelper.decode("", ""),
                dateText,
                departureCode,
                arrivalCode,
                departureName,
                arrivalName
            )
            WebViewActivity.start(requireActivity(), url, false)
        } else {
            openResultActivity()
        }
    }

    private fun onDateClick(it: View) {
        showDatePicker()
    }

    /**
     * Exchanges what the two city views show and the stored codes and names.
     */
    private fun onSwapClick(it: View) {
        val tvUp: CustomFontTextView = binding.originCity
        val tvDown: CustomFontTextView = binding.destinationCity
        swapFields(tvUp, tvDown)
    }

    /**
     * Opens a themed date picker on selectedDate, bounded by minDate and maxDate.
     */
    private fun showDatePicker() {
        val datePickerDialog = DatePickerDialog(
            requireActivity(),
            R.style.DatePickerDialogTheme,
            { view, year, month, dayOfMonth ->
                // 设置日期（月份从0开始）
                selectedDate.set(Calendar.YEAR, year)
                selectedDate.set(Calendar.MONTH, month)
                selectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                val calValue = selectedDate.time
                // The label gets a relative day text while timeValue and dateText get the two
                // formatted forms, keeping all three in step with one pick.
                binding.timeText.text = DayLabelFormatter.getInstance().formatRelativeDay(selectedDate.time)
                binding.timeValue.text =
                    SimpleDateFormat(StringHelper.decode("", ""), Locale.getDefault()).format(calValue)
                dateText = SimpleDateFormat(StringHelper.decode("", ""), Locale.getDefault()).format(calValue)
            },
            selectedDate.get(Calendar.YEAR),
            selectedDate.get(Calendar.MONTH),
            selectedDate.get(Calendar.DAY_OF_MONTH)
        )

        // Bounds are applied before show so the user can never scroll outside the two-week window.
        datePickerDialog.datePicker.minDate = minDate.timeInMillis
        datePickerDialog.datePicker.maxDate = maxDate.timeInMillis
        datePickerDialog.show()
        // Dialog buttons only exist after show, so recoloring must follow it; the safe call skips
        // a missing button.
        datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE)
            ?.setTextColor(Color.parseColor(StringHelper.decode("", "")))

        datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
            ?.setTextColor(Color.parseColor(StringHelper.decode("", "")))
    }

    /**
     * Loads an interstitial in adSlotId; tag is spliced into each event name as screen_tag_suffix
     * so the same flow can be told apart by caller.
     */
    private fun showInterstitialAd(tag: String) {
        AdSlotManager.getInstance().loadAd(
            adSlotId,
            callback = object : AdLoadCallback {
                override fun onAdLoaded(adFlyweight: AdFlyweight) {
                    EventReporter.trackEvent(getScreenName() + "_" + tag + "_internal_fallout")
                    // The load finishes asynchronously, so the fragment may already be detached;
                    // with no activity nothing is shown.
                    val activity = getActivity()
                    if (activity != null) {
                        // Clearing the preference makes onResume reload the banner from then on
                        // and stops later initViews calls from scheduling the startup ad.
                        viewModel.disablePref()
                        // 预加载广告位 1020
                        AdSlotManager.getInstance().prepareAd(1020)
                        // Also loads slot 1040, sized by a dimension resource converted to whole
                        // pixels.
                        AdSlotManager.getInstance().loadAdSimple(
                            1040,
                            resources.getDimension(2131100108).toInt(),
                            0
                        )
                        adFlyweight.show(
                            activity,
                            binding.root,
                            object : AdEventListener {
                                override fun onAdShown() {
                                    EventReporter.logEvent(getScreenName() + "_" + tag + "_internal_click")
                                }

                                override fun onAdClicked() {
                                    EventReporter.sendEvent(getScreenName() + "_" + tag + "_internal_show")
                                }

                                override fun onAdError(adError: ApiError) {
                                    EventReporter
                                        .submitEvent(
                                            getScreenName() + "_" + tag + "_internal_failure"
                                        )
                                }

                                override fun onAdReported(
                                    uuid: String,
                                    slotId: Int,
                                    platformId: Int,
                                    adId: String,
                                    price: Long,
                                    adActivityTime: Long,
                                    requestId: String
                                ) {
                                    // Only uuid, adId and requestId are forwarded; the other
                                    // arguments are passed as empty strings.
                                    AdValidator.validateParams(
                                        "",
                                        "",
                                        uuid,
                                        "",
                                        "",
                                        adId,
                                        "",
                                        "",
                                        requestId
                                    )
                                    EventReporter.pushEvent(getScreenName() + "_" + tag + "_internal_close")
                                }
                            }
                        )
                    }
                }

                // A failed load only logs; nothing retries.
                override fun onAdFailed() {
                    EventReporter.trackEvent(getScreenName() + "_" + tag + "_internal_failed")
                }
            },
            scope = lifecycleScope
        )
    }

    /**
     * Loads slot 1023; every outcome except a shown-then-clicked ad ends in the interstitial with
     * an empty tag.
     */
    private fun showExtraAd() {
        AdSlotManager.getInstance().loadAd(
            1023,
            callback = object : AdLoadCallback {
                override fun onAdLoaded(adFlyweight: AdFlyweight) {
                    EventReporter
                        .trackEvent(EventNames.eventName(getScreenName(), "_extra_internal_fallout"))
                    val activity = getActivity()
                    if (activity != null) {
                        // 预加载广告位 1022
                        AdSlotManager.getInstance().prepareAd(1022)
                        adFlyweight.show(
                            activity,
                            binding.root,
                            object : AdEventListener {
                                override fun onAdShown() {
                                    EventReporter
                                        .logEvent(EventNames.eventName(getScreenName(), "_extra_internal_click"))
                                }

                                override fun onAdClicked() {
                                    EventReporter
                                        .sendEvent(EventNames.eventName(getScreenName(), "_extra_internal_show"))
                                    // Only ads implementing ClosableAd are closed, five seconds
                                    // after the click, inside lifecycleScope so a destroyed screen
                                    // cancels the close.
                                    if (adFlyweight is ClosableAd) {
                                        lifecycleScope.launch {
                                            delay(5000L)
                                            adFlyweight.close()
                                        }
                                    }
                                }

                                override fun onAdError(adError: ApiError) {
                                    EventReporter
                                        .submitEvent(EventNames.eventName(getScreenName(), "_extra_internal_failure"))
                                    // A display error falls through to the interstitial
                                    // immediately.
                                    showInterstitialAd(StringHelper.decode("", ""))
                                }

                                override fun onAdReported(
                                    uuid: String,
                                    slotId: Int,
                                    platformId: Int,
                                    adId: String,
                                    price: Long,
                                    adActivityTime: Long,
                                    requestId: String
                                ) {
                                    AdValidator.validateParams(
                                        "",
                                        "",
                                        uuid,
                                        "",
                                        "",
                                        adId,
                                        "",
                                        "",
                                        requestId
                                    )
                                    EventReporter
                                        .pushEvent(EventNames.eventName(getScreenName(), "_extra_internal_close"))
                                    // After the report the interstitial follows two seconds later,
                                    // chaining the second ad.
                                    lifecycleScope.launch {
                                        delay(2000L)
                                        showInterstitialAd(StringHelper.decode("", ""))
                                    }
                                }
                            }
                        )
                    }
                }

                // A failed load goes straight to the interstitial without delay.
                override fun onAdFailed() {
                    EventReporter.trackEvent(EventNames.eventName(getScreenName(), "_extra_internal_failed"))
                    showInterstitialAd(StringHelper.decode("", ""))
                }
            },
            scope = lifecycleScope
        )
    }

    /**
     * Sends all six search values; empty or default codes and names pass through unchanged if the
     * user never picked stations.
     */
    private fun openResultActivity() {
        val intent = Intent(requireActivity(), TravelListActivity::class.java)
        intent.putExtra(StringHelper.decode("", ""), departureCode)
        intent.putExtra(StringHelper.decode("", ""), arrivalCode)
        intent.putExtra(StringHelper.decode("", ""), departureName)
        intent.putExtra(StringHelper.decode("", ""), arrivalName)
        intent.putExtra(StringHelper.decode("", ""), dateText)
        intent.putExtra(StringHelper.decode("", ""), TravelType.AIRCRAFT.getTravelName())
        startActivity(intent)
    }

    /**
     * Codes are re-read from the swapped text because onActivityResult writes the code into each
     * view; names are swapped in their fields. Example: origin shows A and destination B, so
     * afterwards origin shows B, departureCode is B and arrivalCode is A.
     */
    private fun swapFields(tvStart: TextView, tvEnd: TextView) {
        val temp = tvStart.text.toString()
        tvStart.text = tvEnd.text.toString()
        tvEnd.text = temp
        departureCode = tvStart.text.toString()
        arrivalCode = tvEnd.text.toString()
        val tempName = departureName
        departureName = arrivalName
        arrivalName = tempName
    }

    /**
     * Forwards the pause to the banner so it stops while the screen is hidden.
     */
    override fun onPause() {
        super.onPause()
        adView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The banner reloads on every resume once the preference is cleared.
        if (!viewModel.isPrefEnabled()) {
            adView?.reload()
        }
    }

    /**
     * Both result keys are read before the request code is checked; a null intent leaves both null
     * so nothing changes, and request codes other than 1001 and 1002 are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val station = data?.getStringExtra(StringHelper.decode("", ""))
        val stationName = data?.getStringExtra(StringHelper.decode("", ""))
        when (requestCode) {
            1001 -> {
                // Code and name update independently, so a result carrying only one keeps the
                // other field's previous value.
                if (station != null) {
                    departureCode = station
                    binding.originCity.text = station
                }
                if (stationName != null) {
                    departureName = stationName
                }
            }

            1002 -> {
                if (station != null) {
                    arrivalCode = station
                    binding.destinationCity.text = station
                }
                if (stationName != null) {
                    arrivalName = stationName
                }
            }
        }
    }
}
