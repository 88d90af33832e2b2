/*
 * Shows a full-screen dialog that the user cannot cancel, slides its content into place, shows the
 * user's nickname and lists three day options (3, 7 and 14). Tapping an option's button runs
 * onItemClick, which reports an event carrying the day count, stores the day with
 * BriveLinConfig.setDayMode, opens BriveLinActivity, plays a click sound and removes the dialog.
 * The adapter is an inner class so its click listener can pass the enclosing dialog to
 * onItemClick.
 */
package com.mob.ui.brivelin

import neo.android.ctscroge.tjb.R
import app.account.UserManager
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseDialogFragment
import app.base.BaseListAdapter
import databinding.AnimationUtils
import databinding.DialogBinding
import app.brivelin.BriveLinConfig
import EllaVio.EventReporter
import app.sound.SoundPlayer
import app.ad.track.StringHelper
import app.util.StatusBarHelper

class BriveLinDialog : BaseDialogFragment<DialogBinding>() {

    override fun initViews() {
        StatusBarHelper.setStateBarTrans(requireActivity(), false)
        setCanceledOnTouchOutside(false)
        // Back presses and outside touches are both turned off, so removal in onItemClick is the
        // only way out shown here.
        isCancelable = false
        //界面出现动画
        val slideDistance = resources.getDimension(com.app.mobile.ui.core.R.dimen.slideOffsetDistance)
        // Animates from the slideOffsetDistance dimension down to 0 over 700 ms; with a 200px
        // offset, for example, the content starts 200px below its laid-out spot and rises into it.
        ValueAnimator.ofFloat(slideDistance, 0f).apply {
            addUpdateListener { this@BriveLinDialog.updateSlideOffset(it) }
            duration = 700
        }.start()

        //用户昵称
        binding.nicknameText.text = UserManager.info.value?.nickname

        //任务列表初始化
        binding.taskList.adapter = BriveLinAdapter(requireContext())
    }

    private fun updateSlideOffset(animator: ValueAnimator) {
        // The cast holds because the animator is built with ofFloat.
        val value = animator.animatedValue as Float
        with(binding.contentLayout) { translationY = value }
    }

    //region 列表适配器

    data class BriveLinItem(
        val titleRes: Int,
        val hintRes: Int,
        val day: Int,
    )

    /**
     * The list is fixed at three rows in ascending day order, each row carrying its own title,
     * hint and day.
     */
    inner class BriveLinAdapter(context: Context) : BaseListAdapter<BriveLinItem, AnimationUtils>(context) {

        init {
            addItems(
                listOf(
                    BriveLinItem(
                        R.string.briveLinTitle3,
                        R.string.briveLinHint3,
                        3
                    ),
                    BriveLinItem(
                        R.string.briveLinTitle7,
                        R.string.briveLinHint7,
                        7
                    ),
                    BriveLinItem(
                        R.string.briveLinTitle14,
                        R.string.briveLinHint14,
                        14
                    )
                )
            )
        }

        override fun bindItem(viewBinding: AnimationUtils, data: BriveLinItem) {
            with(viewBinding) {
                // The title is colored from its first character up to and including the first
                // match of a decoded marker; if there is no match, indexOf gives -1 and the span
                // is empty.
                val text = SpannableString(getString(data.titleRes)).apply {
                    setSpan(
                        ForegroundColorSpan(Color.parseColor(StringHelper.decode("", ""))),
                        0,
                        this.indexOf(StringHelper.decode("", "")) + 1,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
                titleText.text = text
                hintText.setText(data.hintRes)
                // The adapter and dialog are passed in explicitly, and the adapter's context is
                // later used to launch the activity.
                button.setOnClickListener { onItemClick(data, this@BriveLinAdapter, this@BriveLinDialog, it) }
            }
        }

        override fun createBinding(parent: ViewGroup, viewType: Int): AnimationUtils =
            AnimationUtils.inflate(LayoutInflater.from(context), parent, false)

    }

    private fun onItemClick(
        data: BriveLinItem, adapter: BaseListAdapter<BriveLinItem, *>, dialog: BriveLinDialog,
        view: View,
    ) {
        EventReporter.recordEvent(
            StringHelper.decode("", ""),
            customParams = mapOf(StringHelper.decode("", "") to data.day)
        )
        // The chosen day is stored before BriveLinActivity is started.
        BriveLinConfig.setDayMode(data.day)
        adapter.context.startActivity(Intent(adapter.context, BriveLinActivity::class.java))
        SoundPlayer.play(com.app.mobile.ui.core.R.raw.clickSound)
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state, though the removal can then be lost if that state is restored.
        dialog.requireActivity().supportFragmentManager.beginTransaction().remove(dialog)
            .commitAllowingStateLoss()
    }

    //endregion

    override fun getWidth(): Int = -1
    /**
     * Both width and height return -1, which is the value of ViewGroup.LayoutParams.MATCH_PARENT.
     */
    override fun getHeight(): Int = -1
    override fun getDimAmount(): Float = 0f
    override fun getTrackingName(): String = StringHelper.decode("", "")

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): DialogBinding =
        DialogBinding.inflate(inflater, container, false)

}

// The signed-in user's info
private val UserManager.info get() = userInfo
