package ad.interstitial

import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdReporter
import adcommon.AdError
import android.animation.ValueAnimator
import androidx.lifecycle.lifecycleScope
import app.base.BaseDialogFragment
import com.app.mobile.ui.core.R
import com.app.mobile.ui.core.createStatusDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import overlay.OverlayManager
import app.brivelin.ErrorReporter
import reward.RewardAdInfo
import strings.StringDecoder
import track.EventTracker
import util.AppHolder
import util.hide

class RewardDialogFragment : BaseDialogFragment<StatusBinding>() {

    private val statusDialog by lazy { createStatusDialog() }

    /**
     * 加载并展示激励广告，首次加载没有结果时重新加载一次
     */
    private fun showRewardAd() {
        val listener = object : AdEventListener {
            override fun onAdClick() {
                EventTracker.logClick(StringDecoder.decode("", ""))
            }

            override fun onAdClose() {
                statusDialog.dismissAllowingStateLoss()
                claimReward()
                EventTracker.logClose(StringDecoder.decode("", ""))
                lifecycleScope.launch {
                    OverlayManager.getInstance().show(
                        1040,
                        resources.getDimension(R.dimen.overlay_offset).toInt(),
                    )
                }
            }

            override fun onAdError(adError: AdError) {
                statusDialog.dismissAllowingStateLoss()
                ErrorReporter.report("", "", AppHolder)
                // 加载失败后允许再次点击
                binding.clickTarget.isClickable = true
            }

            override fun onAdShow(
                uuid: String,
                slotId: Int,
                platformId: Int,
                adId: String,
                price: Long,
                adActivityTime: Long,
                requestId: String,
            ) {
                AdReporter.report("", "", uuid, "", "", adId, "", "", requestId)
                EventTracker.logShow(StringDecoder.decode("", ""))
                // 记录本次展示的广告信息
                RewardAdHolder.lastShownAd = RewardAdInfo(uuid, slotId, platformId, adId, price, adActivityTime)
            }
        }
        lifecycleScope.launch {
            val rewardAd = withContext(Dispatchers.IO) { loadRewardAd() }
                ?: withContext(Dispatchers.IO) { reloadRewardAd() }
            rewardAd?.show(requireActivity(), listener)
        }
    }

    private suspend fun loadRewardAd(): AdFlyweight? = AdFlyweight.load(requireActivity())

    private suspend fun reloadRewardAd(): AdFlyweight? = AdFlyweight.reload(requireActivity())

    /**
     * 跟随动画的当前值缩放奖励图层
     */
    private fun bindScaleAnimation(animator: ValueAnimator) {
        animator.addUpdateListener {
            binding.scaleLayer.scaleX = animator.animatedValue as Float
            binding.scaleLayer.scaleY = animator.animatedValue as Float
        }
    }

    /**
     * 根据倒计时更新文本
     */
    private val onCountdownTick: (Int) -> Unit = { secondsRemaining ->
        if (secondsRemaining == 0) {
            // 倒计时结束，隐藏文本
            binding.countdownText.hide()
        } else {
            // 更新倒计时文本
            binding.countdownText.text = "${secondsRemaining}s后自动领取"
        }
    }

    /**
     * 倒计时结束后，按钮仍可点击时自动领取
     */
    private val onCountdownFinish: () -> Unit = {
        val clickTarget = binding.clickTarget
        if (clickTarget.isClickable) {
            clickTarget.performClick()
        }
    }
}
