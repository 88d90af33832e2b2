/*
 * Shows a full-screen, undimmed dialog whose card pops in and then keeps moving, and fills a
 * progress bar from `WalletManager.adCount`. `initViews` builds three animators. Only the pop-in
 * animator is started directly, and its end listener starts the other two looping animators. Both
 * buttons close the dialog the same way. The progress values are read once, when the views are set
 * up.
 */
package app.luckydraw

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.OvershootInterpolator
import app.ad.track.Strings
import app.base.BaseDialogFragment
import app.dialog2.WalletManager
import RewardDialogViews.AnimatedDialogBinding

class AnimatedDialogFragment : BaseDialogFragment<AnimatedDialogBinding>() {

    override fun getTrackingName(): String {
        return Strings.decode("", "")
    }


    /**
     * 获取背景遮罩的透明度
     */
    override fun getDimAmount(): Float {
        return 0.0f
    }

    override fun getWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }


    override fun createBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ): AnimatedDialogBinding {
        return AnimatedDialogBinding.inflate(inflater, container, false)
    }

    override fun initViews() {
        // contentLayout弹动动画：上下弹动
        val bounceAnimator = ValueAnimator.ofFloat(-10f, 10f).apply {
            addUpdateListener { animator ->
                val value = animator.animatedValue as Float
                binding.contentLayout.translationY = value
            }
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            interpolator = AccelerateInterpolator()
            duration = 700L
        }

        // closeButton缩放动画
        val closeButtonScaleAnimator = ValueAnimator.ofFloat(1f, 0.9f).apply {
            addUpdateListener { animator ->
                val value = animator.animatedValue as Float
                binding.closeButton.scaleX = value
                binding.closeButton.scaleY = value
            }
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
        }

        // 显示动画：弹出效果
        val showAnimator = ValueAnimator.ofFloat(0.3f, 1f).apply {
            addUpdateListener { animator ->
                val value = animator.animatedValue as Float
                binding.card.scaleX = value
                binding.card.scaleY = value
                binding.card.alpha = value
            }
            interpolator = OvershootInterpolator()
            duration = 300L
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                // The looping animators start only here, so the bounce and the pulse begin once
                // the pop-in has finished.
                override fun onAnimationEnd(animation: Animator) {
                    // 显示动画结束后，启动弹动动画和closeButton缩放动画
                    closeButtonScaleAnimator.start()
                    bounceAnimator.start()
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
        showAnimator.start()

        // 关闭按钮点击事件
        binding.closeButton.setOnClickListener {
            // `dismissAllowingStateLoss` lets the dismissal go ahead even if the fragment state
            // has already been saved.
            dismissAllowingStateLoss()
        }

        binding.dismissButton.setOnClickListener {
            dismissAllowingStateLoss()
        }
        val count = WalletManager.adCount
        val max = 5

        // The multiply comes first so the fraction is kept in integer math against a fixed goal of
        // 5. A count of 3 gives 300 / 5 = 60, where 3 / 5 alone would be 0.
        val progressInt = (count * 100) / max

        binding.progressBar.progress = progressInt

        // The count and the goal are shown as separate texts, for example "3" beside "/5".
        binding.totalText.text = "/$max"


        // 显示当前进度
        binding.countText.text = "$count"
    }

}
