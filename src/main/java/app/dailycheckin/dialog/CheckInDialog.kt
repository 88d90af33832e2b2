/*
 * Shows a daily check-in dialog with a four-column reward grid, a claim button that plays an ad
 * from slot 2000 before advancing the stored check-in count, and a native ad from slot 1041 in a
 * separate container. initViews reads SignInPrefs once to set the button and day text, then a
 * click runs startRewardAd, then loadInterstitialThen, then advanceCheckIn. Separately, an
 * EventHub observer for AdStateChange waits two seconds, dismisses this dialog and opens
 * RewardFragment with the event's coins. todayRewarded is cached on first read, so it keeps its
 * value after a check-in made in this dialog.
 */
package app.dailycheckin.dialog

import app.ad.track.StringHelper
import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import EllaVio.EventReporter
import app.api.ApiError
import app.base.BaseDialogFragment
import com.app.mobile.ui.core.R
import databinding.CheckInBinding
import app.event.AdStateChange
import eventhub.EventHub
import eventhub.ScopedViewModels
import app.task.TaskRewardManager
import app.task.reward.ServerTaskParams
import app.permission.AndroidUtils

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.permission.setVisible
import app.permission.setGone

/**
 * 引导进行奖励视频激励签到
 */
class CheckInDialog : BaseDialogFragment<CheckInBinding>() {

    /**
     * Android - 新实例
     */
    companion object {
        /**
         * Takes no arguments; everything the dialog shows is read from SignInPrefs in initViews.
         */
        @JvmStatic
        fun newInstance(): CheckInDialog = CheckInDialog()
    }

    /**
     * Android - 奖励适配器
     */
    private val rewardAdapter by lazy { SignInAdapter(requireContext()) }

    /**
     * Android - 布局管理器
     */
    private val layoutManager by lazy {
        // Four spans per row; with the lookup below, positions 0-3 fill the first row and
        // positions 4, 5 and 6 (1+1+2 spans) fill the second.
        GridLayoutManager(requireContext(), 4)
    }

    /**
     * Android - 今日是否已签到
     */
    private val todayRewarded by lazy { SignInPrefs.isSignedToday() }

    /**
     * Android - 获取跟踪名称
     */
    override fun getTrackingName(): String = M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", "")

    /**
     * Android - 视图初始化
     */
    override fun initViews() {
        dialog?.window?.setType(98)

        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int = if (position == 6) 2 else 1
        }

        binding.recyclerView.adapter = rewardAdapter
        binding.recyclerView.layoutManager = layoutManager

        binding.closeButton.setOnClickListener { dismiss() }

        // The claimed state swaps the image and removes the listener, so a dialog opened after
        // today's check-in cannot start the ad flow at all.
        if (todayRewarded){
            binding.claimButton.setImageResource(R.drawable.I9sss366ssI)
            binding.claimButton.setOnClickListener(null)
        }else{
            binding.claimButton.setImageResource(R.drawable.Fe2ee10eFe)
            binding.claimButton.setOnClickListener {
                // Guards against a second start while an ad flow runs, since startRewardAd clears
                // isClickable and only onAdError sets it back.
                if (it.isClickable){
                    startRewardAd()
                }
            }
        }

        //设置当前签到天数
        val currentDay = SignInPrefs.getSignInCount()
        // This is the count before any check-in made in this dialog; advanceCheckIn pushes the new
        // value to the adapter later.
        rewardAdapter.setCurrentDay(currentDay)

        //设置签到天数
        binding.dayCountText.text = "${M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", "")}$currentDay${M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", "")}"

        //任务状态更新事件
        ScopedViewModels.getViewModel(EventHub::class.java)
            .observeEvent(
                this,
                AdStateChange::class.java.name,
                Lifecycle.State.STARTED,
                Dispatchers.Main.immediate,
                false
            ) { event: AdStateChange ->
                if (event.type == StringHelper.decode("", ""))
                {
                    // The observer only delivers while the dialog is at least STARTED, on the main
                    // dispatcher.
                    EventReporter.logEvent(StringHelper.decode("", ""))
                    //等待两秒，关闭该窗，并打开奖励窗口
                    lifecycleScope.launch {
                        // Runs in the fragment's lifecycleScope, so if the dialog is destroyed
                        // within the two seconds, neither the dismissal nor the reward dialog
                        // happens.
                        delay(2000)
                        dismissAllowingStateLoss()
                        showRewardDialog(event.coins)
                    }
                }
            }

        //请求原生广告
        loadNativeAd()
    }

    /**
     * 展示奖励弹窗
     */
    private fun showRewardDialog(reward: Int) {
        // Uses the parent manager so the reward dialog can outlive this one, which has just been
        // dismissed.
        RewardFragment.newInstanceWithReward(reward)
            .show(parentFragmentManager, M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""))
    }

    /**
     * 签到动作
     **/
    private fun startRewardAd() {
        if (todayRewarded){
            //今日已领取
            EventReporter.logEvent(StringHelper.decode("", ""))
        }
        else{
            //首先禁用领取奖励按钮
            binding.claimButton.isClickable = false

            // advanceCheckIn runs after the ad is reported, or straight away when the ad fails to
            // load.
            loadInterstitialThen {
                advanceCheckIn()
            }
        }
    }

    /**
     * 检查宿主是否存活
     */
    private fun isAlive(): Boolean {
        // Ad callbacks arrive asynchronously, so this is checked before touching binding,
        // requireActivity or the callback.
        return !AndroidUtils.instance.isActivityDead(activity) && !isRemoving && !isDetached
    }

    /**
     * 加载原生广告
     */
    private fun loadNativeAd() {
        // The loaded ad is tied to lifecycleScope, so it is not delivered after the dialog's
        // lifecycle ends.
        AdSlotManager.instance().loadAd(
            slotId = 1041,
            adWidth = resources.getDimension(R.dimen.Fqqqq991Fq2).toInt(),
            adHeight = 0,
            callback = object : AdLoadCallback {
                override fun onAdLoaded(ad: AdFlyweight) {
                    //检查宿主是否存活
                    if (AndroidUtils.instance.isActivityDead(requireActivity())) {
                        return
                    }

                    //检查窗口是否分离/移除
                    if (isDetached || isRemoving) {
                        return
                    }

                    // The container is made visible only after a successful load, and hidden again
                    // on a show error or once the ad is reported.
                    binding.adContainer.setVisible()

                    ad.show(requireActivity(), binding.adContainer, object : AdEventListener {
                        override fun onAdShown() {
                        }
                        override fun onAdClicked() {
                        }
                        override fun onAdError(error: ApiError) {
                            binding.adContainer.setGone()
                        }
                        override fun onAdReported(uuid: String, slotId: Int, platformId: Int, adId: String, price: Long, adActivityTime: Long, requestId: String) {
                            // Only uuid, adId and requestId are passed on; the other arguments are
                            // empty strings.
                            AdValidator.validateParams("", "", uuid, "" ,"", adId, "", "", requestId)
                            //移除广告宿主容器
                            binding.adContainer.setGone()
                        }
                    })
                }

                // A failed native load changes nothing on screen.
                override fun onAdFailed() {
                }
            },
            coroutineScope = lifecycleScope
        )
    }

    /**
     * Android - 加载插屏广告
     */
    private fun loadInterstitialThen(callback: () -> Unit) {

        // Paired with notifyHostAffirm, which is called 300 ms after either load outcome.
        notifyHostNeutral()

        val adEventListener = object : AdEventListener {
            override fun onAdShown() {
            }

            override fun onAdClicked() {
            }

            override fun onAdError(error: ApiError) {
                // Lets the user retry after a show error; the count is not advanced.
                binding.claimButton.isClickable = true
            }

            override fun onAdReported(uuid: String, slotId: Int, platformId: Int, adId: String, price: Long, adActivityTime: Long, requestId: String)
            {
                AdValidator.validateParams("", "", uuid, "" ,"", adId, "", "", requestId)

                // Maps platformId to accountId, adId to dataLevel, price to adValue and
                // adActivityTime to reportTime.
                TaskRewardManager.reportTask(
                    scene = M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""),
                    params = ServerTaskParams(
                        uuid = uuid,
                        slotId = slotId,
                        accountId = platformId,
                        dataLevel = adId,
                        adValue = price,
                        reportTime =  adActivityTime
                    )
                )

                // Advancing only after the report means a shown ad that is closed before reporting
                // leaves the count unchanged.
                if (isAlive()){
                    callback()
                }
            }
        }

        val adLoadCallback = object : AdLoadCallback {
            override fun onAdLoaded(ad: AdFlyweight) {
                // The delay runs in its own coroutine, so the ad is shown at once, not after 300
                // ms.
                lifecycleScope.launch {
                    delay(300)
                    notifyHostAffirm()
                }

                if (isAlive()){
                    //展示广告
                    ad.show(requireActivity(), binding.adLayout, adEventListener)
                }
            }

            override fun onAdFailed() {
                lifecycleScope.launch {
                    delay(300)
                    notifyHostAffirm()
                }

                // When no ad loads, the check-in still advances without one.
                if (isAlive()){
                    callback()
                }
            }
        }

        // No size is passed for this slot, unlike the native slot.
        AdSlotManager.instance()
            .loadAd(
                slotId = 2000,
                callback = adLoadCallback,
                coroutineScope = lifecycleScope
            )
    }

    /**
     * 签到进展
     **/
    private fun advanceCheckIn() {
        // Adds one per completed flow: a stored count of 3 becomes 4, and both the grid and the
        // text then show 4.
        val newCount = SignInPrefs.getSignInCount() + 1
        SignInPrefs.setSignInCount(newCount)
        // todayRewarded is not re-read, so the button image stays in its unclaimed state until the
        // dialog is reopened.
        SignInPrefs.saveSignInDate()
        rewardAdapter.setCurrentDay(newCount)
        binding.dayCountText.text = "${M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", "")}$newCount${M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", "")}"
    }

    /**
     * 创建视图绑定对象
     */
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): CheckInBinding {
        // Passes false because the dialog framework attaches the root view itself.
        return CheckInBinding.inflate(inflater, container, false)
    }
}
