/*
 * MainActivity shows a ViewPager2 of function pages whose list comes from FunctionViewModel, with
 * a TabLayout bound to it by TabLayoutMediator, and updateTabState restyles each tab's custom view
 * from that same list. When ads are enabled, policy is not restricted and the user is not premium,
 * each tab selection after the first can load and show an ad from slot 1020. A main-looper handler
 * delivers a delayed message that opens a reward popup: scheduleDelayedCheck posts it, and a
 * process-wide lifecycle observer cancels it when the app stops and flags returns from the
 * background. Back presses on later pages go to the page's fragment or to page 0, and permission
 * results start calendar scheduling or a service.
 */
package neo.android.ctscroge.tjb.main

import app.config.AppConfig
import EllaVio.EventReporter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.logger.Logger.AdLogger as Logger
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import app.ads4.AppPolicy
import app.api.ApiError
import app.address.ui.FunctionPagerAdapter
import app.address.ui.FunctionViewModel
import functions.TabAdorn
import app.base.ActivityTracker
import app.base.BaseActivity
import app.base.FunctionJumpMessage
import app.binding2.MainBinding
import app.binding2.TabItemBinding2
import app.calendar.CalendarHelper
import app.dialog.PremiumChecker
import app.dialog2.PopupHelper
import app.dialog2.RewardAdActivity
import app.service.ForegroundService
import app.share.LoginIntentHelper
import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator
import app.ads2.AdPreloader
import device.integrity.BuildInfo
import app.report.AdEventDispatcher as EventDispatcher
import eventhub.EventHub
import eventhub.ScopedViewModels
import app.util.StatusBarHelper
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.b.w.mob.ui.home.R as HomeR
import com.app.mobile.ui.core.R as CoreR
import neo.android.ctscroge.tjb.R
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.permission.setVisible
import app.permission.setGone

class MainActivity : BaseActivity(), TabLayout.OnTabSelectedListener {

    override val binding: MainBinding by lazy { MainBinding.inflate(layoutInflater) }
    override val viewModel: FunctionViewModel by viewModels()
    override fun getScreenName(): String = "main"
    override fun isSwipeBackEnabled(): Boolean = false

    private val pagerAdapter by lazy { FunctionPagerAdapter(this) }

    /**
     * Position last passed to onTabSelected; configureTab compares against it to decide which tab
     * is drawn as selected when the mediator builds tabs.
     */
    private var selectedTab = 0
    /**
     * Incremented after every onTabSelected call, so the ad branch is skipped on the first call
     * only.
     */
    private var selectCount = 0
    /**
     * Set to true by the process observer when it cancels a pending popup message, and reset to
     * false by scheduleDelayedCheck.
     */
    var wasStopped = false
    /**
     * Cleared on the first onResume; while it is true, a process ON_START is not treated as a
     * return from the background.
     */
    var firstLaunch = true
    var startedFromBackground = false
    /**
     * Set to true whenever scheduleDelayedCheck posts the message, and while true it blocks
     * further posting.
     */
    var delayedCheckPending = false
    /**
     * Bound to the main looper, so the popup is built on the UI thread.
     */
    val handler: Handler = ShowDialogHandler(Looper.getMainLooper())

    companion object {
        const val MSG_SHOW_DIALOG = 1
        // Weak so the companion does not keep the activity alive; set at the end of initViews and
        // cleared in onDestroy.
        var instanceRef: WeakReference<MainActivity>? = null
    }

    // Shows the reward popup when the delayed message fires.
    private class ShowDialogHandler(looper: Looper) : Handler(looper) {
        /**
         * Any message other than MSG_SHOW_DIALOG is ignored; the popup's action lambda receives
         * the clicked view.
         */
        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_SHOW_DIALOG) {
                PopupHelper.showPopup(
                    R.mipmap.ic_launcher,
                    0,
                    CoreR.string.reward_popup_text,
                    CoreR.string.reward_popup_action
                ) { view -> showAd(view) }
            }
        }

        private fun showAd(view: View) {
            // The nested class holds no reference to MainActivity, so the launch target is
            // whatever activity the tracker reports as current.
            val activity = ActivityTracker.instance.currentActivity
            RewardAdActivity.LAUNCHER.launch(activity, false, 0, "406", true)
        }
    }

    override fun initViews() {
        // Same three-part gate as the tab-switch ad, so preloading happens only when that ad could
        // be shown.
        if (AppConfig.isEnabled() && !AppPolicy.isRestricted() && !PremiumChecker.isPremium()) {
            AdPreloader.preload()
        }

        StatusBarHelper.setLightStatusBar(this, true)
        binding.customerServiceText.setOnClickListener { onBannerClick(it) }
        binding.tabMain.addOnTabSelectedListener(this)

        EventDispatcher.getInstance().report()

        // Only a debug build with unrestricted policy gets the debug tab background; every other
        // case gets the normal one.
        if (BuildInfo.isDebugBuild() && !AppPolicy.isRestricted()) {
            binding.tabMain.background = AppCompatResources.getDrawable(this, R.drawable.bg_main_tab_debug)
        } else {
            binding.tabMain.background = AppCompatResources.getDrawable(this, R.drawable.bg_main_tab)
        }

        binding.mainPager.apply {
            adapter = pagerAdapter
            // With swiping off, pages change only through tabs, jump messages or back handling;
            // the limit keeps up to five pages on each side alive.
            isUserInputEnabled = false
            offscreenPageLimit = 5
        }

        // With autoRefresh true, the mediator rebuilds the tabs whenever the adapter reports a
        // change, so configureTab runs again after each list update; smoothScroll false makes tab
        // clicks jump without animation.
        TabLayoutMediator(binding.tabMain, binding.mainPager, true, false) { tab, position ->
            configureTab(tab, position)
        }.attach()

        // Each emitted list replaces the adapter items, and notifyDataSetChanged triggers the
        // mediator's tab rebuild; collection starts before loadFunctions is called.
        lifecycleScope.launchWhenCreated {
            viewModel.functions.collect { list ->
                pagerAdapter.items = list
                pagerAdapter.notifyDataSetChanged()
            }
        }
        viewModel.loadFunctions()

        // Jump to the page of the function named in the message.
        val eventHub = ScopedViewModels.getViewModel(EventHub::class.java)
        // Messages are delivered only while the activity is at least STARTED, on Main.immediate.
        eventHub.observeEvent(
            this,
            FunctionJumpMessage::class.java.name,
            Lifecycle.State.STARTED,
            Dispatchers.Main.immediate,
            false
        ) { message: FunctionJumpMessage ->
            val targetIndex = pagerAdapter.items.indexOfFirst {
                it.functionName == message.functionName
            }
            // indexOfFirst gives -1 when no item has that function name, and the message is then
            // ignored.
            if (targetIndex != -1) {
                binding.mainPager.setCurrentItem(targetIndex, false)
            }
        }

        instanceRef = WeakReference(this)
        registerProcessObserver()
    }

    private fun onBannerClick(view: View) = LoginIntentHelper.launch(this)

    override fun onTabReselected(tab: TabLayout.Tab?) {
        if (tab != null) {
            updateTabState(tab, true, tab.position)
        }
    }

    /**
     * The position is recorded before restyling so later tab rebuilds draw the right tab as
     * selected.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        if (tab != null) {
            selectedTab = tab.position
            updateTabState(tab, true, tab.position)
        }

        // Every tab switch after the first one may show an interstitial ad.
        if (selectCount > 0 && AppConfig.isEnabled() && !AppPolicy.isRestricted() && !PremiumChecker.isPremium()) {
            val adManager = AdSlotManager.getInstance()
            val slot1020Id = 1020

            // If the slot reports an ad available, it is loaded and shown; otherwise the code only
            // preloads it so a later switch may have one.
            if (adManager.hasAdForSize(slot1020Id, 0, 0)) {
                adManager.loadAd(slot1020Id, callback = object : AdLoadCallback {
                    override fun onAdLoaded(adFlyweight: AdFlyweight) {
                        EventReporter.recordEvent("main_internal_fallout")
                        // A new preload starts as soon as one ad loads, before it is shown.
                        AdSlotManager.getInstance().preloadAd(slot1020Id)
                        adFlyweight.show(
                            this@MainActivity, binding.rootView, object : AdEventListener {
                                override fun onAdShown() {
                                    EventReporter.recordEventOnce("main_internal_show")
                                }

                                override fun onAdClicked() {
                                    EventReporter.recordEvent("main_internal_click")
                                }

                                override fun onAdError(adError: ApiError) {
                                    EventReporter.recordEvent("main_internal_failure")
                                }

                                // The uuid, ad id and request id go to the validator, and the
                                // close event is recorded.
                                override fun onAdReported(
                                    uuid: String, slotId: Int, platformId: Int, adId: String, price: Long, adActivityTime: Long, requestId: String
                                ) {
                                    AdValidator.validateParams("", "", uuid, "", "", adId, "", "", requestId)
                                    EventReporter.recordEvent("main_internal_close")
                                }
                            })
                    }

                    override fun onAdFailed() {
                        EventReporter.recordEvent("main_internal_failed")
                    }
                }, scope = lifecycleScope)
            } else {
                AdSlotManager.getInstance().preloadAd(slot1020Id)
            }
        }
        selectCount++
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        if (tab != null) {
            updateTabState(tab, false, tab.position)
        }
    }

    /**
     * The custom view is inflated only the first time, so a rebuilt tab keeps its view and is just
     * restyled.
     */
    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        if (tab.customView == null) {
            tab.customView = TabItemBinding2.inflate(layoutInflater, null, false).rootView
        }
        updateTabState(tab, position == selectedTab, position)
    }

    // the observer of this screen, removed again when it is destroyed
    private var processObserver: LifecycleEventObserver? = null

    /**
     * ProcessLifecycleOwner reports app-wide foreground and background, not this activity's own
     * lifecycle. Called from initViews; each call adds an observer, but processObserver keeps only
     * the latest one, which is the one onDestroy removes.
     */
    fun registerProcessObserver() {
        val lifecycle = ProcessLifecycleOwner.get().lifecycle
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START -> {
                    if (!firstLaunch) {
                        startedFromBackground = true
                    }
                }
                Lifecycle.Event.ON_STOP -> {
                    // wasStopped is set only when a popup message was actually queued and is then
                    // dropped.
                    if (handler.hasMessages(MSG_SHOW_DIALOG)) {
                        wasStopped = true
                        handler.removeMessages(MSG_SHOW_DIALOG)
                    }
                }
                else -> {}
            }
        }
        lifecycle.addObserver(observer)
        processObserver = observer
    }

    fun updateTabState(tab: TabLayout.Tab, isSelected: Boolean, position: Int) {
        Logger.d("setTabItemState，position：$position，isSelected：$isSelected")
        // Tabs without a custom view are left unchanged.
        val customView = tab.customView ?: return
        (customView.parent as ViewGroup).apply {
            clipChildren = false
            clipToPadding = false
        }
        (customView.parent as ViewGroup).parent?.let {
            (it as ViewGroup).clipChildren = false
            it.clipToPadding = false
        }

        // The position indexes the view model's current list directly, so it must be inside that
        // list; with three functions, position 2 styles the third.
        val tabData = viewModel.functions.value[position]
        val titleTextView = customView.findViewById<TextView>(R.id.tab_title)
        titleTextView.setText(tabData.tabTextResId)
        titleTextView.setTextColor(
            customView.resources.getColor(
                if (isSelected) R.color.tab_text_selected else R.color.tab_text_normal
            )
        )

        customView.findViewById<ImageView>(R.id.tab_icon).setImageResource(
            if (isSelected) tabData.tabSelectedIconResId else tabData.tabNormalIconResId
        )

        val adornImageView = customView.findViewById<ImageView>(R.id.tab_adorn)
        // NORMAL hides the badge; HOT and NEW each set their icon, and any other value shows the
        // view without changing its image.
        if (tabData.tabAdorn == TabAdorn.NORMAL) {
            adornImageView.setGone()
        } else {
            adornImageView.setVisible()
            when (tabData.tabAdorn) {
                TabAdorn.HOT -> adornImageView.setImageResource(HomeR.drawable.ic_tab_hot)
                TabAdorn.NEW -> adornImageView.setImageResource(HomeR.drawable.ic_tab_new)
                else -> {}
            }
        }
    }

    fun scheduleDelayedCheck() {
        // Posts the popup 5000 ms later only when no message is queued and no earlier post is
        // flagged.
        if (!handler.hasMessages(MSG_SHOW_DIALOG) && !delayedCheckPending) {
            wasStopped = false
            delayedCheckPending = true
            handler.sendEmptyMessageDelayed(MSG_SHOW_DIALOG, 5000L)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are passed on to every fragment the fragment manager holds, skipping nulls.
        supportFragmentManager.fragments.forEach { fragment ->
            fragment?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // On any page but the first, back never closes the activity. When the policy allows it and
        // the fragment's onReturn is true, the fragment navigates back; otherwise the pager jumps
        // to page 0. For example, on page 2 with the policy refusing, the first press goes to page
        // 0 and a second press reaches super.
        if (binding.mainPager.getCurrentItem() != 0) {
            val tabItem = pagerAdapter.items[binding.mainPager.getCurrentItem()]
            val fragment = tabItem.tabFragment
            if (BackPressPolicy.isAllowed(getPackageName(), binding.mainPager.getCurrentItem())) {
                if (fragment.onReturn()) {
                    fragment.navigateBack()
                } else {
                    binding.mainPager.setCurrentItem(0, false)
                }
            } else {
                binding.mainPager.setCurrentItem(0, false)
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The process lifecycle outlives this activity and the observer captures it, so the
        // observer is removed here.
        processObserver?.let { ProcessLifecycleOwner.get().lifecycle.removeObserver(it) }
        instanceRef?.clear()
        instanceRef = null
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Scheduling happens only when the calendar request code matches and permissions are held
        // now; it runs on IO in the process scope, so it is not cancelled with this activity.
        if (requestCode == CalendarHelper.REQUEST_CODE && CalendarHelper.hasCalendarPermissions(this)) {
            EventReporter.recordEvent("agree_calendar")
            ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.IO) {
                CalendarHelper.scheduleWeeklyEvents(this@MainActivity, true)
            }
        }
        // For request code 111 with a non-empty result, the first grant value is logged, and on
        // grant the service starts, through startForegroundService on API 26 and above.
        if (requestCode == 111 && grantResults.size != 0) {
            EventReporter.recordEvent("request_notification_result_${grantResults[0]}")
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                val serviceIntent = Intent(this, ForegroundService::class.java)
                if (Build.VERSION.SDK_INT >= 26) {
                    EventReporter.recordEvent("main_start_foreground_service")
                    startForegroundService(serviceIntent)
                } else {
                    EventReporter.recordEvent("main_start_service")
                    startService(serviceIntent)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // After this first resume, a later process ON_START sets startedFromBackground.
        if (firstLaunch) {
            firstLaunch = false
        }
    }

    override fun onStart() {
        super.onStart()
        Logger.getLogger("SystemReceiver").info("main onStart")
    }

    override fun onStop() {
        super.onStop()
        Logger.getLogger("SystemReceiver").info("main onStop")
    }
}
