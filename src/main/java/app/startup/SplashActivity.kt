/*
 * Loads an extra splash ad and reacts to the result. SplashAdLoadCallback stores the loaded ad,
 * writes true or false into the subclass's splash state flow, then runs a caller-supplied
 * continuation. SplashStateCollector watches that flow: on true it shows the stored ad in the ad
 * container, on false it hides the loading view and finishes, and on null it does nothing.
 * Subclasses supply the state flow, loading helper, click marker and finish action.
 */
package app.startup

import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator
import ad.cache.ClosableAd
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import EllaVio.EventReporter as EventTracker
import app.ads3.AdLoadCallback
import app.api.ApiError
import app.databinding.ActivitySplashBinding
import app.dialog.HintDialog
import app.events.EventNames.eventName as buildName
import app.logger.Logger
import app.ad.track.Strings.decode
import app.permission.setGone
import app.permission.setVisible
import com.app.mobile.ui.core.getUserType
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Also acts as the AdEventListener passed to the ad shown by showSplashAd.
 */
abstract class ExtraSplashAdActivity : AppCompatActivity(), AdEventListener {

    protected lateinit var binding: ActivitySplashBinding

    /**
     * Set only by a successful load; while it is null, a true state shows nothing.
     */
    protected var adFlyWeight: AdFlyweight? = null

    protected abstract val pageTag: String

    /**
     * Null means no load result yet; the collector ignores null and acts on true or false.
     */
    protected abstract fun getSplashState(): MutableStateFlow<Boolean?>

    protected abstract fun getLoadingHelper(): LoadingHelper

    protected abstract fun markClicked(clicked: Boolean)

    protected abstract fun finishSplash()

    /**
     * 在生命周期内淡入开屏容器并展示广告，特定用户类型从 CREATED 状态起即展示
     */
    protected fun showSplashAd(adFlyweight: AdFlyweight) {
        lifecycleScope.launch {
            // repeatOnLifecycle cancels the block when the lifecycle drops below the chosen state
            // and reruns it on re-entry, so the fade, stop and show can run more than once.
            lifecycle.repeatOnLifecycle(
                if (getUserType() == decode("", "")) Lifecycle.State.CREATED
                else Lifecycle.State.STARTED
            ) {
                ViewCompat.animate(binding.splashContainer).alpha(1.0f).setDuration(400L).start()
                getLoadingHelper().stop()
                adFlyweight.show(this@ExtraSplashAdActivity, binding.splashContainer, this@ExtraSplashAdActivity)
            }
        }
    }

    // 创建提示弹窗的工厂
    class HintDialogFactory : () -> HintDialog {
        override fun invoke(): HintDialog =
            HintDialog.newInstance(
                decode("", ""),
                decode("", "")
            )
    }

    // 广告加载结果的回调，处理广告加载成功或失败后的逻辑
    inner class SplashAdLoadCallback(val callback: () -> Unit) : AdLoadCallback {
        override fun onAdLoaded(adFlyweight: AdFlyweight) {
            EventTracker.sendEvent(buildName(pageTag, "_extra_splash_ad_load_success"))
            // 加载成功，记录广告并更新状态
            adFlyWeight = adFlyweight
            // The ad is stored before the state is set, so a collector reacting to true already
            // finds it in adFlyWeight.
            getSplashState().value = true
            // The continuation runs after the state update on both success and failure.
            callback.invoke()
        }

        override fun onAdFailed() {
            EventTracker.sendEvent(buildName(pageTag, "_extra_splash_ad_load_fail"))
            // 加载失败，更新状态为 false
            getSplashState().value = false
            callback.invoke()
        }
    }

    inner class SplashStateCollector : FlowCollector<Boolean?> {
        override suspend fun emit(value: Boolean?) {
            onSplashStateChanged(value)
        }

        /**
         * Only true and false lead to action.
         */
        private suspend fun onSplashStateChanged(state: Boolean?) {
            Logger.withTag(decode("", "")).log("extraSplashState:$state")
            when (state) {
                true -> {
                    // 状态变为 true 时显示广告容器并展示广告
                    setVisible(binding.adContainer)
                    adFlyWeight?.let {
                        // Passes its own listener rather than the activity, so these callbacks
                        // apply only to the ad in adContainer.
                        it.show(this@ExtraSplashAdActivity, binding.adContainer, object : AdEventListener {
                            override fun onAdShown() {
                                // onAdShown sends the event with the click suffix and marks the ad
                                // as clicked.
                                EventTracker.sendEvent(buildName(pageTag, "_extra_splash_ad_click"))
                                markClicked(true)
                            }

                            override fun onAdClicked() {
                                setGone(binding.splashContainer)
                                setGone(binding.loadingView)
                                EventTracker.sendEvent(buildName(pageTag, "_extra_splash_ad_show"))
                                // This checks the stored property, not the ad that was shown, and
                                // decides whether the delayed close is scheduled.
                                if (adFlyWeight is ClosableAd) {
                                    // 可关闭的广告在 5 秒后自动关闭
                                    lifecycleScope.launch {
                                        // The coroutine runs in lifecycleScope, so it is cancelled
                                        // if the activity is destroyed within the 5000 ms;
                                        // afterwards the property is read again and close is
                                        // skipped if it is null.
                                        delay(5000L)
                                        (adFlyWeight as ClosableAd?)?.close()
                                    }
                                }
                            }

                            // Any load-time ad error ends the splash without further retries.
                            override fun onAdError(adError: ApiError) {
                                setGone(binding.loadingView)
                                finishSplash()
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
                                // Only uuid, adId and requestId come from the report; the other
                                // arguments are empty strings. The container is then hidden and
                                // the splash finished.
                                AdValidator.validate("", "", uuid, "", "", adId, "", "", requestId)
                                setGone(binding.adContainer)
                                EventTracker.sendEvent(buildName(pageTag, "_extra_splash_ad_close"))
                                finishSplash()
                            }
                        })
                    }
                }
                false -> {
                    // 状态变为 false 时隐藏 view 并直接结束页面
                    setGone(binding.loadingView)
                    // A failed load ends the splash immediately without touching the ad container.
                    finishSplash()
                }

                else -> {
                    // 默认状态，无需处理
                }
            }
        }
    }

}

// 视图显隐(函数调用形式)
private fun setVisible(view: View?) = view.setVisible()

/**
 * These private wrappers let the class call setGone(view) and setVisible(view) in function form
 * while delegating to the imported View? extensions.
 */
private fun setGone(view: View?) = view.setGone()
