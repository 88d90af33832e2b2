/*
 * Picks which dialog, popup or activity to show by comparing a type value against a set of keys,
 * and shows timed hint overlays on an activity's window. Each factory calls one of the get…Type
 * getters, which runs AdEventDispatcher's report() and then returns BuildInfo.getValue(). A when
 * expression compares that value with Strings.decode results in order, and anything unmatched
 * falls to the else branch. showDialogByType and openByType build on the factories: they preload
 * ad slots through AdSlotManager, build or construct a dialog, and show it through a
 * FragmentManager. The overlay helpers post to the main thread, wait one second, and add views
 * directly to the decor view, but only when that decor view is a FrameLayout.
 */
package com.app.mobile.ui.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.ad.track.Strings
import app.ads3.AdSlotManager
import app.base.BaseDialogFragment
import app.base.CloseDismissListener
import app.base.HostedBindingAdapter
import app.dailycheckin.dialog.CheckInDialog
import app.dialog.BaseRewardDialog
import app.dialog.CountdownRewardDialog
import app.dialog.RewardAdDialog
import app.dialog.RewardAdDialog2
import app.dialog.RewardAdDialog4
import app.dialog.RewardDialogViews.TimedOverlayBinding
import app.dialog.RewardDialogViews.ToastOverlayBinding
import app.dialog2.CashDialog
import app.dialog2.CashOutDialogFragment
import app.dialog2.WithdrawDialogFragment as CashOutRewardDialog
import app.dialog2.CashRewardDialog
import app.dialog2.CashDialog as CashWithdrawDialog
import app.dialog2.RewardDialogFragment
import app.dialog2.WalletWithdrawFragment as WalletDialogFragment
import app.dialog2.WalletFragment
import app.dialog2.WalletWithdrawFragment
import app.dialog2.WithdrawDialogFragment
import app.permission.AppContextHolder
import app.progress.LoadingDialogFragment
import app.progress.LoadingDialogSecondFragment
import app.progress.LoadingDialogThirdFragment
import app.progress.ProgressDialogFragment
import app.progress.SecondaryProgressDialog
import app.progress.TransparentProgressDialog
import app.report.AdEventDispatcher
import ad.interstitial.InterstitialAdDialog as AdShownDialog
import ad.interstitial.RewardAdFragment as AdRewardDialog
import ad.interstitial.CountdownDialog
import ad.interstitial.CounterDialogFragment
import ad.interstitial.OverlayAdDialog
import ad.interstitial.RewardDialogFragment2
import ad.interstitial.RewardDialogFragment3
import ad.interstitial.SplashAdActivity
import ad.interstitial.WithdrawDialog
import device.integrity.BuildInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.permission.setGone

/**
 * 创建状态对话框
 * 根据用户类型创建不同的状态对话框
 *
 * - 支持6种不同类型的状态对话框
 * - 如果类型为 null 或未匹配到任何类型，返回默认的 LoadingDialogSecondFragment
 *
 * @return BaseDialogFragment<*> 返回根据用户类型映射的状态对话框实例
 */
fun createStatusDialog(): BaseDialogFragment<*> {
    // The subject is read once, and each branch key is decoded and compared with equals in the
    // order written, so if two keys were equal only the earlier branch could ever be chosen.
    return when (getUserType()) {
        Strings.decode("", "") -> {
            TransparentProgressDialog()
        }
        Strings.decode("", "") -> {
            SecondaryProgressDialog()
        }
        Strings.decode("", "") -> {
            LoadingDialogFragment()
        }
        Strings.decode("", "") -> {
            LoadingDialogSecondFragment()
        }
        Strings.decode("", "") -> {
            LoadingDialogThirdFragment()
        }
        Strings.decode("", "") -> {
            ProgressDialogFragment()
        }
        // 默认情况（包括 null 和其他未匹配的值）
        else -> LoadingDialogSecondFragment()
    }
}

/**
 * 创建金币任务对话框
 * 根据账号类型创建 RewardAdDialog2 或 RewardAdDialog
 *
 * @param coinNum 奖励的金币数量
 * @param taskPosition 任务位置（可选，默认为 null）
 * @return BaseRewardDialog<*> 返回根据账号类型创建的金币任务对话框实例
 */
fun createCoinTaskDialog(coinNum: Int, taskPosition: String? = null): BaseRewardDialog<*> {
    // Only one key selects RewardAdDialog2, which is built by its factory object; both dialog
    // types receive coinNum and taskPosition unchanged.
    return when (getAccountType()) {
        Strings.decode("", "") -> {
            RewardAdDialog2.factory.create(coinNum, taskPosition)
        }
        else -> {
            // 其他所有情况使用 RewardAdDialog
            RewardAdDialog.create(coinNum, taskPosition)
        }
    }
}

/**
 * 创建新手任务对话框
 * 根据账号类型创建 RewardAdDialog4 或 CountdownRewardDialog
 *
 * @param taskPosition 任务位置
 * @param novice 是否为新手，默认为 false
 * @return BaseRewardDialog<*> 返回根据账号类型创建的新手任务对话框实例
 */
fun createTaskDialog(
    taskPosition: String,
    novice: Boolean = false
): BaseRewardDialog<*> {
    // Both branches forward taskPosition and novice as given. The overloads below depend on this:
    // the no-argument form passes novice as true, and createOverlayDialog and createAdFlyweight
    // leave it at false.
    return when (getAccountType()) {
        Strings.decode("", "") -> {
            RewardAdDialog4.create(taskPosition, novice)
        }
        else -> {
            // 其他所有情况使用 CountdownRewardDialog
            CountdownRewardDialog.create(taskPosition, novice)
        }
    }
}

/**
 * 创建奖励对话框
 * 根据用户类型创建不同的奖励对话框
 *
 * - 如果类型为 null 或未匹配到任何类型，返回默认的 CashOutRewardDialog
 *
 * @return HostedBindingAdapter<*> 返回根据用户类型映射的奖励对话框实例
 */
fun createRewardDialog(): HostedBindingAdapter<*> {
    // Three keys build RewardDialogFragment from app.dialog2 and one builds
    // WithdrawDialogFragment. The else branch uses that same WithdrawDialogFragment class through
    // its CashOutRewardDialog import alias, so every outcome is an instance of one of two classes.
    return when (getUserType()) {
        Strings.decode("", "") -> {
            RewardDialogFragment()
        }
        Strings.decode("", "") -> {
            RewardDialogFragment()
        }
        Strings.decode("", "") -> {
            RewardDialogFragment()
        }
        Strings.decode("", "") -> {
            WithdrawDialogFragment()
        }
        else -> {
            // 默认情况（包括 null 和其他未匹配的值）
            CashOutRewardDialog()
        }
    }
}

/**
 * 创建默认对话框
 *
 * @return HostedBindingAdapter<*> 返回默认的对话框实例（CashOutDialogFragment）
 */
fun createDefaultDialog(): HostedBindingAdapter<*> {
    return CashOutDialogFragment()
}

/**
 * 创建广告对话框
 * 根据用户类型创建不同的广告对话框
 *
 * - 支持6种不同类型的广告对话框
 * - 如果类型为 null 或未匹配到任何类型，按当前应用包名返回 RewardDialogFragment3 或 RewardDialogFragment
 *
 * @return BaseDialogFragment<*> 返回根据用户类型映射的广告对话框实例
 */
fun createAdDialog(): BaseDialogFragment<*> {
    // Branches name ad.interstitial classes by their full package path wherever the short name is
    // already taken by an app.dialog or app.dialog2 import, for example RewardAdDialog and
    // RewardDialogFragment.
    return when (getUserType()) {
        Strings.decode("", "") -> {
            AdRewardDialog.create(false)
        }
        Strings.decode("", "") -> {
            ad.interstitial.RewardAdDialog()
        }
        Strings.decode("", "") -> {
            CountdownDialog()
        }
        Strings.decode("", "") -> {
            ad.interstitial.RewardDialogFragment()
        }
        Strings.decode("", "") -> {
            OverlayAdDialog()
        }
        Strings.decode("", "") -> {
            RewardDialogFragment2()
        }
        else -> {
            // 默认情况：按当前应用包名选择对话框
            if (AppContextHolder.appContext!!.packageName == Strings.decode("", "")) {
                // Reached only when the app context's package name equals the decoded name.
                // appContext is dereferenced with !!, so if AppContextHolder has not been filled,
                // the default path throws a NullPointerException.
                RewardDialogFragment3()
            } else {
                ad.interstitial.RewardDialogFragment()
            }
        }
    }
}

/**
 * 创建签到对话框
 *
 * @return 签到对话框实例
 */
fun createSingletonDialog(): BaseDialogFragment<*> {
    // Returns a new CheckInDialog on every call; nothing here stores or reuses an instance.
    return CheckInDialog()
}

/**
 * 创建钱包对话框
 * 根据应用类型创建不同的钱包对话框
 *
 * - 如果类型为 null 或未匹配到任何类型，返回默认的 WalletWithdrawFragment
 *
 * @param isNovice 是否为新手模式（默认为 false）
 * @return BaseDialogFragment<*> 返回根据应用类型映射的钱包对话框实例
 */
fun createNoviceDialog(isNovice: Boolean = false): BaseDialogFragment<*> {
    // Unlike the other factories, this one branches on getAppType(). Three keys build
    // WalletFragment with isNovice. The other two keys and the default all build
    // WalletWithdrawFragment (WalletDialogFragment is an import alias of it), which never receives
    // isNovice.
    return when (getAppType()) {
        Strings.decode("", "") -> {
            WalletFragment.create(isNovice)
        }
        Strings.decode("", "") -> {
            WalletFragment.create(isNovice)
        }
        Strings.decode("", "") -> {
            WalletFragment.create(isNovice)
        }
        Strings.decode("", "") -> {
            WalletWithdrawFragment()
        }
        Strings.decode("", "") -> {
            WalletDialogFragment()
        }
        else -> {
            // 默认情况（包括 null 和其他未匹配的值）
            WalletWithdrawFragment()
        }
    }
}

/**
 * 创建提现对话框
 * 根据用户类型创建不同的提现对话框
 *
 * - 如果类型为 null 或未匹配到任何类型，返回默认的 CashRewardDialog
 *
 * @param cashNum 现金数额（可为 null）
 * @return BaseDialogFragment<*> 返回根据用户类型映射的提现对话框实例
 */
fun createCashDialog(cashNum: String?): BaseDialogFragment<*> {
    // cashNum is passed through unchanged, including null. The first three keys use CashDialog,
    // and the fourth uses the same class under its CashWithdrawDialog alias; only the default uses
    // CashRewardDialog.
    return when (getUserType()) {
        Strings.decode("", "") -> {
            CashDialog.create(cashNum)
        }
        Strings.decode("", "") -> {
            CashDialog.create(cashNum)
        }
        Strings.decode("", "") -> {
            CashDialog.create(cashNum)
        }
        Strings.decode("", "") -> {
            CashWithdrawDialog.create(cashNum)
        }
        else -> CashRewardDialog.create(cashNum)
    }
}

// The argument forms other callers use for the factories above
fun createAdDialog(name: String, completed: Boolean): BaseDialogFragment<*> = createAdDialog()

/**
 * Like the createAdDialog(name, completed) overload above, this delegates to the no-argument
 * factory, so the result depends only on getUserType().
 */
fun createRewardDialog(name: String): HostedBindingAdapter<*> = createRewardDialog()

/**
 * Passes a decoded task position with novice set to true, so this form always asks for the novice
 * variant.
 */
fun createTaskDialog(): BaseRewardDialog<*> = createTaskDialog(Strings.decode("", ""), true)

/**
 * Same as createDefaultDialog: a new CashOutDialogFragment on each call.
 */
fun createBaseDialog(): HostedBindingAdapter<*> = createDefaultDialog()

/**
 * Forwards taskPosition and leaves novice at its default of false.
 */
fun createOverlayDialog(taskPosition: String): BaseRewardDialog<*> = createTaskDialog(taskPosition)

// The dialog shown when the task of a finished ad completes
fun createAdFlyweight(taskPosition: String): BaseDialogFragment<*> = createTaskDialog(taskPosition)

// The popup that shows the coins a watched ad earned
fun createCoinRewardDialog(coinNum: Int): BaseDialogFragment<*> = app.dialog.CoinRewardDialog.newInstance(coinNum)

/**
 * 将dp值转换为px值
 *
 * @param context 上下文
 * @param scale dp值
 * @return px值
 */
fun dpToPx(context: Context, scale: Float): Int {
    // Multiplies by the display density and adds 0.5 before toInt() truncates, which rounds
    // positive results to the nearest pixel. For example, 246 dp at density 2.75 gives 676.5 + 0.5
    // = 677 px, and 10 dp at density 1.5 gives 15.5, which becomes 15.
    return (scale * context.resources.displayMetrics.density + 0.5f).toInt()
}

// The user-type bucket as a property
val userType: String? @JvmName("userTypeValue") get() = getUserType()

/**
 * Each getter calls report() on the AdEventDispatcher singleton, discards that result inside let,
 * and returns BuildInfo.getValue(), so every type read repeats the report() call. The userType
 * property above goes through getUserType() on every access; its JvmName keeps its getter from
 * clashing with getUserType() on the JVM.
 */
fun getUserType(): String? = AdEventDispatcher.getInstance().report().let { BuildInfo.getValue() }
fun getAccountType(): String? = AdEventDispatcher.getInstance().report().let { BuildInfo.getValue() }
fun getDeviceType(): String? = AdEventDispatcher.getInstance().report().let { BuildInfo.getValue() }
fun getChannelType(): String? = AdEventDispatcher.getInstance().report().let { BuildInfo.getValue() }
fun getRegionType(): String? = AdEventDispatcher.getInstance().report().let { BuildInfo.getValue() }

/**
 * 延迟 1 秒后在 Activity 的 DecorView 顶部居中显示浮窗，3 秒后隐藏
 * 宽高与 topMargin 从 dimens.xml 中获取
 *
 * @param activity 目标 Activity
 */
fun showTimedOverlay(activity: Activity) {
    // Launched in GlobalScope on the main dispatcher, so this call returns at once and the view
    // work runs on the UI thread about one second later.
    GlobalScope.launch(Dispatchers.Main) {
        delay(1000) // 延迟 1 秒显示
        val window: Window = activity.window
        val decorView: View = window.decorView
        // addView needs a ViewGroup and FrameLayout.LayoutParams need a FrameLayout parent, so a
        // decor view of any other type skips the overlay entirely.
        if (decorView !is FrameLayout) return@launch

        try {
            // Width, height and top margin come from the dimens D2915Dyyyyy, Chh8Chh962h and
            // CoCo8254ooo. getDimension returns pixels as a float, and toInt() truncates them.
            val toastBinding = TimedOverlayBinding.inflate(LayoutInflater.from(activity))
            val toastView = toastBinding.root
            val toastLayoutParams = FrameLayout.LayoutParams(
                activity.resources.getDimension(R.dimen.D2915Dyyyyy).toInt(), // 固定宽度从资源文件获取
                activity.resources.getDimension(R.dimen.Chh8Chh962h).toInt() // 固定高度从资源文件获取
            ).apply {
                gravity = android.view.Gravity.CENTER_HORIZONTAL
                topMargin = activity.resources.getDimension(R.dimen.CoCo8254ooo).toInt()
            }
            toastView.layoutParams = toastLayoutParams
            // The view is added above the window content, and setGone is called on it three
            // seconds later; nothing here removes it from the decor view. Any exception from
            // inflating, sizing or adding is swallowed by the catch below.
            decorView.addView(toastBinding.root)

            // 显示 3 秒
            delay(3000)

            // 隐藏浮窗
            toastBinding.root.setGone()

        } catch (e: Throwable) {
            // Failed to show Toast overlay, fail silently
        }
    }
}

/**
 * 延迟 1 秒后在 Activity 的 DecorView 顶部居中显示提示浮窗
 * 账号类型匹配时显示常驻的 TextView 提示，否则显示浮窗并在 3 秒后隐藏
 *
 * @param activity 目标 Activity
 */
fun showAccountOverlay(activity: Activity) {
    // Uses the same one-second main-thread launch as showTimedOverlay, but the account type
    // decides between a persistent TextView and the timed overlay.
    GlobalScope.launch(Dispatchers.Main) {
        delay(1000) // 延迟 1 秒显示
        val window: Window = activity.window
        val decorView: View = window.decorView
        if (decorView !is FrameLayout) return@launch

        // 使用 TextView 显示提示
        val textView = when (getAccountType()) {
            Strings.decode("", "") -> {
                val tv = TextView(activity)
                // Sizes come from dpToPx: 246 × 67 dp with a 100 dp top margin, centred
                // horizontally. At density 2.0 that is 492 × 134 px, placed 200 px from the top.
                val layoutParams = FrameLayout.LayoutParams(
                    dpToPx(activity, 246f), // 固定宽度
                    dpToPx(activity, 67f)   // 固定高度
                ).apply {
                    gravity = android.view.Gravity.CENTER_HORIZONTAL
                    topMargin = dpToPx(activity, 100f)
                }
                tv.setPadding(dpToPx(activity, 10f), dpToPx(activity, 10f), dpToPx(activity, 10f), dpToPx(activity, 10f))
                tv.layoutParams = layoutParams
                tv.setTextColor(android.graphics.Color.WHITE)
                tv.gravity = android.view.Gravity.CENTER
                // The text is a decoded string at 16 sp. The GwGwww7853w icon sits on the left
                // with 10 dp of padding, and A874j9jjjAj is the background.
                tv.text = Strings.decode("", "")
                tv.textSize = 16f
                tv.compoundDrawablePadding = dpToPx(activity, 10f)
                val drawableResId = R.drawable.GwGwww7853w
                tv.setCompoundDrawablesWithIntrinsicBounds(
                    drawableResId,
                    0, 0, 0
                )
                tv.setBackgroundResource(R.drawable.A874j9jjjAj)
                // No later call hides this view, so it stays on screen. Exceptions in this branch
                // are not caught, unlike in the else branch.
                tv.visibility = View.VISIBLE
                tv
            }
            else -> {
                // Mirrors showTimedOverlay, using ToastOverlayBinding instead of
                // TimedOverlayBinding: the same dimens, a three-second display, then setGone, with
                // failures swallowed.
                try {
                    val toastBinding = ToastOverlayBinding.inflate(LayoutInflater.from(activity))
                    val toastView = toastBinding.root
                    val toastLayoutParams = FrameLayout.LayoutParams(
                        activity.resources.getDimension(R.dimen.D2915Dyyyyy).toInt(), // 固定宽度从资源文件获取
                        activity.resources.getDimension(R.dimen.Chh8Chh962h).toInt() // 固定高度从资源文件获取
                    ).apply {
                        gravity = android.view.Gravity.CENTER_HORIZONTAL
                        topMargin = activity.resources.getDimension(R.dimen.CoCo8254ooo).toInt()
                    }
                    toastView.layoutParams = toastLayoutParams
                    decorView.addView(toastBinding.root)

                    // 显示 3 秒
                    delay(3000)

                    // 隐藏浮窗
                    toastBinding.root.setGone()

                } catch (e: Throwable) {
                    // Failed to show Toast overlay, fail silently
                }
                return@launch
            }
        }

        // 添加到 DecorView，显示在顶部中间
        decorView.addView(textView)
    }
}

fun getAppType(): String? = AdEventDispatcher.getInstance().report().let { BuildInfo.getValue() }
fun getLocaleCode(): String? = AdEventDispatcher.getInstance().report().let { BuildInfo.getValue() }
fun getOsType(): String? = AdEventDispatcher.getInstance().report().let { BuildInfo.getValue() }
fun getBuildType(): String? = AdEventDispatcher.getInstance().report().let { BuildInfo.getValue() }
fun getPlatformType(): String? = AdEventDispatcher.getInstance().report().let { BuildInfo.getValue() }

/**
 * The user type decides which ad slots to preload through AdSlotManager before showing the dialog
 * from createAdDialog. The listener, which may be null, is attached before show so that it is
 * already set when the dialog first closes.
 */
fun showDialogByType(fragmentManager: FragmentManager, activity: FragmentActivity, adView: ViewGroup, onDialogCloseDismissListener: CloseDismissListener? = null) {
    when (getUserType()) {
        Strings.decode("", ""), Strings.decode("", ""), Strings.decode("", "") -> {
            // 预加载广告与创建对话框
            AdSlotManager.getInstance().preloadAd(2001)
            AdSlotManager.getInstance().preloadAd(1022)
            // The dialog is created and shown inside activity.lifecycleScope, which is cancelled
            // when the activity is destroyed; the preloads above run immediately, outside it.
            activity.lifecycleScope.launch {
                val dialog = createAdDialog()
                dialog.setOnCloseDismissListener(onDialogCloseDismissListener)
                dialog.show(fragmentManager, Strings.decode("", ""))
            }
        }
        Strings.decode("", ""), Strings.decode("", "") -> {
            // 预加载广告与创建对话框
            AdSlotManager.getInstance().preloadAd(2002)
            activity.lifecycleScope.launch {
                val dialog = createAdDialog()
                dialog.setOnCloseDismissListener(onDialogCloseDismissListener)
                dialog.show(fragmentManager, Strings.decode("", ""))
            }
        }
        Strings.decode("", "") -> {
            // 预加载广告与创建对话框
            AdSlotManager.getInstance().preloadAd(2006)
            // This branch and the else branch create and show the dialog directly on the calling
            // thread, without a coroutine.
            val dialog = createAdDialog()
            dialog.setOnCloseDismissListener(onDialogCloseDismissListener)
            dialog.show(fragmentManager, Strings.decode("", ""))
        }
        Strings.decode("", "") -> {
            // 预加载广告与创建对话框
            AdSlotManager.getInstance().preloadAd(1023)
            // The second preload waits five seconds in the activity's lifecycleScope, so it is
            // dropped if the activity is destroyed first; the dialog below is shown right away.
            activity.lifecycleScope.launch {
                delay(5000)
                AdSlotManager.getInstance().preloadAd(2002)
            }
            val dialog = createAdDialog()
            dialog.setOnCloseDismissListener(onDialogCloseDismissListener)
            dialog.show(fragmentManager, Strings.decode("", ""))
        }
        else -> {
            // 预加载广告与创建对话框
            AdSlotManager.getInstance().preloadAd(2001)
            AdSlotManager.getInstance().preloadAd(1022)
            val dialog = createAdDialog()
            dialog.setOnCloseDismissListener(onDialogCloseDismissListener)
            dialog.show(fragmentManager, Strings.decode("", ""))
        }

    }
}

/**
 * The JvmName gives this extension the JVM name openByTypeOf. Without it, the extension would
 * clash with openByType(FragmentActivity) below, because both compile to a static method taking
 * one FragmentActivity.
 */
@JvmName("openByTypeOf")
fun FragmentActivity.openByType() = openByType(this)

fun openByType(activity: FragmentActivity) {
    // Each branch acts immediately through the activity's supportFragmentManager, except two keys
    // that start SplashAdActivity instead of showing a dialog. The default repeats the
    // WithdrawDialog branch.
    when (getUserType()) {
        Strings.decode("", "") -> {
            // AdRewardDialog is the import alias of ad.interstitial.RewardAdFragment, created here
            // with true where createAdDialog passes false.
            val adRewardDialog: BaseDialogFragment<*> = AdRewardDialog.create(true)
            adRewardDialog.show(activity.supportFragmentManager, Strings.decode("", ""))
        }
        Strings.decode("", ""), Strings.decode("", "") -> {
            activity.startActivity(Intent(activity, SplashAdActivity::class.java))
        }
        Strings.decode("", "") -> {
            val withdrawDialog: BaseDialogFragment<*> = WithdrawDialog()
            withdrawDialog.show(activity.supportFragmentManager, Strings.decode("", ""))
        }
        Strings.decode("", "") -> {
            val withdrawDialog: BaseDialogFragment<*> = CounterDialogFragment()
            withdrawDialog.show(activity.supportFragmentManager, Strings.decode("", ""))
        }
        Strings.decode("", "") -> {
            // AdShownDialog is the import alias of ad.interstitial.InterstitialAdDialog.
            val adRewardDialog: BaseDialogFragment<*> = AdShownDialog()
            adRewardDialog.show(activity.supportFragmentManager, Strings.decode("", ""))
        }
        else -> {
            // 默认情况：显示 WithdrawDialog（对话框）
            val withdrawDialog: BaseDialogFragment<*> = WithdrawDialog()
            withdrawDialog.show(activity.supportFragmentManager, Strings.decode("", ""))
        }
    }
}
