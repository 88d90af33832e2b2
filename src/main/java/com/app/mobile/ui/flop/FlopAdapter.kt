/*
 * Shows a row of face-down cards and passes a shake cue from card to card: startQueue marks the
 * first card STANDBY, binding then starts that card's stored shake, and when the shake ends or is
 * cancelled the card returns to STILLNESS and advanceQueue hands STANDBY to the next unflopped
 * card, wrapping to the start. Tapping a card cancels its shake and plays a four-step flip, after
 * which the card is marked flopped, disabled and reported to the IndexListener by position. Each
 * card's status, flopped flag and cached animator live on its FlopData, so rebinding a row repeats
 * the action for its status.
 */
package com.app.mobile.ui.flop

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ad.track.Strings
import app.animation.ViewAnimations
import app.base.BaseListAdapter
import app.flop.FlopAnimStatus
import app.flop.FlopData
import app.flop.IndexListener
import app.ui.binding.ItemFlopBinding

class FlopAdapter(context: Context, private val onFlopListener: IndexListener) :
    BaseListAdapter<FlopData, ItemFlopBinding>(context) {

    /**
     * Lets startQueue seed the queue only on its first call; if the list was empty then, later
     * calls still do nothing.
     */
    private var started = false
    override fun createBinding(
        parent: ViewGroup,
        viewType: Int
    ): ItemFlopBinding {
        return ItemFlopBinding.inflate(LayoutInflater.from(context), parent, false)
    }

    fun startQueue() {
        if (!started) {
            started = true
            if (items.isNotEmpty()) {
                items[0].flopAnimStatus = FlopAnimStatus.STANDBY
                notifyItemChanged(0)
            }
        }
    }

    /**
     * Draws the card from its flopped flag, then acts on its status: STANDBY plays the cached
     * shake, FLOP taps the card in code, and STILLNESS builds the shake once and keeps it on the
     * data.
     */
    override fun bindItem(viewBinding: ItemFlopBinding, data: FlopData) {
        if(data.flopped){
            viewBinding.iconImage.setImageResource(R.drawable.flop_back)
        }else{
            viewBinding.iconImage.setImageResource(R.drawable.flop_close)
        }
        viewBinding.iconImage.isEnabled = !data.flopped
        // Set before the status switch so that the FLOP case's performClick reaches this listener.
        viewBinding.iconImage.setOnClickListener {
            playFlopAnimation(viewBinding,data,this,it)

        }
        when (data.flopAnimStatus) {
            FlopAnimStatus.STANDBY -> {
                if(!data.flopped) {
                    // A STANDBY card that was never bound as STILLNESS has no cached animator, so
                    // nothing starts here.
                    data.flopAnim?.start()
                }
            }

            FlopAnimStatus.FLOP ->{
                viewBinding.iconImage.performClick()
            }
            FlopAnimStatus.STILLNESS -> {

                if (data.flopAnim == null) {
                    data.flopAnim =
                        ViewAnimations.createShakeAnimator(viewBinding.iconImage, 0.9f, 1.1f, 10f, 1000)
                    // This listener moves the queue along when the shake ends or when a tap
                    // cancels it.
                    data.flopAnim!!.addListener(StillnessListener(data, this))
                }
            }
            else -> {}
        }
    }

    private class StillnessListener(private val data: FlopData,
                                    private val adapter: FlopAdapter) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}

        override fun onAnimationEnd(animation: Animator) {
            data.flopAnimStatus = FlopAnimStatus.STILLNESS
            adapter.advanceQueue(data)
        }

        override fun onAnimationCancel(animation: Animator) {
            // Switched to flop animation
            data.flopAnimStatus = FlopAnimStatus.STILLNESS
            adapter.advanceQueue(data)
        }

        override fun onAnimationRepeat(animation: Animator) {}
    }

    /**
     * Picks the card after last, wrapping from the end to index 0: with three cards and last at
     * index 2, next is 0. Flopped or RUNNING cards are skipped by recursing from them, and the
     * early return ends the search once every card is flopped.
     */
    private fun advanceQueue(last: FlopData) {
        if (items.all { it.flopped }) return  // queue exhausted

        val next = if (items.indexOf(last) == items.size-1) 0 else items.indexOf(last)+1
        if (!items[next].flopped && items[next].flopAnimStatus != FlopAnimStatus.RUNNING) {
            items[next].flopAnimStatus = FlopAnimStatus.STANDBY
            notifyItemChanged(next)
        }else{
            advanceQueue(items[next])
        }
    }

    // ---------------
    // play flop
    // ---------------
    private fun playFlopAnimation(binding: ItemFlopBinding,data: FlopData,adapter: FlopAdapter,view:View) {
        // First of four steps, running from 0 to 720 over 1100 ms.
        val spin = ObjectAnimator.ofFloat(binding.iconImage,  Strings.decode("", ""), 0f, 720f).apply {
            duration = 1100
        }

        // Grows both axes to 1.12 over 500 ms; untwist later brings them back to 1.
        val expand = ValueAnimator.ofFloat(1f, 1.12f).apply {
            duration = 500
            addUpdateListener {
                val s = it.animatedValue as Float
                binding.iconImage.scaleX = s
                binding.iconImage.scaleY = s
            }
        }

        val flip = ObjectAnimator.ofFloat(binding.iconImage,  Strings.decode("", ""), 0f, -360f).apply { // reverse spin
            duration = 550
            // The art changes to flop_back when this third step ends, before the final shrink.
            addListener(ResetImageListener(binding))
        }

        val untwist = ValueAnimator.ofFloat(1.12f, 1f).apply {
            duration = 500
            addUpdateListener {
                val s = it.animatedValue as Float
                binding.iconImage.scaleX = s
                binding.iconImage.scaleY = s
            }
        }

        AnimatorSet().apply {
            // The steps run back to back, 2650 ms in all (1100 + 500 + 550 + 500).
            playSequentially(spin, expand, flip, untwist)
            start()
        }.also { data.flopAnim?.cancel();
            binding.iconImage.scaleX = 1f; binding.iconImage.scaleY = 1f; binding.iconImage.rotation = 0f; data.flopAnimStatus = FlopAnimStatus.RUNNING
            it.addListener(FlopEndListener(data, binding,adapter)) }
    }

    // Swap art once the reverse spin ends
    private class ResetImageListener(val binding: ItemFlopBinding) : Animator.AnimatorListener {

        override fun onAnimationStart(animation: Animator) {}

        override fun onAnimationEnd(animator: Animator) {
            binding.iconImage.setImageResource(R.drawable.flop_back)
        }

        override fun onAnimationCancel(animator: Animator) {}
        override fun onAnimationRepeat(animator: Animator) {}
    }

    // When flop finishes, disable flip forever
    private class FlopEndListener(
        private val data: FlopData,
        private val binding: ItemFlopBinding,
        private val adapter: FlopAdapter
    ) : Animator.AnimatorListener {

        override fun onAnimationStart(animation: Animator) {}
        /**
         * Runs after the last step; the flopped flag makes advanceQueue skip this card and
         * bindItem show the back art with clicks disabled.
         */
        override fun onAnimationEnd(animation: Animator) {
            data.flopped = true
            data.flopAnimStatus = FlopAnimStatus.STILLNESS
            binding.iconImage.isEnabled = false  // consume click
            // Reports the card's position in items at the moment the flip ends.
            adapter.onFlopListener.onIndexSelected(adapter.items.indexOf(data))

        }

        override fun onAnimationCancel(animator: Animator) {}
        override fun onAnimationRepeat(animator: Animator) {}
    }

    // The cards as shown
    val currentList: List<FlopData> get() = items
}
