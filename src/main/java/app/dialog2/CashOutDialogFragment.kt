/*
 * Shows a full-screen cash-out dialog where withdrawing only goes through once an ad-watch count
 * from WalletManager reaches a total of 5. Below that total, the withdraw button loads and shows a
 * reward ad instead. Two state flows in CashOutViewModel, progress and total, drive the count
 * text, the slash text and the progress bar. Each AdStateChange event re-reads the count from
 * WalletManager. A countdown tied to the last withdraw time runs alongside and restarts itself
 * each time it confirms that the hour has passed.
 */
package app.dialog2

import app.cluster.AppContextHolder
import EllaVio.EventReporter
import eventhub.EventHub
import eventhub.ScopedViewModels
import databinding.CashOutBinding
import app.event.AdStateChange
import app.time.ServerTimeSync
import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.ad.track.StringHelper
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import app.api.ApiError
import app.base.HostedBindingAdapter
import app.permission.CountdownTimer
import app.permission.ToastUtil
import app.task.TaskRewardManager
import app.task.reward.ServerTaskParams
import com.app.mobile.ui.core.R
import app.dialog.AdRequestHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.permission.setVisible
import app.permission.setGone

/**
 * initViews is where every click listener, flow collector, event observer and the timer are
 * started, so all of them live in lifecycleScope or the fragment lifecycle.
 */
class CashOutDialogFragment :
    HostedBindingAdapter<CashOutBinding>() {

    private val viewModel: CashOutViewModel by viewModels()

    /**
     * Parsed from the fragment arguments in initViews and handed unchanged, possibly null, to
     * withdrawListener on a successful withdraw.
     */
    var task: WalletItemData? = null

    override fun getDimAmount(): Float = 0.85f

    override fun getTrackingName(): String =
        StringHelper.decode("", "")

    override fun initViews() {
        task = parseSection(
            arguments?.getString(StringHelper.decode("", ""))
        )

        // A null task yields a coin value of 0.
        val coin = task?.coin ?: 0
        viewModel.coinFlow.value = coin

        // 初始化进度
        viewModel.progress.value = WalletManager.getAdCount()
        // The target is fixed at 5 here, the same literal that the hourly reset in startHourTimer
        // checks against.
        viewModel.total.value = 5

        // 关闭按钮
        binding.closeButton.setOnClickListener { v ->
            this@CashOutDialogFragment.onCloseClicked(v)
        }

        // 提现按钮
        binding.withdrawButton.setOnClickListener { v ->
            this@CashOutDialogFragment.onWithdrawClicked(v)
        }

        // 监听进度变化
        lifecycleScope.launchWhenResumed {
            this@CashOutDialogFragment.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.progress.collect { progress ->
                    binding.countText.text = progress.toString()
                    // Multiplying by the Float PROGRESS_MAX makes the division floating-point
                    // before truncation. For example, progress 3 and total 5 give 3 * 100f / 5 =
                    // 60f, so the bar shows 60.
                    binding.progressBar.progress =
                        (progress * PROGRESS_MAX / viewModel.total.value).toInt()
                    // Once the count reaches the total, the text is replaced and the progress
                    // container hidden. This collector never makes the container visible again.
                    if (progress >= viewModel.total.value) {
                        binding.totalText.text = StringHelper.decode("", "")
                        binding.progressContainer.setGone()
                    }
                }
            }
        }

        lifecycleScope.launchWhenResumed {
            this@CashOutDialogFragment.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // Collected separately so a changed target recomputes the bar against the current
                // progress without waiting for a progress emission.
                viewModel.total.collect { newTotal ->
                    binding.slashText.text = "/$newTotal"
                    binding.progressBar.progress =
                        (viewModel.progress.value * PROGRESS_MAX / newTotal).toInt()
                }
            }
        }

        // 订阅广告状态事件
        val eventBus = ScopedViewModels.getViewModel(EventHub::class.java)
        val eventName = AdStateChange::class.java.name
        // Observes on Dispatchers.Main.immediate while at least STARTED, so the handler can write
        // view model state and show toasts directly.
        eventBus.observeEvent(
            this,
            eventName,
            Lifecycle.State.STARTED,
            Dispatchers.Main.immediate,
            false
        ) { event: AdStateChange ->
            val progress = WalletManager.getAdCount()
            viewModel.progress.value = progress
            if (progress >= viewModel.total.value) {
                ToastUtil.showText(StringHelper.decode("", ""))
            } else {
                // For example, total 5 and progress 3 give 2 remaining, which is shown in the
                // toast text.
                val remaining = viewModel.total.value - progress
                ToastUtil.showText("${remaining}个任务就能提现了哦～")
            }
        }

        startHourTimer()

        binding.adView.setVisible()
        binding.adView.refresh()
    }

    private fun onCloseClicked(v: View) {
        // dismissAllowingStateLoss avoids the exception a plain dismiss raises once the fragment
        // state has been saved.
        dismissAllowingStateLoss()
    }

    private fun onWithdrawClicked(v: View) {
        // Uses the view model's progress, which initViews and the AdStateChange handler keep in
        // step with WalletManager.
        if (viewModel.progress.value >= viewModel.total.value) {
            // Dismisses first, then notifies withdrawListener with the task parsed in initViews.
            dismissAllowingStateLoss()
            withdrawListener?.onWalletItem(task)
        } else {
            EventReporter.recordEvent(StringHelper.decode("", ""))
            // notifyHostNeutral runs before loading. notifyHostAffirm follows a successful load,
            // an ad error, a load failure and every onResume.
            notifyHostNeutral()
            val slotMgr = AdSlotManager.getInstance()
            slotMgr.loadAd(2000, callback = object : AdLoadCallback {
                override fun onAdLoaded(adFlyweight: AdFlyweight) {
                    // If the fragment has no activity when the ad loads, the ad is not shown and
                    // notifyHostAffirm is skipped.
                    activity?.let { act ->
                        notifyHostAffirm()
                        adFlyweight.show(act, binding.layout, object : AdEventListener {
                            override fun onAdShown() {}

                            override fun onAdClicked() {
                                // Requests a further ad sized to the full screen width and a
                                // height taken from a dimension resource.
                                val metrics = AppContextHolder.getScreenWidth()
                                val height = resources.getDimension(R.dimen.DDv2vvv349v).toInt()
                                AdSlotManager.getInstance().loadAdSimple(
                                    1040, metrics, height
                                )
                            }

                            override fun onAdError(adError: ApiError) {
                                notifyHostAffirm()
                                ToastUtil.showText(StringHelper.decode("", ""))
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
                                // Runs when the shown ad is reported. It validates the uuid and
                                // requestId, shows a message, then reports a task built from every
                                // reported field except requestId. Finally it calls
                                // AdRequestHelper.requestAd with a new WalletPlaceholder and that
                                // class's name as the event name.
                                AdValidator.validateParams(
                                    "", "", uuid, "", "", adId, "", "", requestId
                                )
                                showMessage(StringHelper.decode("", ""))
                                // 上报任务
                                TaskRewardManager.reportTask(
                                    StringHelper.decode("", ""),
                                    ServerTaskParams(
                                        uuid,
                                        slotId,
                                        platformId,
                                        adId,
                                        price,
                                        adActivityTime
                                    )
                                )

                                val placeholder = WalletPlaceholder()
                                val eventBus = ScopedViewModels.getViewModel(EventHub::class.java)
                                val eventName = WalletPlaceholder::class.java.name
                                AdRequestHelper.requestAd(
                                    "", "", eventName, eventBus, eventName, placeholder, 0L
                                )
                            }
                        })
                    }
                }

                override fun onAdFailed() {
                    notifyHostAffirm()
                    ToastUtil.showText(StringHelper.decode("", ""))
                }
            }, scope = lifecycleScope)
        }
    }

    /**
     * Launched in lifecycleScope, so this countdown and every countdown restarted from it stop
     * when the fragment lifecycle ends.
     */
    private fun startHourTimer() {
        lifecycleScope.launch {
            // 初始化计时器
            if (WalletManager.getLastWithdrawTime() + HOUR_MS < ServerTimeSync.getElapsedMillis()) {
                // 超过1小时，初始化为当前时间
                WalletManager.setLastWithdrawTime(ServerTimeSync.getElapsedMillis())
            }

            // If more than an hour had passed, the reset above makes this close to 3600. Otherwise
            // it is what is left of the hour. For example, a last withdraw time 1,000,000 ms ago
            // gives (3,600,000 - 1,000,000) / 1000 = 2600 seconds.
            val remainingSec =
                ((WalletManager.getLastWithdrawTime() + HOUR_MS - ServerTimeSync.getElapsedMillis()) / 1000).toInt()

            CountdownTimer.launchCountdown(
                total = remainingSec,
                scope = lifecycleScope,
                onTick = { leftSec ->
                    binding.hourText.text =
                        "${ServerTimeSync.formatDuration(leftSec)} 后进度清零"
                },
                onFinish = {
                    // 等待1秒，检查是否真的过了1小时
                    lifecycleScope.launch {
                        // Waits one second before rechecking, so a countdown that ended slightly
                        // early still passes the <= test. If the recheck fails, no new countdown
                        // is started.
                        delay(1000L)
                        if (WalletManager.getLastWithdrawTime() + HOUR_MS <= ServerTimeSync.getElapsedMillis()) {
                            // 真的过了1小时，清零
                            if (WalletManager.getAdCount() < 5) {
                                WalletManager.decrementAdCount()
                                binding.progressBar.progress = 0
                                binding.countText.text = WalletManager.getAdCount().toString()
                                binding.slashText.text = "/5"
                            }

                            // Moves the hour's start to now before restarting, so the restarted
                            // countdown skips the reset branch and begins near 3600 seconds.
                            WalletManager.setLastWithdrawTime(
                                ServerTimeSync.getElapsedMillis()
                            )

                            // 重启计时器（递归调用）
                            startHourTimer()
                        }
                    }
                }
            )
        }
    }

    /**
     * HOUR_MS is 3,600,000 ms. PROGRESS_MAX is a Float so that bar calculations divide in floating
     * point.
     */
    companion object {
        // 1小时的毫秒数
        private const val HOUR_MS = 60 * 60 * 1000L

        // 进度百分比满值
        private const val PROGRESS_MAX = 100f
    }

    /**
     * Inflates without attaching to the container, leaving attachment to the base class.
     */
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): CashOutBinding =
        CashOutBinding.inflate(
            inflater,
            container,
            false
        )

    override fun getHeight(): Int =
        ViewGroup.LayoutParams.MATCH_PARENT

    override fun getWidth(): Int =
        ViewGroup.LayoutParams.MATCH_PARENT

    /**
     * Calls notifyHostAffirm on every resume, in addition to the ad-load outcomes in
     * onWithdrawClicked.
     */
    override fun onResume() {
        super.onResume()
        notifyHostAffirm()
    }
}
