/*
 * Shows a reward dialog whose title is the formatted reward with a fixed suffix. While it is open,
 * a view spins, and after three seconds the dialog replaces itself with a SignInDialog. The reward
 * comes either from the arguments bundle, which onCreate copies into the field, or from setting
 * the field directly. initViews also posts a WithdrawMessage to the shared EventHub.
 */
package app.dailycheckin.dialog

import android.animation.ValueAnimator
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.ad.track.StringHelper
import app.base.BaseDialogFragment
import app.dialog2.WithdrawMessage
import eventhub.EventHub
import eventhub.ScopedViewModels
import app.permission.formatPercentInt
import RewardDialogViews.CheckInRewardBinding as DialogRewardBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RewardFragment : BaseDialogFragment<DialogRewardBinding>() {

    /**
     * Stays -1 when there are no arguments. Becomes 0 if arguments exist without the key, since
     * getInt defaults to 0.
     */
    @JvmField
    var reward: Int = -1

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): DialogRewardBinding {
        return DialogRewardBinding.inflate(inflater, container, false)
    }

    override fun initViews() {
        val reward: Int = reward

        var rewardString = reward.formatPercentInt()
        // The title is the formatted reward followed by a fixed suffix, and styleTitle then
        // enlarges most of it.
        val titleList = StringBuilder(rewardString).append(StringHelper.decode("", ""))
        binding.titleView.text = styleTitle(titleList.toString())

        startRotationAnimation()

        // Tied to the fragment's lifecycle, so it is cancelled if the fragment is destroyed before
        // the 3000 ms delay ends.
        lifecycleScope.launch {
            delay(3000)
            // Dismisses first and then shows the next dialog on the parent manager, so the sign-in
            // dialog follows this one. The state-loss variant avoids an exception if state was
            // already saved.
            dismissAllowingStateLoss()
            val reward = SignInDialog()
            reward.show(parentFragmentManager, StringHelper.decode("", ""))
        }

        // Posts a WithdrawMessage built with 0 to the EventHub view model, keyed by the message
        // class's fully qualified name.
        WithdrawMessage(0).let {
            ScopedViewModels.getViewModel(EventHub::class.java)
                .post(WithdrawMessage::class.java.name, it, 0L)
        }
    }


    fun startRotationAnimation() {
        // Animates from 0 to 1080 degrees, three turns, over 3000 ms. A repeatCount of 1 runs it
        // once more from 0, giving six turns across 6000 ms.
        ValueAnimator.ofFloat(0f, 360f * 3f).apply {
            duration = 3000
            repeatCount = 1
            repeatMode = ValueAnimator.RESTART
            addUpdateListener {
                binding.rotationView.rotation = it.animatedValue as Float
            }
            start()
        }

    }

    /**
     * Applies a 28 dp size to every character except the last; for a 5-character title that is
     * indices 0 to 3. The title must be non-empty, or the end index -1 makes setSpan throw.
     */
    fun styleTitle(title: String): SpannableString {
        return SpannableString(title).apply {
            setSpan(
                AbsoluteSizeSpan(28, true),
                0, title.length - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

        }
    }

    companion object {
        @JvmField
        val REWARD_ARG_KEY: String = StringHelper.decode("", "")

        /**
         * No arguments are set, so reward stays -1 unless the caller assigns it.
         */
        @JvmStatic
        fun newInstance(): RewardFragment {
            return RewardFragment()
        }

        @JvmStatic
        fun newInstanceWithReward(reward: Int): RewardFragment {
            // Puts the reward in the arguments so it survives fragment recreation, and onCreate
            // reads it back into the field.
            return RewardFragment().apply {
                arguments = Bundle().apply {
                    putInt(StringHelper.decode("", ""), reward)
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            reward = args.getInt(REWARD_ARG_KEY)
        }
    }

    override fun getTrackingName(): String = StringHelper.decode("", "")


    override fun onPause() {
        super.onPause()
        binding.rotationView
            .animate()
            .cancel()
    }
}
