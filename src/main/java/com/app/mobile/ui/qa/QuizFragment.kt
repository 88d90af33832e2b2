/*
 * Shows one quiz question with two answer buttons, putting the correct answer on a randomly chosen
 * button and marking it through the button's tag. Collectors for the pass-times text and the
 * current item are started in initViews before the config is set and the first item is loaded. A
 * tap on the tagged button logs an event, turns it green and opens an ad dialog whose reward and
 * dismiss callbacks share one flag, so the pass count rises once per correct tap. A wrong tap logs
 * a different event, shakes the button and plays a sound.
 */
package com.app.mobile.ui.qa

import app.ads4.AdDialogHelper
import EllaVio.EventReporter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.animation.ViewShakeAnimations
import app.base.DismissListener
import app.base.BaseBindingFragment
import com.app.mobile.ui.core.createTaskDialog as createAdLoadDialog
import app.qa.config.QAConfig
import app.qa.config.QAConfigViewModel
import app.qa.dao.PrefilledDatabaseProvider
import app.dialog.RewardListener
import audio.SoundPlayer as AdManager
import app.sound.SoundPlayer
import app.ad.track.StringHelper
import app.qa.binding.QaQuestionBinding

class QuizFragment : BaseBindingFragment<QaQuestionBinding>(), View.OnClickListener {

    private val quizViewModel: QAConfigViewModel by viewModels()

    override fun getScreenName() = StringHelper.decode("", "")


    /**
     * Created lazily, so the first access, possibly in onPause or onDestroy, constructs it.
     */
    private val adManager by lazy {
        AdManager()
    }

    override fun initViews() {
        val context = requireContext()
        PrefilledDatabaseProvider.initialize(context)

        lifecycleScope.launchWhenCreated {
            // Each emitted count rewrites the hint through a format string, keeping the text in
            // step with the ViewModel.
            quizViewModel.passTimesFlow.collect { times ->
                binding.hintText.text = getString(R.string.qa_pass_times, times)
            }
        }
        binding.answerButton0.setOnClickListener(this)
        binding.answerButton1.setOnClickListener(this)

        lifecycleScope.launchWhenCreated {
            quizViewModel.itemFlow.collect {
                // A null item is skipped, leaving the previous question and buttons on screen.
                it?.let {
                    binding.questionText.text = it.question
                    // 选择随机排列方式
                    val flag = (1..2).random()
                    // random() on 1..2 includes both ends, so each layout has an even chance: 1
                    // puts the correct answer on answerButton0, 2 on answerButton1.
                    if (flag == 1) {
                        showCorrectOption(binding.answerButton0, it.answerCorrect)
                        showWrongOption(binding.answerButton1, it.answerIncorrect)
                    } else {
                        showCorrectOption(binding.answerButton1, it.answerCorrect)
                        showWrongOption(binding.answerButton0, it.answerIncorrect)
                    }
                }
            }
        }

        quizViewModel.setConfig(QAConfig(5))
        quizViewModel.loadItem()
    }

    private fun showCorrectOption(button: Button, text: String) {
        // Both option helpers reset the background, undoing the correct-answer highlight left from
        // the previous question.
        button.setBackgroundResource(R.drawable.bg_answer_option)
        button.text = text
        // This tag value is the only mark onClick uses to recognise the correct button.
        button.tag = StringHelper.decode("", "")
    }

    private fun showWrongOption(button: Button, text: String) {
        button.setBackgroundResource(R.drawable.bg_answer_option)
        button.text = text
        button.tag = ""
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): QaQuestionBinding {
        return QaQuestionBinding.inflate(inflater, container, false)
    }

    override fun onClick(v: View) {
        // Tags are compared by value, so only the button set by showCorrectOption matches.
        if (v.tag == StringHelper.decode("", "")) {
            EventReporter.logEvent(
                StringHelper.decode("", ""),
                customParams = mapOf(StringHelper.decode("", "") to quizViewModel.passCount)
            )
            v.setBackgroundResource(R.drawable.bg_answer_correct)
            // Captured by both listeners below; whichever fires first sets it, and the other then
            // does nothing.
            var rewarded = false
            val adLoadDialog = createAdLoadDialog(StringHelper.decode("", "")).apply {
                setOnRewardListener(object : RewardListener {
                    override fun onReward() {
                        if (!rewarded) {
                            // 如果回调中可以获取到奖励，在这里设置标记防止重复加次数
                            rewarded = true
                            quizViewModel.incrementPassCount()
                        }
                    }
                })
                // 如果广告的回调中无法获取奖励，那么在广告关闭时加一次数
                setOnDismissListener(object : DismissListener {
                    override fun onDismiss(activity: FragmentActivity) {
                        if (!rewarded) {
                            rewarded = true
                            quizViewModel.incrementPassCount()
                        }
                    }
                })
            }
            // The same dialog carrying both listeners is handed over here, so the count only
            // changes through its callbacks.
            AdDialogHelper.showAd(
                "",
                "",
                childFragmentManager,
                "",
                "",
                adLoadDialog,
                childFragmentManager
            )
        } else {
            EventReporter.logEvent(StringHelper.decode("", ""))
            ViewShakeAnimations.horizontalShake(v).start()
            // Played through the shared player, not the lazily created instance this fragment
            // pauses and releases.
            SoundPlayer.play(com.app.mobile.ui.core.R.raw.answer_wrong)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        adManager.release()
    }

    override fun onPause() {
        super.onPause()
        adManager.pause()
    }
}
