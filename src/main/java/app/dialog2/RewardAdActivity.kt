package app.dialog2

import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import EllaVio.EventReporter
import app.api.ApiError
import app.base.AppResourceViewModel
import app.base.BaseActivity
import com.app.mobile.ui.core.R
import databinding.RewardAdPageBinding as RewardDialogBinding
import app.cluster.AppContextHolder
import app.event.AdStateChange
import app.util.StatusBarHelper
import eventhub.EventHub
import eventhub.ScopedViewModels
import app.ad.track.StringHelper
import app.task.RewardMessage
import app.task.TaskRewardManager
import app.task.reward.ServerTaskParams

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.WindowManager

import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope

import kotlin.LazyThreadSafetyMode

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import app.permission.setVisible
import app.permission.setGone

/**
 * Full-screen, undimmed page that shows a coin reward, optionally offers to double it through a
 * reward video, and reports the finished task. It is its own ad callback, so the result of each
 * fetchAd call with callback = this lands in onAdLoaded or onAdFailed below.
 */
class RewardAdActivity : BaseActivity(), View.OnClickListener, AdLoadCallback {

    companion object {
        /**
         * Threshold used twice: doubling is kept only when coins >= 100, and only then is the
         * amount formatted from coins / 10000 (250 coins gives 0.025 to the format pattern).
         */
        const val COMPLETE_COINS = 100
        /**
         * Intent extra keys that initViews reads back with the matching getter and a default.
         */
        @JvmField
        val COINS_EXTRA: String = StringHelper.decode("", "")
        @JvmField
        val NEED_DOUBLE_EXTRA: String = StringHelper.decode("", "")
        @JvmField
        val TASK_POSITION_EXTRA: String = StringHelper.decode("", "")
        @JvmField
        val FIRST_LOADING_EXTRA: String = StringHelper.decode("", "")

        /**
         * Does nothing when context is null. A context that is not an Activity gets
         * FLAG_ACTIVITY_NEW_TASK, which Android requires to start an activity from outside an
         * activity. Every launch also gets FLAG_ACTIVITY_NO_ANIMATION.
         */
        fun start(context: Context?, needDouble: Boolean, coins: Int, taskPosition: String, isFirstLoading: Boolean = false) {
            context?.let {
                val intentE = Intent(it, RewardAdActivity::class.java)
                if (it !is Activity) {
                    intentE.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                intentE.putExtra(StringHelper.decode("", ""), coins)
                intentE.putExtra(StringHelper.decode("", ""), needDouble)
                intentE.putExtra(StringHelper.decode("", ""), taskPosition)
                intentE.putExtra(StringHelper.decode("", ""), isFirstLoading)
                intentE.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                it.startActivity(intentE)
            }
        }
    }

    // How MainActivity starts the page: the same as start()
    object LAUNCHER {
        fun launch(context: Context?, needDouble: Boolean, coins: Int, taskPosition: String, isFirstLoading: Boolean = false) =
            start(context, needDouble, coins, taskPosition, isFirstLoading)
    }

    override val viewModel: AppResourceViewModel by viewModels()

    // the ad scene the next reward video is shown for (reported with its events)
    private var adTag: String = ""

    /**
     * Each call both stores the tag and logs it at once as an analytics event.
     */
    private fun setAdTag(tag: String) {
        adTag = tag
        EventReporter.logEvent(tag)
    }

    // drops what waits on the page's main-thread handler (the delayed popup)
    private fun cancelPendingTasks() {
        Handler(Looper.getMainLooper()).removeCallbacksAndMessages(null)
    }

    /**
     * Whether the action button offers doubling. It is set in initViews and in updateRewardView,
     * and cleared by onCloseClicked. finish() uses it to decide whether to post the reward and
     * show the popup.
     */
    private var needDouble = false
    private var coins = 0
    private var taskPosition: String = ""
    private var isFirstLoading = false
    /**
     * Set only by the close button, so a later showCloseAd finishes the page instead of fetching a
     * video.
     */
    private var isExit = false
    /**
     * Set once showCloseAd has started a fetch. It is only ever set to true, so later taps on the
     * doubling button return early.
     */
    private var isClosing = false

    /**
     * Inflated on first access under a lock, so every reader gets the same binding.
     */
    override val binding: RewardDialogBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        RewardDialogBinding.inflate(layoutInflater)
    }

    /**
     * Runs from finish() 200 ms after the page closes, so it does not depend on this activity's
     * window.
     */
    private fun showRewardDialog() {
        PopupHelper.showPopup(
            R.mipmap.A569aaAa9aa,
            R.mipmap.A746yAyyyy9,
            R.string.C575tt8tCtt,
            R.string.Bttt97Bt7t,
            null
        )
    }

    /**
     * Order matters here: extras are read and needDouble is trimmed before the first
     * updateRewardView, because that call draws the button text and, when first loading, starts
     * the video fetch.
     */
    override fun initViews() {
        StatusBarHelper.setStateBarTrans(this, true)
        window.apply {
            // A zero dim and a MATCH_PARENT layout make the window cover the screen without
            // darkening what lies below it.
            setDimAmount(0f)
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
            )
        }
        // A missing intent or extra falls back to false, 0, or the decoded default.
        needDouble = intent?.getBooleanExtra(NEED_DOUBLE_EXTRA, false) ?: false
        coins = intent?.getIntExtra(COINS_EXTRA, 0) ?: 0
        taskPosition = intent?.getStringExtra(TASK_POSITION_EXTRA) ?: StringHelper.decode("", "")
        isFirstLoading = intent?.getBooleanExtra(FIRST_LOADING_EXTRA, false) ?: false
        // Doubling is only offered once the reward reaches COMPLETE_COINS
        if (needDouble) {
            // needDouble true with 80 coins becomes false. With 120 coins it stays true.
            needDouble = coins >= COMPLETE_COINS
        }
        binding.closeButton.setOnClickListener(this)
        binding.actionButton.setOnClickListener(this)
        updateRewardView(needDouble)
        val immediate = Dispatchers.Main.immediate
        // The inline ad is requested only on a normal open. On a first-loading open the video
        // fetch in updateRewardView takes its place.
        if (!isFirstLoading) {
            // The request is sized to the screen width and a dimension resource. It is tied to
            // lifecycleScope, so it follows the page's lifecycle.
            AdSlotManager.instance.loadAd(
                1040,
                AppContextHolder.getScreenWidth(),
                this.resources.getDimension(R.dimen.DDv2vvv349v).toInt(),
                object : AdLoadCallback {
                    override fun onAdLoaded(adFlyweight: AdFlyweight) {
                        // The container is shown before the ad is rendered and hidden again on an
                        // error or once the impression has been reported.
                        binding.adContainer.setVisible()
                        adFlyweight.show(
                            this@RewardAdActivity,
                            binding.adContainer,
                            object : AdEventListener {
                                override fun onAdShown() {

                                }

                                override fun onAdClicked() {

                                }

                                override fun onAdError(adError: ApiError) {
                                    binding.adContainer.setGone()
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
                                    // Only uuid, adId and requestId are passed on from the report.
                                    // The other parameters are left empty.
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
                                    binding.adContainer.setGone()
                                }
                            }
                        )
                    }

                    override fun onAdFailed() {

                    }
                },
                lifecycleScope
            )

        }
        // Listens for AdStateChange events while the page is at least STARTED, and delivers them
        // on Main.immediate.
        ScopedViewModels.getViewModel(EventHub::class.java).observeEvent(
            this,
            AdStateChange::class.java.name,
            Lifecycle.State.STARTED,
            immediate,
            false
        ) { taskCompletedMessage: AdStateChange ->
            lifecycleScope.launchWhenResumed {
                delay(600)
                // Adds the event's coins to the total and reopens the page with that total: 50 +
                // 70 gives 120. A first-loading page reopens with doubling requested, which
                // survives the check in initViews because 120 >= 100.
                coins += taskCompletedMessage.coins
                if (isFirstLoading) {
                    start(this@RewardAdActivity, true, coins, StringHelper.decode("", ""))
                } else {
                    start(this@RewardAdActivity, false, coins, StringHelper.decode("", ""))
                }
                // Closing here runs the overridden finish(), so a normal page posts the updated
                // total.
                finish()
            }
        }
    }

    /**
     * Redraws the amount and the button for nd. On a first-loading page it also hides the progress
     * view and starts the video fetch.
     */
    private fun updateRewardView(nd: Boolean) {
        needDouble = nd
        if (isFirstLoading) {
            binding.progressView.visibility = View.INVISIBLE
        }
        // Below the threshold a fixed decoded text is shown instead of a formatted number.
        val amount = if (coins >= COMPLETE_COINS) {
            StringHelper.decode("", "")
                .format(coins.toFloat() / 10000)
        } else {
            StringHelper.decode("", "")
        }
        val spannable = SpannableString(amount)
        // Only the text before the first space is drawn at 25 dp, since the true flag makes the
        // size density-independent.
        spannable.setSpan(
            AbsoluteSizeSpan(25, true),
            0,
            amount.indexOf(" "),
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        binding.coinsText.text = spannable
        if (needDouble) {
            binding.actionButton.setText(R.string.Bbb7196bBbb)
        } else {
            binding.actionButton.setText(R.string.CeeC862e8ee)
        }
        // A first-loading page tags the scene and fetches slot 2000 straight away, with this
        // activity as the callback.
        if (isFirstLoading) {
            setAdTag(StringHelper.decode("", ""))
            AdSlotManager.instance.fetchAd(
                2000,
                callback = this
            )
        }
    }

    /**
     * Serves both the first-loading fetch and the one from showCloseAd, rendering the video into
     * bannerContainer.
     */
    override fun onAdLoaded(adFlyweight: AdFlyweight) {
        adFlyweight.show(
            this,
            binding.bannerContainer,
            object : AdEventListener {
                override fun onAdShown() {

                }

                override fun onAdClicked() {

                }

                override fun onAdError(adError: ApiError) {
                    // A display error is handled like a close, so the page still reaches a stable
                    // state.
                    onCloseClicked()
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
                    // After validation the scene tag changes, and the task for taskPosition is
                    // reported with the ad's own identifiers, price and activity time.
                    setAdTag(StringHelper.decode("", ""))
                    TaskRewardManager.reportTask(
                        taskPosition,
                        ServerTaskParams(
                            uuid,
                            slotId,
                            platformId,
                            adId,
                            price,
                            adActivityTime
                        )
                    )
                }
            }
        )
    }

    override fun onAdFailed() {
        onCloseClicked()
    }

    /**
     * Pending popups are dropped first. A normal page then gives up doubling and redraws; because
     * isFirstLoading is false, this redraw starts no new fetch. A first-loading page closes
     * instead.
     */
    private fun onCloseClicked() {
        cancelPendingTasks()
        if (!isFirstLoading) {
            EventReporter.logEvent(StringHelper.decode("", ""))
            needDouble = false
            updateRewardView(false)
        } else {
            EventReporter.logEvent(StringHelper.decode("", ""))
            finish()
        }
    }

    fun showCloseAd() {
        if (isExit) {
            finish()
        } else {
            if (isClosing) {
                return
            }
            isClosing = true
            setAdTag(StringHelper.decode("", ""))
            AdSlotManager.instance.fetchAd(
                2000,
                callback = this
            )
        }
    }

    /**
     * The reward is posted only when no doubling is pending, coins is positive and the page is not
     * first loading. For example, 120 coins with needDouble false posts RewardMessage(120) with no
     * delay, closes the page, and shows the popup 200 ms later.
     */
    override fun finish() {
        if (!needDouble && coins > 0 && !isFirstLoading) {
            ScopedViewModels.getViewModel(EventHub::class.java)
                .post(RewardMessage::class.java.name, RewardMessage(coins), 0L)
        }
        super.finish()
        if (!needDouble && !isFirstLoading) {
            Handler(Looper.getMainLooper()).postDelayed({
                showRewardDialog()
            }, 200)
        }
    }

    override fun getScreenName(): String {
        return StringHelper.decode("", "")
    }

    override fun onClick(v: View?) {
        // The close button marks the exit before finishing. The action button either starts the
        // doubling video or, with no doubling offered, just closes the page.
        if (v == binding.closeButton) {
            isExit = true
            finish()
        } else if (v == binding.actionButton) {
            if (needDouble) {
                showCloseAd()
            } else {
                finish()
            }
        }
    }
}
