/*
 * Shows a list of remittance steps, picking each row's icon from its bean's status and advancing
 * the steps one at a time by animation. Binding a row whose status is 2 starts a timed animator on
 * its icon. When that animator ends, the row is set to 3, the next row is set to 2, and the list
 * is rebound, which starts the next row's animator. Step state lives in the beans in items and is
 * changed in place.
 */
package app.progress

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import app.ad.track.StringHelper
import app.base.BaseListAdapter
import com.app.mobile.ui.core.R
import RewardDialogViews.RemittingItemBinding

class RemittanceAdapter(context: Context) :
    BaseListAdapter<RemittingBean, RemittingItemBinding>(context){

    /**
     * Each run lasts 1000 ms and there are 5 repeats, so the end callback fires after about 6
     * seconds; position must be a valid index into items.
     */
    private fun animateRotation(view: ImageView, position: Int) {
        val rotation = ObjectAnimator.ofFloat(view, StringHelper.decode("", ""), 0f, 360f).apply {
            duration = 1000
            interpolator = LinearInterpolator()

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {


                }

                override fun onAnimationEnd(animation: Animator) {
                    // Mark this step as done and move the next step into progress
                    items[position].status = 3
                    // Only positions 0 and 1 pass the step on, so with three steps the chain stops
                    // at the last one without indexing past the end.
                    if (position < 2) {
                        items[position + 1].status = 2
                    }
                    // Rebinding every row starts the animator for the row that was just set to 2.
                    notifyDataSetChanged()
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

            })

            repeatCount = 5
        }

        rotation.start()
    }

    override fun createBinding(
        parent: ViewGroup,
        viewType: Int
    ): RemittingItemBinding =
        RemittingItemBinding.inflate(LayoutInflater.from(context), parent, false)

    override fun bindItem(viewBinding: RemittingItemBinding, data: RemittingBean) {

        viewBinding.titleText.text = data.title
        // 1 means waiting, 2 running and 3 done; any other value falls back to the waiting icon.
        when (data.status) {
            1 -> {
                viewBinding.statusIcon.setImageDrawable(context.getDrawable(R.drawable.remit_status_waiting))
            }

            2 -> {
                viewBinding.statusIcon.setImageDrawable(context.getDrawable(R.drawable.remit_status_running))
                // indexOf uses data-class equality, so it returns the first bean with the same
                // status and title.
                animateRotation(viewBinding.statusIcon, items.indexOf(data))
            }

            3 -> {
                viewBinding.statusIcon.setImageDrawable(context.getDrawable(R.drawable.remit_status_done))
            }

            else -> viewBinding.statusIcon.setImageDrawable(context.getDrawable(R.drawable.remit_status_waiting))
        }
    }
}
