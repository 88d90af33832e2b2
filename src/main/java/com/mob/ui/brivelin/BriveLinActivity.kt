/*
 * Shows a reward-task page with the signed-in user's avatar and nickname, a guide banner, a
 * flipping message strip, an animated reward counter with a progress bar, and a list of tasks
 * grouped by day. Task state comes from a database DAO. Three flows, collected only while the
 * activity is resumed, feed the message strip, the counter and the grouped list. The task adapter
 * calls back into onTaskUpdated, which starts either a WeChat login or a rewarded video, and into
 * onTaskRemoved, which claims a reward. Tasks are seeded at startup for a logged-in user, and
 * again once a login callback reaches onShow.
 */
package com.mob.ui.brivelin

import neo.android.ctscroge.tjb.R
import android.animation.ValueAnimator
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.account.StateListener
import app.account.UserManager
import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator.validateParams as validateShowId
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import app.api.ApiError
import app.base.BaseActivity
import app.ad.track.Strings as StringCodec
import app.ad.track.StringHelper
import app.dao.BriveLinDayTask
import app.dao.BriveLinDbSeeder
import app.dao.toJson
import app.dao.initTasks
import app.databinding.ActivityBinding
import EllaVio.EventReporter
import app.image.ImageRequestManager
import app.image.ImageRequest.ImageRequestConfig
import coil.transform.CircleCropTransformation
import app.login.WeChatLoginManager
import app.login.WechatLoginMessage
import app.message.MessageAdapter
import app.brivelin.BriveLinConfig
import app.brivelin.BriveLinViewModel
import app.brivelin.TaskCallback
import app.permission.ToastUtil
import eventhub.EventHub
import eventhub.ScopedViewModels
import app.sound.SoundPlayer
import app.text.StringFormat
import app.util.StatusBarHelper
import com.app.mobile.ui.core.R as CoreR
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 新手奖励活动页，负责任务列表渲染与任务奖励申请
 */
class BriveLinActivity : BaseActivity(), TaskCallback {
    override val binding by lazy { ActivityBinding.inflate(layoutInflater) }
    override val viewModel: BriveLinViewModel by viewModels()

    /**
     * This activity is passed as both the context and the task callback, and the day count is read
     * from the config once, when the adapter is first used.
     */
    private val taskAdapter by lazy {
        BriveLinDayAdapter(
            this,
            BriveLinConfig.instance.daysSinceStart,
            this
        )
    }

    private val bannerAdapter by lazy { NoviceGuideAdapter(this) }

    override fun getScreenName() = StringHelper.decode("", "")

    /**
     * 上报任务明细，并按任务类型处理（微信登录或观看视频）
     */
    override fun onTaskUpdated(task: BriveLinDayTask, overdue: Boolean) {
        // 上报明细
        val params = mutableMapOf<String, String>()
        // Flattens the task's JSON into string pairs so that every field is sent as a custom event
        // parameter; nested values arrive as their toString text.
        val json = task.toJson()
        json.keys().forEach { key ->
            params[key] = json[key].toString()
        }
        // The event name depends on whether the task is overdue.
        EventReporter.recordEvent(
            StringCodec.decode(if (overdue) "" else "", ""),
            customParams = params
        )


        // 处理
        val tmpTaskType = if (overdue) 2 else task.taskType

        // An overdue task is always handled as a video task (type 2), whatever its own type; any
        // type other than 1 or 2 gets the report and nothing more.
        when (tmpTaskType) {
            //微信
            1 -> {
                // The login result does not come back here; it arrives as a WechatLoginMessage on
                // the event hub observed in initViews.
                WeChatLoginManager.startWxLogin(this)
            }
            //视频
            2 -> {
                // A toast is shown before loading, and each callback below calls dismissLoading,
                // whether the load succeeds, the ad is reported or the load fails.
                showToast(CoreR.string.Az620zAzz9z)
                // The first argument, 2000, is passed to loadAd as given, and the request runs in
                // lifecycleScope.
                AdSlotManager.instance.loadAd(
                    2000,
                    callback = object : AdLoadCallback {
                        override fun onAdLoaded(adFlyweight: AdFlyweight) {
                            //隐藏loading
                            dismissLoading()
                            adFlyweight.show(
                                this@BriveLinActivity, binding.layout, object : AdEventListener {
                                    // Progress is granted here, when the ad reports its details,
                                    // and not in onAdShown; the uuid, ad id and request id go to
                                    // validateShowId first.
                                    override fun onAdReported(
                                        uuid: String,
                                        slotId: Int,
                                        platformId: Int,
                                        adId: String,
                                        price: Long,
                                        adActivityTime: Long,
                                        requestId: String
                                    ) {
                                        validateShowId(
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
                                        // 隐藏loading
                                        dismissLoading()

                                        val config = BriveLinConfig.instance
                                        // 当天任务只剩最后3次时不再递增，只做标记
                                        if (task.day == config.dayMode) {
                                            // Example: on the current dayMode with a total of 10,
                                            // once current reaches 7 every further ad only calls
                                            // markDialogShown and returns, so current stays at 7
                                            // with no sound, write or dialog. Tasks on other days
                                            // are incremented every time.
                                            if (task.taskProgressCurrent >= task.taskProgressTotal - 3) {
                                                config.markDialogShown()
                                                return
                                            }
                                        }

                                        //递增1，达到上限时播放完成音效
                                        task.taskProgressCurrent++
                                        if (task.taskProgressCurrent == task.taskProgressTotal) {
                                            // One sound plays when this increment makes current
                                            // equal the total exactly, and the other sound plays
                                            // in every other case.
                                            SoundPlayer.play(CoreR.raw.Aa9534aaaaA)
                                        } else {
                                            SoundPlayer.play(CoreR.raw.AAyy336y9yy)
                                        }

                                        // The write runs on the IO dispatcher, and the refresh and
                                        // dialog below go ahead on this thread without waiting for
                                        // it.
                                        lifecycleScope.launch(Dispatchers.IO) {
                                            // 更新数据库
                                            BriveLinDbSeeder.dao.updateTask(task)
                                        }

                                        //刷新
                                        taskAdapter.notifyDataSetChanged()

                                        //进度弹窗
                                        val dialog = BriveLinTimesDialog.factory.newInstance(
                                            task.taskProgressTotal - task.taskProgressCurrent,
                                            task.taskReward
                                        )
                                        // The dialog gets the remaining count (a total of 10 with
                                        // current at 4 gives 6) and the task reward.
                                        dialog.show(supportFragmentManager, StringCodec.decode("", ""))
                                    }

                                    override fun onAdError(adError: ApiError) {
                                    }

                                    override fun onAdShown() {
                                    }

                                    override fun onAdClicked() {
                                    }
                                }
                            )
                        }

                        // On failure the loading state is cleared and a toast is shown; the task
                        // stays unchanged.
                        override fun onAdFailed() {
                            //隐藏loading
                            dismissLoading()
                            ToastUtil.showText(StringHelper.decode("", ""))
                        }
                    },
                    scope = lifecycleScope
                )
            }
        }
    }

    /**
     * 处理任务完成后的上报，并执行状态回写与提示弹窗
     */
    override fun onTaskRemoved(task: BriveLinDayTask) {
        // 上报
        val params = mutableMapOf<String, String>()
        // Sends the same flattened task fields as onTaskUpdated, under this method's own event
        // name.
        val json = task.toJson()
        json.keys().forEach { key ->
            params[key] = json[key].toString()
        }
        EventReporter.recordEvent(StringHelper.decode("", ""), customParams = params)

        // 领取奖励
        task.taskReceive = true
        // 更新数据
        lifecycleScope.launch(Dispatchers.IO) {
            // taskReceive is already set in memory, so the adapter refresh below shows the claimed
            // state before this write finishes.
            BriveLinDbSeeder.dao.updateTask(task)
        }

        // 刷新
        taskAdapter.notifyDataSetChanged()

        // 奖励弹窗
        val dialog = BriveLinDialog2.factory.newInstance(task.taskReward)
        // The reward dialog receives the task's reward value, and the sound follows it.
        dialog.show(supportFragmentManager, StringCodec.decode("", ""))

        // 音效
        SoundPlayer.play(CoreR.raw.AApp161ppp9)
    }

    /**
     * 初始化页面视图、观察逻辑
     */
    override fun initViews() {
        StatusBarHelper.setLightStatusBar(this, false)

        //加载用户头像
        binding.avatar.let { imageView ->
            ImageRequestManager
                .with(imageView.context)
                .load(
                    ImageRequestConfig.Builder(imageView.context)
                        .url(UserManager.userInfo.value?.avatar)
                        .into(imageView)
                        .options(CircleCropTransformation())
                        .build()
                )
        }

        // 用户名
        binding.nickname.text = UserManager.userInfo.value?.nickname ?: ""

        // 返回
        binding.back.setOnClickListener { finish() }

        // 加载引导
        binding.banner.setAdapter(bannerAdapter)

        // 禁止可滑
        binding.taskList.isNestedScrollingEnabled = false

        // 设置列表
        binding.taskList.setAdapter(taskAdapter)

        // 监听数据
        lifecycleScope.launchWhenResumed {
            // launchWhenResumed pauses each collector while the activity is below RESUMED and
            // continues it on resume.
            viewModel.messages.collect { collectMessages(it) }
        }


        lifecycleScope.launchWhenResumed {
            // dayMode is read once, when this collector starts. A null total animates the counter
            // to 0.
            BriveLinDbSeeder.dao.observeCompletedTaskReward(BriveLinConfig.instance.dayMode)
                .collect { animateCounter(it) }
        }


        lifecycleScope.launchWhenResumed {
            // Each emission is grouped again in full and replaces the adapter's items.
            BriveLinDbSeeder.dao.observeTasksByDayMode(BriveLinConfig.instance.dayMode)
                .collect { groupTasks(it) }
        }

        // 初始化任务
        lifecycleScope.launch(Dispatchers.IO) {
            // For a user who is not logged in, seeding waits until the login callback's onShow.
            if (UserManager.isLoggedIn())
                BriveLinDbSeeder.dao.initTasks(
                    BriveLinConfig.instance.dayMode,
                    BriveLinConfig.instance.daysSinceStart
                )
        }

        //微信回调
        val eventBus = ScopedViewModels.getViewModel(EventHub::class.java)
        // Login messages are observed from the CREATED state on Dispatchers.Main.immediate and
        // passed to handleAuthResponse along with this listener.
        eventBus.observeEvent(
            this, WechatLoginMessage::class.java.name,
            Lifecycle.State.CREATED, Dispatchers.Main.immediate, false
        ) { message: WechatLoginMessage -> WeChatLoginManager.handleAuthResponse(this, message, object : StateListener {
            // Seeds the tasks the same way startup does, but without the logged-in check.
            override fun onShow() {
                dismissLoading()
                ToastUtil.showText(StringHelper.decode("", ""))
                // 初始化任务
                lifecycleScope.launch(Dispatchers.IO) {
                    BriveLinDbSeeder.dao.initTasks(
                        BriveLinConfig.instance.dayMode,
                        BriveLinConfig.instance.daysSinceStart
                    )
                }
            }

            // This path only clears the loading state and shows a toast; no tasks are seeded.
            override fun onHide() {
                dismissLoading()
                ToastUtil.showText(StringHelper.decode("", ""))
            }

            override fun onSuccess() {
            }

            override fun onFailure() {
            }

        }) }
    }

    /**
     * A new adapter is built for every emission, each message is formatted into the string
     * resource, and flipping is then started again.
     */
    private suspend fun collectMessages(it: List<String>) {
        val adapter = MessageAdapter<String>(this)
        adapter.setItems(it.map {
            getString(
                R.string.AAvv156vvv9, it
            )
        })
        binding.messageFlipper.setAdapter(adapter)
        binding.messageFlipper.startFlipping()
    }

    private suspend fun animateCounter(arrays: Int?) {
        // The previous value is parsed from the counter's text, so the counter must hold a plain
        // integer whenever a new total arrives.
        val lastValue = binding.counter.text.toString().toInt()
        val monitor = binding.counter
        // The counter text and the progress bar both animate from the previous value to the new
        // total over 500 ms.
        val number: Number = arrays ?: 0
        ValueAnimator
            .ofFloat(lastValue.toFloat(), number.toFloat())
            .setDuration(500)
            .apply {
                // The number pattern is built once per animation and then applied to every
                // animated float value.
                val format = StringFormat.format(
                    "%1$01.",
                    StringCodec.decode(if (number is Float) "" else "", ""),
                    ""
                )
                // The text accelerates toward the new value while the progress bar moves linearly,
                // so the two finish together but move differently along the way.
                interpolator = AccelerateInterpolator()
                addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                    override fun onAnimationUpdate(animation: ValueAnimator) {
                        monitor.text = format.format(animation.animatedValue)
                    }
                })
                start()
            }

        // 进度条动画
        ValueAnimator.ofInt(lastValue, arrays ?: 0).apply {
            addUpdateListener(::applyProgress)
            interpolator = LinearInterpolator()
            duration = 500
            start()
        }
    }

    /**
     * 应用进度条的数值变动
     */
    private fun applyProgress(animation: ValueAnimator) {
        val animatedValue = animation.animatedValue as Int
        // The bar receives a tenth of the animated value and integer division drops the remainder,
        // so an animated value of 357 sets the progress to 35.
        binding.progressBar.setProgress(animatedValue / 10)
    }

    /**
     * 合并同一天的任务，同一天一组
     */
    private suspend fun groupTasks(
        tasks: List<BriveLinDayTask>,
    ) {
        // mutableMapOf keeps insertion order, so the groups follow the order in which each day
        // first appears in the DAO's list.
        val grouped = mutableMapOf<Int, MutableList<BriveLinDayTask>>()
        tasks.forEach { task ->
            // 分组
            grouped.getOrPut(task.day) { mutableListOf() }.add(task)
        }

        //更新
        taskAdapter.updateItems(grouped.entries.toList(), true)
    }
}

// The image loader handed out for a context
private fun ImageRequestManager.Companion.with(context: android.content.Context) = get(context)
