/*
 * Runs a crossword screen where the player picks letters to fill a grid, with a limited number of
 * free attempts and passes that a reward ad can refill. initViews wires the views and adapters,
 * then starts one collector per view-model flow (config, free times, pass times, level, word
 * choices, cells), so the screen redraws whenever the view model emits. Only after those
 * collectors are started does it apply the config and load levels. The grid reports the player's
 * picks through onAnswerSubmitted and the end of its animation through onAnimEnd. The hint path
 * goes through HintClickListener, which loads an ad; once the ad reports, it refills times and
 * reloads levels.
 */
package com.dravorio.mobile.ui.crossword

import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator
import app.api.ApiError
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import EllaVio.EventReporter as EventTracker
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import audio.SoundEffects
import app.base.BaseActivity
import com.airbnb.lottie.LottieAnimationView
import audio.SoundPlayer
import base.AnswerListener
import app.base.BaseBindingFragment
import app.base.DismissListener
import app.ad.track.Strings as StringCipher
import app.ad.track.StringHelper
import com.app.mobile.ui.core.createTaskDialog
import app.dao2.DatabaseProvider
import databinding.FragmentCrosswordBinding
import app.dialog.RewardListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.ads4.AdDialogHelper.showAd
import app.crossword.CrosswordConfig
import app.crossword.CrosswordViewModel
import app.crossword.WordListAdapter
import app.util.StatusBarHelper
import app.permission.ToastUtil
import app.permission.setGone
import app.permission.setVisible
import com.app.mobile.ui.core.R as CoreR

class CrosswordFragment : BaseBindingFragment<FragmentCrosswordBinding>(), AnswerListener<String>,
    CrosswordGridView.AnswerEndListener {



    /**
     * Called by the grid once its answer animation ends, after initViews registers this fragment
     * with setAnswerEndListener; reloading levels here is what moves play on after an answer.
     */
    override fun onAnimEnd() {
        viewModel.loadLevels()
    }

    companion object {
        /**
         * The view argument is not used, and the child fragment manager is passed for both manager
         * parameters of showAd.
         */
        private fun showTaskDialog(
            fragment: CrosswordFragment,
            it: View?
        ) {
            val dialog = createTaskDialog(StringCipher.decode("", ""))
            showAd("", "", fragment.childFragmentManager, "", "", dialog, fragment.childFragmentManager)
        }
    }

    val viewModel: CrosswordViewModel by viewModels()

    /**
     * Lazy, so requireContext is only called on first use after the fragment is attached; the
     * adapter receives this fragment through its fragment property.
     */
    val letterAdapter by lazy { WordListAdapter(requireContext()).apply { fragment = this@CrosswordFragment } }
    /**
     * Created on first use, stopped in onPause and released in onDestroy.
     */
    val soundPlayer by lazy { SoundPlayer() }

    override fun getScreenName(): String = StringCipher.decode("", "")

    override fun initViews() {
        // Runs before the loadLevels call at the end of this method, so the provider is
        // initialised before the first level load.
        DatabaseProvider.init(requireContext())
        binding.answerText.typeface = Typeface.createFromAsset(requireContext().assets, StringCipher.decode("", ""))
        binding.answerText.paint.isFakeBoldText = true
        binding.letterList.adapter = letterAdapter
        binding.hintList.adapter = hintAdapter
        // When a run of the highlight animation ends, this waits 1500 ms and starts it again, so
        // it loops with a 1.5 s pause; the coroutine belongs to lifecycleScope and is cancelled
        // when the fragment is destroyed.
        binding.animView.addAnimatorListener(object : android.animation.Animator.AnimatorListener {
            override fun onAnimationStart(animation: android.animation.Animator) {}
            override fun onAnimationEnd(animation: android.animation.Animator) {
                lifecycleScope.launch {
                    delay(1500)
                    binding.animView.playHighlightAnimation()
                }
            }
            override fun onAnimationCancel(animation: android.animation.Animator) {}
            override fun onAnimationRepeat(animation: android.animation.Animator) {}
        })
        // Starts the first run; every later run comes from the listener above.
        binding.animView.playHighlightAnimation()
        binding.animView.setOnClickListener { showTaskDialog(this, it) }
        binding.gridView.setAnswerEndListener(this)

        // Each flow gets its own launch because collect suspends for as long as the flow runs, so
        // a second collect in the same block would not start.
        lifecycleScope.launchWhenCreated {
            viewModel.configState.collect { config ->
                config?.let {
                    // A null config is skipped; both texts show freeTimes, one as a bare number
                    // and one through a format string.
                    binding.answerText.text = it.freeTimes.toString()
                    binding.answerCount.text = getString(R.string.crossword_free_times, it.freeTimes)
                }
            }
        }

        lifecycleScope.launchWhenCreated {
            viewModel.freeTimesLeft.collect { times ->
                binding.timerText.text = getString(R.string.crossword_times_left, times)
                // Zero swaps the grid and letter list for the out-of-times view, and the times-up
                // sound plays only while the fragment is visible. Any other count restores them.
                // For example, a refill that takes the count from 0 to a positive number runs the
                // else branch and shows the grid again.
                if (times == 0) {
                    if (isVisible) {
                        soundPlayer.play(CoreR.raw.times_up, 0)
                    }
                    binding.answerCount.setVisible()
                    binding.outOfTimesView.setVisible()
                    binding.letterList.setGone()
                    binding.gridView.setGone()
                } else {
                    binding.answerCount.setGone()
                    binding.outOfTimesView.setGone()
                    binding.letterList.setVisible()
                    binding.gridView.setVisible()
                }
            }
        }

        lifecycleScope.launchWhenCreated {
            viewModel.passTimesLeft.collect { times ->
                binding.hintText.text = getString(R.string.crossword_pass_times, times)
            }
        }

        lifecycleScope.launchWhenCreated {
            viewModel.levelInfo.collect { level ->
                if (level != null) {
                    // Both halves of the pair are force-unwrapped, so a non-null pair with a null
                    // half throws here.
                    binding.gridView.showLevel(level.first!!, level.second!!)
                }
            }
        }

        lifecycleScope.launchWhenCreated {
            // Null or empty lists are ignored, so the letters already shown stay on screen.
            viewModel.wordChoices.collect { words ->
                if (!words.isNullOrEmpty()) {
                    // the grid's current letter is mixed in among the choices
                    words.add(binding.gridView.currentLetter)
                    // shuffled returns a new list, so the current letter lands at a varying
                    // position among the choices.
                    letterAdapter.updateItems(words.shuffled(), true)
                }
            }
        }

        lifecycleScope.launchWhenCreated {
            viewModel.cells.collect { cells ->
                if (!cells.isNullOrEmpty()) {
                    hintAdapter.updateItems(cells, true)
                }
            }
        }

        // Applied before loadLevels, so the first level loads under this config.
        viewModel.applyConfig(CrosswordConfig(20, 20, 10, 5))
        viewModel.loadLevels()
        // The answer count view and the hint button share one listener instance.
        binding.answerCount.setOnClickListener(hintClickListener)
        binding.hintButton.setOnClickListener(hintClickListener)

    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentCrosswordBinding = FragmentCrosswordBinding.inflate(inflater, container, false)

    override fun onDestroy() {
        super.onDestroy()
        soundPlayer.release()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    override fun onPause() {
        super.onPause()
        soundPlayer.stop()
    }

    override fun onResume() {
        super.onResume()
        StatusBarHelper.setLightStatusBar(requireActivity(), false)
    }

    /**
     * Receives the player's chosen letter. A match with the grid's current letter opens a task
     * dialog and uses a pass. A mismatch reveals the answer and plays the wrong sound.
     */
    override fun onAnswerSubmitted(answer: String) {
        if (answer == binding.gridView.currentLetter) {
            EventTracker.trackEvent(
                StringCipher.decode("", ""),
                customParams = mapOf(StringHelper.decode("", "") to viewModel.passLimit)
            )
            // The flag is shared by both listeners, so whichever of reward or dismiss fires first
            // fills the letter and the other does nothing. If a dialog were rewarded and then
            // dismissed, the letter would otherwise be filled twice.
            var rewardGiven = false
            val dialog = createTaskDialog(StringCipher.decode("", ""))
            dialog.setOnRewardListener(object : RewardListener {
                override fun onReward() {
                    if (!rewardGiven) {
                        rewardGiven = true
                        binding.gridView.fillLetter(answer, lifecycleScope)
                    }
                }
            })
            dialog.setDismissListener(object : DismissListener {
                override fun onDismiss(activity: FragmentActivity) {
                    if (!rewardGiven) {
                        rewardGiven = true
                        binding.gridView.fillLetter(answer, lifecycleScope)
                    }
                }
            })
            dialog.show(childFragmentManager, StringCipher.decode("", ""))
            // usePass runs right after show, without waiting for the dialog's reward or dismissal.
            viewModel.usePass()
        } else {
            EventTracker.trackEvent(StringCipher.decode("", ""))
            binding.gridView.revealAnswer()
            SoundEffects.playEffect(CoreR.raw.wrong)
        }
    }

    val hintAdapter by lazy { CrosswordCellAdapter(requireContext()) }
    val hintClickListener by lazy { HintClickListener() }

    inner class HintClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            EventTracker.trackEvent(StringCipher.decode("", ""))
            // The toast does not return early, so the ad request below runs whether or not passes
            // remain.
            if (viewModel.passTimesLeft.value == 0) {
                ToastUtil.showText(StringHelper.decode("", ""))
            }
            showRewardAd(StringCipher.decode("", ""))
            // onRewardFinished runs first on both load success and load failure, so the loading
            // state is cleared either way.
            AdSlotManager.lazyInstance.loadAd(
                slotId = 2000,
                callback = object : AdLoadCallback {
                    override fun onAdLoaded(adFlyweight: AdFlyweight) {
                        onRewardFinished()
                        adFlyweight.show(
                            activity = requireActivity(),
                            adContainer = binding.adContainer,
                            listener = object : AdEventListener {
                                override fun onAdShown() {}
                                // The reward is granted here. refillTimes makes the freeTimesLeft
                                // collector show the grid again, and loadLevels brings up a level
                                // to play.
                                override fun onAdReported(
                                    uuid: String,
                                    slotId: Int,
                                    platformId: Int,
                                    adId: String,
                                    price: Long,
                                    adActivityTime: Long,
                                    requestId: String
                                ) {
                                    AdValidator.validateParams("", "", uuid, "", "", adId, "", "", requestId)
                                    ToastUtil.showText(StringHelper.decode("", ""))
                                    viewModel.refillTimes()
                                    viewModel.loadLevels()
                                }
                                override fun onAdClicked() {}
                                // A show error only shows a toast, and times are not refilled.
                                override fun onAdError(error: ApiError) {
                                    ToastUtil.showText(StringHelper.decode("", ""))
                                }
                            }
                        )
                    }

                    override fun onAdFailed() {
                        onRewardFinished()
                        ToastUtil.showText(StringHelper.decode("", ""))
                    }
                },
                lifecycleScope = lifecycleScope
            )
        }
    }

    // Shows the loading hint while the hint's reward ad loads; [onRewardFinished] drops it
    fun showRewardAd(tag: String) = setHintText()

    /**
     * as? yields null when the host is not a BaseActivity, and the call is then skipped.
     */
    fun onRewardFinished() {
        (activity as? BaseActivity)?.dismissLoading()
    }
}

// The hint animation plays through again
private fun LottieAnimationView.playHighlightAnimation() = playAnimation()

// The hint's reward ad is shown into the screen's ad container
private fun AdFlyweight.show(activity: android.app.Activity, adContainer: ViewGroup, listener: AdEventListener?) =
    show(activity, adContainer, listener)
