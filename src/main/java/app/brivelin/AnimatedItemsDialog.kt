/*
 * A full-screen, non-cancelable dialog that shows a three-item grid, fades in its title and
 * subtitle while the items scale up with an overshoot, and then pulses the first three item views
 * in a staggered, endless loop. The animators share no fields. They reach the item views only
 * through the RecyclerView's attached children, by child index. The intro animator's end listener
 * is what starts the three pulse loops. Tapping any item logs an event, swaps this dialog for a
 * BriveLinDialog in one transaction, and dismisses.
 */
package app.brivelin

import app.databinding.AnimatedDialogBinding
import app.databinding.ItemViewBinding
import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.animation.AccelerateInterpolator
import android.view.animation.OvershootInterpolator
import androidx.lifecycle.lifecycleScope
import app.ad.track.Strings.StringHelper
import app.base.BaseDialogFragment
import app.base.BaseListAdapter
import app.base.GridSpacingDecoration
import EllaVio.EventReporter as SDK
import app.util.StatusBarHelper
import com.app.mobile.ui.core.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AnimatedItemsDialog : BaseDialogFragment<AnimatedDialogBinding>() {
    override fun getTrackingName(): String = StringHelper.decode("", "")
    /**
     * Width and height both MATCH_PARENT make the dialog cover the whole screen.
     */
    override fun getWidth(): Int = MATCH_PARENT

    override fun getHeight(): Int = MATCH_PARENT

    /**
     * A dim amount of zero leaves the window behind unshaded.
     */
    override fun getDimAmount(): Float = 0f

    override fun initViews() {
        StatusBarHelper.setLightStatusBar(requireActivity(), false)
        // With touch-outside and cancel both disabled, back presses and outside taps do not close
        // it, so an item click is the exit path.
        setCanceledOnTouchOutside(false)
        isCancelable = false
        // 设置RecyclerView的适配器和间距装饰
        binding.recyclerView.adapter = ItemAdapter(requireContext())
        // getDimension returns pixels as a Float and toInt truncates, so 12.75 becomes 12.
        val spacing = resources.getDimension(R.dimen.grid_spacing).toInt()
        binding.recyclerView.addItemDecoration(
            GridSpacingDecoration(
                3,
                spacing,
                spacing,
                false
            )
        )



        // 为整个RecyclerView的项目创建缩放动画
        val allItemsAnimation = ValueAnimator.ofFloat(0.1f, 1f)
        // One animated value drives both the header alpha and the item scale, so the header fades
        // in while the grid grows.
        allItemsAnimation.addUpdateListener { animator ->
            updateAllItemsScale(animator)
        }
        // With a tension of 1.25, the value runs past 1 before settling at 1, so items briefly
        // grow larger than full size.
        allItemsAnimation.interpolator = OvershootInterpolator(1.25f)
        allItemsAnimation.duration = 400

        // 为前三个项目分别创建循环播放的缩放动画
        var firstItemAnimation = ValueAnimator.ofFloat(1f, 1.05f, 1f)
        // Each pulse runs 1 to 1.05 and back to 1 in 500 ms.
        firstItemAnimation.duration = 500
        firstItemAnimation.addUpdateListener { animator ->
            updateFirstItemScale(animator)
        }
        firstItemAnimation.interpolator = AccelerateInterpolator()
        firstItemAnimation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            // Restarting after a 400 ms pause gives one pulse every 900 ms; no end condition is
            // coded here.
            override fun onAnimationEnd(animation: Animator) {
                lifecycleScope.launch {
                    delay(400)
                    firstItemAnimation.start()
                }
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })


        var secondItemAnimation = ValueAnimator.ofFloat(1f, 1.05f, 1f)
        secondItemAnimation.duration = 500
        secondItemAnimation.addUpdateListener { animator ->
            updateSecondItemScale(animator)
        }
        secondItemAnimation.interpolator = AccelerateInterpolator()
        secondItemAnimation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            // Same 900 ms restart loop as the first item, applied to child index 1.
            override fun onAnimationEnd(animation: Animator) {
                lifecycleScope.launch {
                    delay(400)
                    secondItemAnimation.start()
                }
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}

        })

        var thirdItemAnimation = ValueAnimator.ofFloat(1f, 1.05f, 1f)
        thirdItemAnimation.duration = 500
        thirdItemAnimation.addUpdateListener { animator ->
            updateThirdItemScale(animator)
        }
        thirdItemAnimation.interpolator = AccelerateInterpolator()
        thirdItemAnimation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            // Same 900 ms restart loop, applied to child index 2.
            override fun onAnimationEnd(animation: Animator) {
                lifecycleScope.launch {
                    delay(400)
                    thirdItemAnimation.start()
                }
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })

        // 启动所有项目的动画
        allItemsAnimation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            // The pulses begin 70, 240 and 410 ms after the intro ends, so the three items beat in
            // sequence, not in unison.
            override fun onAnimationEnd(animation: Animator) {
                lifecycleScope.launch {
                    delay(70)
                    firstItemAnimation.start()
                    delay(170)
                    secondItemAnimation.start()
                    delay(170)
                    thirdItemAnimation.start()
                }
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        // Only the intro is started directly; every other animation follows from its end listener.
        allItemsAnimation.start()
    }

    // 更新标题的透明度和RecyclerView所有项目的缩放
    private fun updateAllItemsScale(animator: ValueAnimator) {
        // The intro update sets alpha and scale from one value, so at value 0.55 the headers are
        // at 0.55 alpha and the items at 0.55 scale.
        val alphaValue = animator.animatedValue as Float
        binding.titleView.alpha = alphaValue
        binding.subtitleView.alpha = alphaValue

        // 遍历RecyclerView中的所有子视图，并应用缩放
        for (i in 0 until binding.recyclerView.layoutManager?.childCount!!) {
            // getChildAt indexes the currently attached child views, not adapter positions, so
            // only laid-out items are scaled.
            binding.recyclerView.layoutManager?.getChildAt(i)?.scaleX = alphaValue
            binding.recyclerView.layoutManager?.getChildAt(i)?.scaleY = alphaValue
        }
    }

    // 更新第一个项目（RecyclerView中的第一个项）的缩放
    private fun updateFirstItemScale(animator: ValueAnimator) {
        // Child index 0 is the first attached view; if no view is attached there, the safe calls
        // skip the update.
        val scaleValue = animator.animatedValue as Float
        binding.recyclerView.layoutManager?.getChildAt(0)?.scaleX = scaleValue
        binding.recyclerView.layoutManager?.getChildAt(0)?.scaleY = scaleValue
    }

    // 更新第二个项目（RecyclerView中的第二个项）的缩放
    private fun updateSecondItemScale(animator: ValueAnimator) {
        val scaleValue = animator.animatedValue as Float
        binding.recyclerView.layoutManager?.getChildAt(1)?.scaleX = scaleValue
        binding.recyclerView.layoutManager?.getChildAt(1)?.scaleY = scaleValue
    }

    // 更新第三个项目（RecyclerView中的第三个项）的缩放
    private fun updateThirdItemScale(animator: ValueAnimator) {
        val scaleValue = animator.animatedValue as Float
        binding.recyclerView.layoutManager?.getChildAt(2)?.scaleX = scaleValue
        binding.recyclerView.layoutManager?.getChildAt(2)?.scaleY = scaleValue
    }

    // 处理项目点击事件
    private fun onConfirmClick(view: View) {
        // The event is logged before the dialog is replaced.
        SDK.logEvent(StringHelper.decode("", ""))
        // Removing this dialog and adding BriveLinDialog in one transaction swaps them in a single
        // commit; allowing state loss lets the commit run even after state has been saved.
        requireActivity().supportFragmentManager.beginTransaction().remove(this@AnimatedItemsDialog).add(BriveLinDialog(), StringHelper.decode("", "")).commitAllowingStateLoss()
        dismissAllowingStateLoss()
    }

    // 初始化ViewBinding的方法，用于创建视图绑定
    override fun createBinding(layoutInflater: LayoutInflater, container: ViewGroup?): AnimatedDialogBinding {
        // The binding is inflated without attaching to the container, as the fragment adds the
        // root view itself.
        return AnimatedDialogBinding.inflate(layoutInflater, container, false)
    }

    /**
     * An inner class, so item clicks can call the dialog's onConfirmClick.
     */
    inner class ItemAdapter(context: Context) : BaseListAdapter<Any, ItemViewBinding>(context) {

        init {
            // These three entries give the pulse animators views at child indexes 0, 1 and 2.
            addItems(listOf("", "", ""))
        }


        override fun createBinding(parent: ViewGroup, viewType: Int): ItemViewBinding {
            return ItemViewBinding.inflate(LayoutInflater.from(context), parent, false)
        }

        override fun bindItem(viewBinding: ItemViewBinding, data: Any) {
            // bindItem ignores the data and only wires the click, so the layout alone decides what
            // each item looks like.
            viewBinding.root.setOnClickListener {
                onConfirmClick(it)
            }

        }
    }
}
