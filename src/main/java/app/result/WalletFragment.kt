/*
 * Renders the wallet screen (avatar, nickname, level, balance) and runs a login-gated withdrawal
 * flow: a confirmation dialog, then an ad load, then a task report when the ad is reported. Data
 * reaches the views through two flow collectors started in initViews, one for user info and one
 * for the withdraw amount, plus a WeChat login event that also triggers an ad load. The fragment
 * passes itself to AdSlotManager and to the loaded ad, so load results, clicks and impression
 * reports all come back through its own callbacks. Both collectors write to the binding, so they
 * must only run after initViews has bound the views.
 */
package app.result

import android.animation.ValueAnimator
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.proto.GetUinfo
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.account.StateListener
import app.account.UserManager
import app.report.AdEventDispatcher
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import app.animation2.TextAnimations.NumberTextUpdateListener
import app.api.ApiError as AdError
import app.attribution.AccountStore
import app.attribution.AttributionStore
import app.base.BaseActivity
import app.base.BaseBindingFragment
import eventhub.EventHub
import eventhub.ScopedViewModels
import app.channel.ChannelManager
import app.databinding.WalletBinding
import app.dialog.PriceCalculator
import app.dialog.ValueDialogFragment
import app.dialog2.WalletManager
import app.draw.log
import app.draw.ProgressStore
import app.image.ImageLoaders
import app.image.request.PictureRequest
import coil.transform.CircleCropTransformation
import EllaVio.EventReporter as AnalyticsLogger
import app.login.WeChatLoginManager
import app.login.WechatLoginMessage
import app.permission.formatPercentLong
import app.progress.AnimationDialogFragment
import app.cluster.AppContextHolder
import app.ad.track.Strings as StringDecoder
import app.ad.track.StringHelper
import app.task.TaskRewardManager
import app.task.reward.ServerTaskParams
import EllaVio.EventReporter as EventTracker
import app.util.StatusBarHelper
import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import com.app.mobile.ui.core.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector

class WalletFragment :
    BaseBindingFragment<WalletBinding>(),
    AdLoadCallback, AdEventListener, StateListener {

    /**
     * Slot id picked by the random draw in onAdClicked. Once it has been set, a later draw of 2–4
     * keeps the earlier value, so that slot loads again.
     */
    var me: Int? = null
    /**
     * Sent as the key with every TaskRewardManager.reportTask call. initViews replaces it with the
     * fragment argument, or with a decoded default when there is no argument.
     */
    var slotKey: String = StringDecoder.decode("", "")

    /**
     * Created on first use by showLoadingDialog and then reused. It is only dismissed when it is
     * currently added.
     */
    var loadingDialog: AnimationDialogFragment? = null

    /**
     * Passes false so that inflation does not attach the view to container itself.
     */
    override fun createBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ): WalletBinding =
        WalletBinding.inflate(inflater, container, false)

    override fun getScreenName(): String = StringDecoder.decode("", "")

    /**
     * newInstance sets no arguments, so a fragment built this way uses the default slotKey.
     */
    companion object {
        @JvmStatic
        fun newInstance(): WalletFragment = WalletFragment()
    }

    /**
     * Step order matters: the collectors started here read binding, and the WeChat observer needs
     * the fragment as its lifecycle owner.
     */
    override fun initViews() {
        // 预加载广告
        AdSlotManager.getInstance().preloadAd(2000)
        // 头像视图顶部边距适配状态栏
        val layoutParams = binding.avatarView.layoutParams as ConstraintLayout.LayoutParams
        // Sets the avatar's top margin to the status bar height so the avatar sits below the
        // status bar.
        val topMargin = StatusBarHelper.getStatusBarHeight(requireContext())
        layoutParams.setMargins(0, topMargin, 0, 0)

        // 设置关联的广告位信息
        slotKey = arguments?.getString(StringDecoder.decode("", ""))
            ?: StringDecoder.decode("", "")

        // 显示昵称和等级信息
        binding.nicknameView.text = ProgressStore.subtitle
        // Both views show the same stored subtitle; showUserInfo later updates the pair together.
        binding.nicknameLabel.text = ProgressStore.subtitle
        binding.levelView.text =
            String.format(StringDecoder.decode("", ""), ProgressStore.level.toString())

        // 登录
        binding.submitButton.setOnClickListener {
            // submitFeedback runs only for a logged-in user. Otherwise requireLogin starts WeChat
            // login, and the result comes back through the event observer set up at the end of
            // this method.
            requireLogin {
                submitFeedback()
            }
        }
        //获取用户信息
        lifecycleScope.launchWhenCreated {
            // launchWhenCreated pauses the collection while the lifecycle is below CREATED. Each
            // non-null emission goes to showUserInfo.
            UserManager.userInfo.collect(UserInfoCollector(this@WalletFragment))
        }

        binding.fillAmountButton.setOnClickListener {
            EventTracker.trackEvent(StringHelper.decode("", ""))
            // Reads the current amount once, at click time.
            val withdrawAmount = WalletManager.withdrawAmountFlow.value

            // With an amount of zero the click only logs and the input is left as it was. Any
            // other amount fills the input with the formatted ProgressStore.money, not with
            // withdrawAmount.
            if (withdrawAmount == 0) {
                AnalyticsLogger.log(StringDecoder.decode("", ""))
                return@setOnClickListener
            }
            binding.amountInput.text =
                formatPercentLong(ProgressStore.money)
        }
        //设置
        binding.settingsButton.setOnClickListener {
            openSettings()
        }
        //头像
        ImageLoaders.loaderFor(binding.avatarView.context)
            .enqueue(
                PictureRequest.Builder(binding.avatarView.context)
                    .apply { data = ProgressStore.title }
                    .target(binding.avatarView)
                    .apply {
                        transformations(CircleCropTransformation())
                        crossfade(true)
                    }
                    .build()
            )
        // Colors the highlighted part of the hint, then underlines the whole profile link text.
        binding.adHintView.text = buildHighlightedText()
        setUnderlinedLink()
        binding.profileView.setOnClickListener {
            EventTracker.trackEvent(StringHelper.decode("", ""))
            showInfoDialog()
        }

        lifecycleScope.launchWhenCreated {
            // Every new withdraw amount updates balanceView through BalanceCollector, which either
            // animates or writes the value directly.
            WalletManager.withdrawAmountFlow.collect(BalanceCollector(this@WalletFragment))
        }
        // 显示当前进度金额
        binding.balanceView.text = formatPercentLong(ProgressStore.money)
        // 监听微信登录回调
        val immediate = Dispatchers.Main.immediate
        // The observer is keyed by the message class name. It is active from STARTED and runs on
        // Main.immediate, so it can run without a dispatch hop when already on the main thread.
        val eventBus = ScopedViewModels.getViewModel(EventHub::class.java)
        val name = WechatLoginMessage::class.java.name
        eventBus.observeEvent(this, name, Lifecycle.State.STARTED, immediate, false) { event: WechatLoginMessage ->
            val activity = requireActivity() as BaseActivity
            // Of the listener callbacks, only onShow acts: it records an event and starts an ad
            // load. The other three callbacks do nothing.
            WeChatLoginManager.handleAuthResponse(activity, event, object : StateListener {
                override fun onShow() {
                    EventTracker.recordEvent(StringHelper.decode("", ""))
                    showAdNow()
                }

                override fun onHide() {}
                override fun onSuccess() {}
                override fun onFailure() {}
            })
        }
    }

    /**
     * Colors the first occurrence of highlightText inside fullText. For example, with fullText
     * "abcde" and highlightText "cd", the span covers 2 to 4.
     */
    fun buildHighlightedText(): SpannableString {
        val resources = requireContext().resources
        val fullText = StringDecoder.decode("", "")
        val highlightText = StringDecoder.decode("", "")

        val spannable = SpannableString(fullText)
        val blueColorSpan = ForegroundColorSpan(
            ResourcesCompat.getColor(
                resources, R.color.highlight_color, requireContext().theme
            )
        )

        val highlightStart = fullText.indexOf(highlightText)
        val highlightEnd = highlightStart + highlightText.length

        spannable.setSpan(
            blueColorSpan,
            highlightStart,
            highlightEnd,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )

        return spannable
    }

    fun logAttributes() {
        val source = ChannelManager.getChannel()
        // Calls report and then flush on the dispatcher while it collects channel, attribution
        // time and account id. The three are joined with empty separators into a single log line.
        AdEventDispatcher.getInstance().report()
        val attributionData = AttributionStore.getAttributionTime()
        AdEventDispatcher.getInstance().flush()
        val accountId = AccountStore.getAccountId()
        val message = "" + source + "" + attributionData + "" + accountId
        log("attr message :$message")
    }

    fun requireLogin(
        yesLogin: () -> Unit
    ) {
        val isLoggedIn = UserManager.isLoggedIn()
        // Tracks the login state as a custom parameter before branching on it, so both outcomes
        // are recorded.
        EventTracker.trackEvent(
            StringDecoder.decode("", ""),
            customParams = mapOf(StringHelper.decode("", "") to isLoggedIn)
        )
        if (isLoggedIn) {
            yesLogin()
        } else {
            val activity = requireActivity() as BaseActivity
            WeChatLoginManager.startWxLogin(activity)
            EventTracker.recordEvent(StringHelper.decode("", ""))
        }
    }

    fun dismissLoadingDialog() {
        // The isAdded check skips a dialog that was never shown or was already removed.
        // dismissAllowingStateLoss still works after the state has been saved.
        if (loadingDialog?.isAdded == true) {
            loadingDialog?.dismissAllowingStateLoss()
        }
    }

    fun showUserInfo(userInfo: GetUinfo.GetUserInfoResp?) {
        // Each field is applied only when it is non-empty, so blank values keep the previous
        // avatar or nickname. The value is first written to ProgressStore, and the views then read
        // it back from there.
        if (userInfo == null) return
        // 更新头像 URL
        if (userInfo.avatar.isNotEmpty()) {
            ProgressStore.setTitle(userInfo.avatar)
            // 重新加载头像
            ImageLoaders.loaderFor(binding.avatarView.context)
                .enqueue(
                    PictureRequest.Builder(binding.avatarView.context)
                        .apply { data = ProgressStore.title }
                        .target(binding.avatarView)
                        .apply {
                            transformations(CircleCropTransformation())
                            crossfade(true)
                        }
                        .build()
                )
        }
        // 更新昵称
        if (userInfo.nickname.isNotEmpty()) {
            ProgressStore.setSubtitle(userInfo.nickname)
            binding.nicknameView.text = ProgressStore.subtitle
            binding.nicknameLabel.text = ProgressStore.subtitle
        }
    }

    /**
     * Uses the same slot number as the preload in initViews. Load results come back to this
     * fragment's AdLoadCallback methods.
     */
    fun showAdNow() {
        // 拿广告
        AdSlotManager.getInstance().loadAd(
            2000, listener = this@WalletFragment, scope = lifecycleScope
        )
    }

    fun showAdWithDelay() {
        // Works like showAdNow but updates the hint text before loading.
        setHintText(StringDecoder.decode("", ""))
        AdSlotManager.getInstance().loadAd(
            2000, listener = this@WalletFragment, scope = lifecycleScope
        )
    }

    fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = AnimationDialogFragment()
        }
        // An instance that is already showing is dismissed first, so show is never called on an
        // added dialog.
        if (loadingDialog?.isAdded == true) {
            loadingDialog?.dismissAllowingStateLoss()
        }
        loadingDialog?.show(childFragmentManager, StringDecoder.decode("", ""))
    }

    fun showInfoDialog() {
        val dialog = ResultDialog()
        dialog.show(childFragmentManager, StringDecoder.decode("", ""))
    }

    fun openSettings() {
        val intent = Intent().apply {
            // Builds an implicit intent whose action is the package name plus ".SETTINGS".
            action = requireActivity().packageName + ".SETTINGS"
        }
        startActivity(intent)
    }

    fun setUnderlinedLink() {
        val text = requireContext().resources.getString(R.string.details_link)
        val spannable = SpannableString(text).apply {
            // Underlines the whole resource string.
            setSpan(UnderlineSpan(), 0, text.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
        binding.profileView.text = spannable
    }

    fun submitFeedback() {

        val inputText = binding.amountInput.text
        // A null or empty input stops here, and the empty case logs a message.
        if (inputText == null) {
            return
        }

        if (TextUtils.isEmpty(binding.amountInput.text)) {
            AnalyticsLogger.log(StringDecoder.decode("", ""))
            return
        }

        // At most one of these two messages is logged: the level check (below 17) runs only when
        // the balance is sufficient. Either way, execution continues to the dialog.
        if (!ProgressStore.hasEnoughMoney()) {
            AnalyticsLogger.log(StringDecoder.decode("", ""))
        } else if (ProgressStore.level < 17) {
            AnalyticsLogger.log(StringDecoder.decode("", ""))
        }
        val dialog = ValueDialogFragment.newInstance()
        // The ad load starts only after the user confirms in the dialog.
        dialog.onConfirm = {
            showAdWithDelay()
        }
        dialog.show(childFragmentManager, StringDecoder.decode("", ""))
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the balance from ProgressStore each time the fragment resumes, in case it
        // changed while the fragment was away.
        binding.balanceView.text = formatPercentLong(ProgressStore.money)
    }

    /**
     * onAdLoaded, onAdFailed and onAdError each call notifyHostTwo, so it runs on every outcome of
     * a load.
     */
    override fun onAdLoaded(adFlyweight: AdFlyweight) {
        notifyHostTwo()
        // The ad is shown inside scrollView with this fragment as its listener, so clicks and
        // reports come back here.
        adFlyweight.show(requireActivity(), binding.scrollView, this)
    }

    override fun onAdFailed() {
        AnalyticsLogger.log(StringDecoder.decode("", ""))
        notifyHostTwo()
    }

    override fun onAdShown() {}
    /**
     * Loads slot 1040 sized to the screen width and the ad_height dimension. It then draws 1–5
     * inclusive: 1 sets me to 1030, 5 sets it to 1020, and 2–4 leave it unchanged. Any non-null me
     * is then loaded.
     */
    override fun onAdClicked() {
        val viewWidth = AppContextHolder.getScreenWidth()
        val viewHeight = resources.getDimension(R.dimen.ad_height).toInt()
        AdSlotManager.getInstance().loadAdSimple(
            1040, viewWidth, viewHeight
        )
        val random = (1..5).random()
        when (random) {
            1 -> me = 1030
            5 -> me = 1020
        }
        if (me != null) {
            AdSlotManager.getInstance().loadAd(me!!)
        }
    }

    override fun onAdError(adError: AdError) {
        AnalyticsLogger.log(StringDecoder.decode("", ""))
        notifyHostTwo()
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
        // Updates the hint text and then reports the impression under slotKey. requestId is not
        // among the fields passed in ServerTaskParams.
        setHintText(StringDecoder.decode("", ""))
        TaskRewardManager.reportTask(
            slotKey,
            ServerTaskParams(
                uuid,
                slotId,
                platformId,
                adId,
                price,
                adActivityTime,
            )
        )
    }

    /**
     * These StateListener methods are empty in this class.
     */
    override fun onShow() {}
    override fun onHide() {}
    override fun onSuccess() {}
    override fun onFailure() {}

    /**
     * Holds the fragment directly and forwards only non-null user info.
     */
    class UserInfoCollector(private val fragment: WalletFragment) :
        FlowCollector<GetUinfo.GetUserInfoResp?> {
        override suspend fun emit(value: GetUinfo.GetUserInfoResp?) {
            if (value == null) return
            fragment.showUserInfo(value)
        }
    }

    /**
     * While balanceView is empty, the raw value divided by the local task manager's rate is
     * written with no animation.
     */
    class BalanceCollector(private val fragment: WalletFragment) : FlowCollector<Int> {
        override suspend fun emit(value: Int) {
            val goldView = fragment.binding.balanceView
            if (goldView.text.isEmpty()) {
                goldView.text = "${value / TaskRewardManager.getLocalTaskManager().rate}"
                return
            }
            // The animation starts from the number currently shown, parsed as a Float, so the text
            // has to be numeric. It runs to the PriceCalculator result over 400 ms with
            // accelerating speed.
            val animator = ValueAnimator.ofFloat(
                goldView.text.toString().toFloat(),
                PriceCalculator.calculate(TaskRewardManager, value)
            ).apply {
                duration = 400L
                // Format pattern for argument 1; its precision part comes from the decoded string.
                // NumberTextUpdateListener applies it to each animated frame.
                val scale = "%1\$01." + StringDecoder.decode("", "") + ""
                interpolator = AccelerateInterpolator()
                addUpdateListener(NumberTextUpdateListener(goldView, scale))
            }
            animator.start()
        }
    }
}
