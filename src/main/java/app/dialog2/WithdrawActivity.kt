/*
 * Displays a list of ad task items sorted by price, with a header card for the chosen item and an
 * animated counter. Three view-model flows drive the screen through collector classes. The item
 * list fills the adapter and picks the header item, a boolean may recolour the status bar, and an
 * int animates the counter. A tap on an item either shows it in the header or, for a status-1 item
 * while the header holds position 5, loads an ad through AdLoader. When that ad reports, the task
 * goes to TaskRewardManager and a follow-up request goes through AdRequestHelper. The isLastItem
 * flag links the header to the click handling.
 */
package app.dialog2

import ad.cache.AdFlyweight
import ad.cache.AdShowCallback
import ad.cache.Logger
import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.account.StateListener
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager as AdLoader
import app.animation2.TextAnimations.NumberTextUpdateListener
import app.api.ApiError
import app.databinding.TaskListActivityBinding as ActivityWithdrawBinding
import app.dialog.AdRequestHelper
import app.dialog.PriceCalculator
import app.format.StringFormat
import app.landing.LandingPageHelper
import eventhub.ScopedViewModels
import eventhub.EventHub
import app.ad.track.Strings as StringDecoder
import app.ad.track.StringHelper
import app.task.TaskRewardManager
import app.event.AdStateChange
import app.task.reward.ServerTaskParams
import app.permission.ToastUtil
import app.util.StatusBarHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class TaskListActivity : AppCompatActivity() {
    private val viewModel: RewardViewModel by viewModels()
    lateinit var binding: ActivityWithdrawBinding
    private lateinit var adapter: ADAdapter

    private val loadingDialog: CircularProgressDialog by lazy {
        CircularProgressDialog(this)
    }

    /**
     * True while the header item has position 5. showTopItem sets it and showGuide clears it. It
     * decides whether a status-1 click loads an ad or runs the adapter's callback.
     */
    private var isLastItem = false

    /**
     * onShow and onHide do the same thing: each opens a landing page with a decoded string and
     * shows a toast.
     */
    class ReportingAdListener(private val activity: TaskListActivity) : StateListener {
        override fun onSuccess() {
        }

        override fun onFailure() {
        }

        override fun onShow() {
            LandingPageHelper.onLandingPage(activity, StringDecoder.decode("", ""))
            ToastUtil.showText(StringHelper.decode("", ""))
        }

        override fun onHide() {
            LandingPageHelper.onLandingPage(activity, StringDecoder.decode("", ""))
            ToastUtil.showText(StringHelper.decode("", ""))
        }
    }


    /**
     * Sorts by ascending price before submitting the list, so the header shows the cheapest item;
     * prices 30, 10, 20 put the 10 item first. The guide appears only when exactly six items
     * arrive and WalletManager enables ads, and only after a 200 ms wait.
     */
    class ListSortCollector(private val activity: TaskListActivity) : FlowCollector<List<AdItem>> {
        override suspend fun emit(topPagerItems: List<AdItem>) {
            val sortedItems = topPagerItems.sortedBy { it.price }
            activity.adapter.submitList(sortedItems, true)
            if (sortedItems.isNotEmpty()) {
                activity.showTopItem(sortedItems.first())
            }

            if (sortedItems.size == 6 && WalletManager.isShowAdEnabled()) {
                delay(200)
                activity.showGuide()
            }
        }
    }


    /**
     * Only a true value changes the status bar, to white; false leaves the current colour as it
     * is.
     */
    class FlagCollector(private val activity: TaskListActivity) : FlowCollector<Boolean> {
        override suspend fun emit(isDarkMode: Boolean) {
            if (isDarkMode) {
                StatusBarHelper.setStatusBarColor(activity, Color.WHITE)
            }
        }
    }

    /**
     * On the first value the counter text is empty, so it is set directly to the int divided by
     * the config rate; 1000 with rate 10 shows "100". Later values animate over 400 ms from the
     * current text, parsed as a float after any decoded substring is replaced, to the
     * PriceCalculator result. The parse therefore needs the text to be numeric after that
     * replacement.
     */
    class CounterTextCollector(private val activity: TaskListActivity) : FlowCollector<Int> {
        override suspend fun emit(userId: Int) {
            val counterView = activity.binding.counterView
            val currentText = counterView.text

            if (currentText.length == 0) {
                counterView.text = (userId / TaskRewardManager.getConfig().getRate()).toString()
                return
            }

            val fromValue = counterView.text.toString().let { text ->
                if (text.contains(StringDecoder.decode("", ""))) {
                    text.replace(StringDecoder.decode("", ""), StringDecoder.decode("", "")).toFloat()
                } else {
                    text.toFloat()
                }
            }

            val iPoints = PriceCalculator.calculate(TaskRewardManager, userId)

            val valueAnimator = ValueAnimator.ofFloat(
                fromValue,
                iPoints
            ).apply {
                duration = 400
                val format = StringFormat.of("%1$01.", StringDecoder.decode("", ""), "")
                interpolator = AccelerateInterpolator()
                addUpdateListener(NumberTextUpdateListener(counterView, format))
            }
            valueAnimator.start()
        }
    }

    /**
     * Both outcomes hide the loading dialog that onAD opened. A loaded ad is shown into
     * adContainer with an AdEventListener bound to this activity.
     */
    class AdLoadListener(private val activity: TaskListActivity) : AdLoadCallback {
        override fun onAdLoaded(adFlyweight: AdFlyweight) {
            activity.hideLoading()
            adFlyweight.show(activity, activity.binding.adContainer, AdEventListener(activity))
        }

        override fun onAdFailed() {
            ToastUtil.showText(StringHelper.decode("", ""))
            activity.hideLoading()
        }

        class AdEventListener(private val activity: TaskListActivity) : AdShowCallback {
            override fun onAdShown() {
            }

            override fun onAdClicked() {
            }

            override fun onAdError(adError: ApiError) {
                ToastUtil.showText(StringHelper.decode("", ""))
            }

            /**
             * Runs after an ad reports. It logs the ids, hides loading and shows a toast. It then
             * sends ServerTaskParams, built from the callback values, to TaskRewardManager and
             * requests a further ad tied to the EventHub view model.
             */
            override fun onAdReported(
                uuid: String,
                slotId: Int,
                platformId: Int,
                adId: String,
                price: Long,
                adActivityTime: Long,
                requestId: String
            ) {
                Logger.e("", "", uuid, "", "", adId, "", "", requestId)
                activity.hideLoading()
                activity.showMessage(StringDecoder.decode("", ""))
                TaskRewardManager.reportTask(
                    StringDecoder.decode("", ""),
                    ServerTaskParams(uuid, slotId, platformId, adId, price, adActivityTime)
                )
                val task = WalletPlaceholder()
                val taskScheduler = ScopedViewModels.getViewModel(EventHub::class.java)
                // The task's class name is passed both as its key and as its name.
                val name = WalletPlaceholder::class.java.name

                AdRequestHelper.requestAd(
                    "",
                    "",
                    name,
                    taskScheduler,
                    name,
                    task,
                    0L,
                )
            }
        }
    }

    /**
     * The binding must be inflated before setupAdapter, which attaches the adapter to
     * binding.recycleView. The adapter must exist before the observers start, because
     * ListSortCollector calls adapter.submitList.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWithdrawBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupAdapter()
        setupViewModelObservers()
    }

    /**
     * Clearing isLastItem means the next status-1 click runs the adapter callback instead of
     * loading an ad, even though the report button stays visible.
     */
    private fun showGuide() {
        isLastItem = false
        binding.reportButton.visibility = View.VISIBLE
        binding.guideImage2.visibility = View.VISIBLE
    }

    /**
     * The early return stops repeated clicks from showing the dialog more than once. The lazily
     * created dialog is reused across calls.
     */
    private fun showLoading() {
        if (loadingDialog.isShowing) {
            return
        }
        loadingDialog.show()
    }

    /**
     * Uses hide, so the same dialog instance can be shown again by showLoading.
     */
    fun hideLoading() {
        if (loadingDialog.isShowing) {
            loadingDialog.hide()
        }
    }

    fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    private fun showTaskMessage(message: String) {
        showMessage(message)
    }

    /**
     * Each flow is watched with this activity as owner, and each collector keeps a reference back
     * to the activity.
     */
    private fun setupViewModelObservers() {
        viewModel.topPagerItemsFlow.safeFlowWatch(this, ListSortCollector(this))
        viewModel.isDarkModeFlow.safeFlowWatch(this, FlagCollector(this))
        viewModel.userIdFlow.safeFlowWatch(this, CounterTextCollector(this))
    }

    private fun setupAdapter() {
        adapter = ADAdapter(
            onADItemCallback = object : ADAdapter.OnADItemCallback {
                // A status-1 item just runs the adapter's callback; any other status puts the item
                // in the header.
                override fun onADInfo(item: AdItem, callback: () -> Unit) {
                    if (item.status == 1) {
                        callback()
                        return
                    }
                    showTopItem(item)
                }

                // There are three cases. A status-1 item while the header is at position 5 opens
                // loading and requests an ad. A status-1 item otherwise runs the callback. Any
                // other status updates the header.
                override fun onAD(item: AdItem, callback: () -> Unit) {
                    if (item.status == 1) {
                        if (isLastItem) {
                            showLoading()
                            AdLoader.loadNormalAd(this@TaskListActivity, AdLoadListener(this@TaskListActivity))
                        } else {
                            callback()
                        }
                    } else {
                        showTopItem(item)
                    }
                }
            })
        binding.recycleView.adapter = adapter
    }

    /**
     * isLastItem is recomputed on every call, and a null model gives false. The report button is
     * only ever made visible here, never hidden. The header price passes through PriceCalculator
     * and is truncated with toInt.
     */
    fun showTopItem(model: AdItem?) {
        isLastItem = model?.position == 5
        if (isLastItem) {
            binding.reportButton.visibility = View.VISIBLE
        }

        if (model != null) {
            binding.weLabel.let {
                it.imageAvatar.setImageResource(model.image)
                it.tvName.text = model.description
                it.integerNumberLabel.integer = PriceCalculator.calculate(TaskRewardManager, model.price).toInt()
                it.tvDetail.text = model.detal
            }
        }
    }

    /**
     * Runs on lifecycleScope. It shows the coin count only when the event type matches a decoded
     * string.
     */
    fun onTaskCompleted(taskCompletedMessage: AdStateChange) {
        lifecycleScope.launch {
            if (taskCompletedMessage.type == StringHelper.decode("", "")) {
                showTaskMessage(taskCompletedMessage.coins.toString())
            }
        }
    }
}
