/*
 * Runs a daily sign-in screen where each sign-in, or making up a missed day, is paid for by
 * watching a rewarded ad. Button clicks and day-cell clicks go through playRewardedAd, which
 * checks DailyQuota, loads and shows ad slot 2000, and runs the given action only after the ad
 * reports back. That action updates DailyQuota and redraws the reward views. Day cells and prize
 * titles come from view model flows collected in lifecycleScope. On first open, a chain of
 * one-time dialogs, each gated by a boolean in AppSettings, leads into the countdown dialog.
 */
package app.countdown

import app.settings.AppSettings
import RewardDialogViews.DailySignBinding as RewardDialogBinding
import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator as AdReport
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.ad.track.Strings
import app.ad.track.StringHelper
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import app.api.ApiError
import app.base.BaseActivity
import app.base.BaseDialogFragment
import app.base.DismissListener
import com.app.mobile.ui.core.R
import EllaVio.EventReporter as EventLog
import app.countdown.PrizeFlipperAdapter
import app.util.StatusBarHelper
import EllaVio.EventReporter as EventTracker
import kotlin.random.Random

class DailySignActivity : BaseActivity() {

    /**
     * Shared by the show and dismiss branches of toggleLoadingDialog; null when no summary dialog
     * is held.
     */
    private var loadingDialog: SummaryDialog? = null

    /**
     * A click on a cell may make up that day, and markSigned updates the cell only after the ad
     * succeeds.
     */
    private val dayAdapter = SignAdapter(this)
    /**
     * Inflated on the first read of binding rather than when the activity is constructed.
     */
    private val bindingLazy = lazy {
        RewardDialogBinding.inflate(layoutInflater)
    }
    private val viewModelLazy = viewModels<PageViewModel>()

    override fun getScreenName(): String {
        return Strings.decode("", "")
    }

    override fun initViews() {
        StatusBarHelper.setStatusBarColor(this, Color.parseColor(Strings.decode("", "")), false)
        binding.signButton.setOnClickListener { onSignButtonClick(it) }
        binding.secondButton.setOnClickListener { onSecondButtonClick(it) }
        binding.closeButton.setOnClickListener { onCloseClick(it) }

        dayAdapter.setClickListener { item ->
            EventTracker.recordEvent(StringHelper.decode("", ""))
            // Only cells in state 1 react; for any other state the click just records the event
            // above.
            if (item.state == 1) {
                selectDay(item.index) {
                    dayAdapter.markSigned(item)
                }
            }
        }

        binding.dayList.adapter = dayAdapter
        binding.timeText.text = getString(
            R.string.remaining_days_format,
            DailyQuota.remainingDays.toString()
        )


        binding.countText.text = getString(R.string.sign_count_format, DailyQuota.getCount().toString())
        observePrizes()
        showFirstTimeDialog()

        startPulseAnimation()
        // Every page list the view model emits is passed to addItems on the day adapter.
        lifecycleScope.launchWhenCreated {
            viewModel.pagesState.collect { pages ->
                dayAdapter.addItems(pages)
            }
        }
        viewModel.refreshPageStates()
    }

    override val binding: RewardDialogBinding by bindingLazy

    override val viewModel: PageViewModel by viewModelLazy

    private fun startPulseAnimation() {
        // Scales the sign button and the count text from 1 down to 0.8 and back every 800 ms,
        // restarting indefinitely.
        ValueAnimator.ofFloat(1f, 0.8f, 1f).apply {
            duration = 800
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            addUpdateListener {
                val value = it.animatedValue as Float
                binding.signButton.scaleX = value
                binding.signButton.scaleY = value
                binding.countText.scaleX = value
                binding.countText.scaleY = value
            }
        }.start()
    }

    /**
     * Reads the stored reward total and shows the amount left to 10000, the total itself and a
     * progress value of total/100; a stored 2500, for example, gives 7500 remaining and progress
     * 25. The count text is refreshed as well.
     */
    private fun updateRewardViews() {
        val settings = AppSettings.init()
        val lastReward = settings.getLong(Strings.decode("", ""), 0)
        val differ = Strings.StringHelper.format(
            DailyQuota.formatMoney(10000L - lastReward),
            ""
        )
        val text = getString(R.string.reward_remaining_format, differ)
        binding.rewardHintText.text = DailyQuota.highlightText(this, R.color.highlight_text, text, differ)

        binding.moneyText.text = DailyQuota.formatMoney(lastReward)
        binding.progressBar.progress = (lastReward / 100).toInt()

        binding.countText.text = getString(R.string.sign_count_format, DailyQuota.getCount().toString())
    }


    private fun observePrizes() {
        lifecycleScope.launchWhenCreated {
            viewModel.titlesState.collect { items ->
                val adapter = PrizeFlipperAdapter<String>(this@DailySignActivity)
                adapter.setItems(items.map {
                    getString(
                        R.string.prize_item_format, it,
                        Random.nextInt(
                            2, 20
                        ).toString()
                    )
                })
                binding.prizeFlipper.adapter = adapter

                binding.prizeFlipper.startFlipping()
            }
        }
    }

    /**
     * Shows or hides the summary dialog, optionally spends one stored count, then redraws the
     * reward views. Making up a day passes false, so it spends no count.
     */
    private fun signIn(minusCnt: Boolean = true) {
        toggleLoadingDialog()
        if (minusCnt) {
            DailyQuota.decrementCount()
        }
        updateRewardViews()
    }

    /**
     * Passes isSign = true, so the sign-in ad plays even when DailyQuota has no stored count.
     */
    fun onSignButtonClick(view: View) {
        EventTracker.recordEvent(StringHelper.decode("", ""))
        playRewardedAd(true) {
            signIn()
        }
    }


    fun onSecondButtonClick(view: View) {
        showUpdateDialog()
    }

    private fun onCloseClick(view: View) {
        finish()
    }

    /**
     * A day already in DailyQuota.digitList only logs an event. Otherwise, after the ad, the day
     * is appended, the sign-in runs without spending a count, and changeUi updates the cell.
     */
    private fun selectDay(day: Int, changeUi: () -> Unit) {
        if (DailyQuota.digitList.contains(day)) {
            EventLog.logEvent(Strings.decode("", ""))
        } else {
            playRewardedAd() {
                DailyQuota.appendDay(day)
                signIn(false)
                changeUi()
            }
        }
    }

    /**
     * Both guards return before loading is shown. So onDone never runs when DailyQuota is expired,
     * or, for calls without isSign, when there is no stored count.
     */
    fun playRewardedAd(isSign: Boolean = false, onDone: () -> Unit) {
        if (DailyQuota.isExpired) {
            EventLog.logEvent(Strings.decode("", ""))
            return
        }
        if (!DailyQuota.hasStoredCount() && !isSign) {
            EventLog.logEvent(Strings.decode("", ""))
            return
        }
        showLoading()
        AdSlotManager.getInstance().loadPlacement(
            2000,
            callback = object : AdLoadCallback {
                override fun onAdLoaded(adFlyweight: AdFlyweight) {
                    adFlyweight.show(
                        this@DailySignActivity,
                        binding.scrollView,
                        object : AdEventListener {
                            override fun onAdShown() {}
                            // A click hides the loading through onAdRewarded and stores the
                            // current time in AppSettings.
                            override fun onAdClicked() {
                                onAdRewarded ()
                                AppSettings.init().putLong(
                                    Strings.decode("", ""),
                                    System.currentTimeMillis()
                                )
                            }

                            override fun onAdError(error: ApiError) {
                                // No implementation needed
                            }

                            // The reward action runs here, when the ad reports, not when it is
                            // shown or clicked; if no report arrives, onDone is not called.
                            override fun onAdReported(
                                uuid: String,
                                slotId: Int,
                                platformId: Int,
                                adId: String,
                                price: Long,
                                adActivityTime: Long,
                                requestId: String
                            ) {
                                AdReport.validateParams("", "", uuid, "", "", adId, "", "", requestId)
                                onDone()
                            }
                        }
                    
                    )
                }
                
                // On load failure only the loading indicator is removed, and onDone is skipped.
                override fun onAdFailed() {
                    dismissLoading()
                }
            }
        )
    }

    override fun onBackPressed() {
        showExitConfirm()
    }

    /**
     * Asks for confirmation only while DailyQuota.hasRemaining() is true; otherwise the screen
     * closes at once.
     */
    private fun showExitConfirm() {
        if (DailyQuota.hasRemaining()) {
            VideoCountDialog().apply {
                setOnConfirm {
                    finish()
                }
            }.show(supportFragmentManager, Strings.decode("", ""))
        } else {
            finish()
        }
    }

    /**
     * Shows the timed dialog once, guarded by a stored flag set right after showing. Both branches
     * end in showUpdateDialog(true), either on dismissal or directly.
     */
    private fun showRewardDialog() {
        val settings = AppSettings.init()
        if (!settings.getBoolean(Strings.decode("", ""), false)) {
            val dialog: BaseDialogFragment<*> = TimedDismissDialog()

            dialog.dismissListener = object : DismissListener {
                override fun onDismiss(view: FragmentActivity) {
                    showUpdateDialog(true)
                }
            }

            dialog.show(supportFragmentManager, Strings.decode("", ""))
            settings.putBoolean(
                Strings.decode("", ""),
                true
            )
        } else {
            showUpdateDialog(true)
        }

    }

    /**
     * Confirming plays an ad without isSign, so it needs a stored count, and then signs in,
     * spending one. With needUpdate, dismissing the dialog also redraws the reward views.
     */
    private fun showUpdateDialog(needUpdate: Boolean = false) {
        val dialog = CountdownDialog2()

        dialog.apply {
            setOnConfirm {
                playRewardedAd {
                    signIn()
                }
            }
        }
        dialog.dismissListener = object : DismissListener {
            override fun onDismiss(view: FragmentActivity) {
                if (needUpdate) {
                    updateRewardViews()
                }
            }
        }
        dialog.show(supportFragmentManager, Strings.decode("", ""))
    }

    /**
     * On first launch, a non-cancelable dialog is shown, the flag is set, DailyQuota records the
     * first showing and resets its count, and dismissing the dialog continues to showRewardDialog.
     * Later launches go there directly.
     */
    private fun showFirstTimeDialog() {
        val settings: AppSettings = AppSettings.init()

        if (!settings.getBoolean(Strings.decode("", ""), false)) {
            CountdownDialog().apply {
                isCancelable = false
                dismissListener = object : DismissListener {
                    override fun onDismiss(view: FragmentActivity) {
                        showRewardDialog()
                    }
                }
                show(supportFragmentManager, Strings.decode("", ""))
                settings.putBoolean(Strings.decode("", ""), true)

                DailyQuota.markFirstTimeShown()
                DailyQuota.resetCount()
            }
        } else {
            showRewardDialog()
        }

    }

    // The reward ad is on screen: the loading shown while it loaded goes
    private fun onAdRewarded() = dismissLoading()

    /**
     * If the held dialog is showing, it is dismissed and dropped. Otherwise an existing dialog is
     * reused or a new one is created, its dismissal is set to redraw the reward views, and it is
     * shown. Consecutive calls therefore alternate between showing and dismissing.
     */
    private fun toggleLoadingDialog() {
        val shouldDismiss = loadingDialog?.dialog?.isShowing == true
        if (shouldDismiss) {
            loadingDialog?.dismiss()
            loadingDialog = null
        } else {
            if (loadingDialog == null) {
                loadingDialog = SummaryDialog()
            }
            loadingDialog?.dismissListener = object : DismissListener {
                override fun onDismiss(view: FragmentActivity) {
                    updateRewardViews()
                }
            }
            loadingDialog?.show(supportFragmentManager, Strings.decode("", ""))
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, DailySignActivity::class.java))
        }
    }

}
