package app.dialog

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator
import androidx.lifecycle.lifecycleScope
import app.util.ViewUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RewardDialog {
    private suspend fun startScaleAnimation() {
        ViewUtils.setVisible(binding.firstShow)
        val scaleAnimator = ValueAnimator.ofFloat(0.75f, 1.1f, 1.0f)
        scaleAnimator.duration = 600 // 设置动画时长
        scaleAnimator.interpolator = LinearInterpolator()

        scaleAnimator.addUpdateListener {
            binding.firstShow.scaleX = scaleAnimator.animatedValue as Float
            binding.firstShow.scaleY = scaleAnimator.animatedValue as Float
        }

        scaleAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // 动画开始时不需要操作
            }

            override fun onAnimationEnd(animation: Animator) {
                // 第一个动画结束后，执行第二个动画（透明度变化）
                ViewUtils.setVisible(binding.countdownInterval)
                val alphaAnimator = ValueAnimator.ofFloat(0.3f, 1f)
                alphaAnimator.duration = 150 // 动画播放时间
                alphaAnimator.addUpdateListener {
                    val animatedValue = it.animatedValue as Float
                    binding.novice.alpha = animatedValue
                    binding.titleView.alpha = animatedValue
                    binding.companion.alpha = animatedValue
                    binding.pendingCoin.alpha = animatedValue
                    binding.taskPosition.alpha = animatedValue
                    binding.buttonView.alpha = animatedValue
                    binding.closeView.alpha = animatedValue
                }
                alphaAnimator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        // 透明度动画开始时不需要操作
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        lifecycleScope.launch {
                            delay(150)
                            ViewUtils.setVisible(binding.resumedOnce)
                            buildPulseAnimator(binding.coinImage).start()
                            countdownInterval.start()
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        // 动画取消时不需要操作
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                        // 动画重复时不需要操作
                    }
                })
                alphaAnimator.start()
            }

            override fun onAnimationCancel(animation: Animator) {
                // 动画取消时不需要操作
            }

            override fun onAnimationRepeat(animation: Animator) {
                // 动画重复时不需要操作
            }
        })

        scaleAnimator.start()
    }
}
