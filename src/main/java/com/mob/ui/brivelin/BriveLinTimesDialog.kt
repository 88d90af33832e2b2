/*
 * Shows a dialog with the number of remaining times and the reward, then closes it on its own a
 * short time after it is resumed. newInstance puts both numbers in a Bundle, and initViews reads
 * them back and picks one of two string resources for the message. createBinding inflates the view
 * binding that the message is written to. The size comes from dimension resources.
 */
package com.mob.ui.brivelin

import neo.android.ctscroge.tjb.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.base.BaseDialogFragment
import kotlinx.coroutines.delay
import app.ad.track.Strings

class BriveLinTimesDialog :
    BaseDialogFragment<BriveLinBindings.BriveLinTimesDialogBinding>() {

    override fun getTrackingName(): String {
        return Strings.decrypt("", "")
    }

    override fun getDimAmount(): Float {
        return 0.0f
    }

    override fun getHeight(): Int {
        return resources.getDimension(com.app.mobile.ui.core.R.dimen.novice_award_times_dialog_height).toInt()
    }

    override fun getWidth(): Int {
        return resources.getDimension(com.app.mobile.ui.core.R.dimen.novice_award_times_dialog_width).toInt()
    }

    override fun initViews() {
        // Each read falls back to 0 when its key is absent, and is null only when the fragment has
        // no arguments.
        val times = arguments?.getInt(Strings.decrypt("", ""), 0)
        val award = arguments?.getInt(Strings.decrypt("", ""), 0)

        // A null times, which comes from missing arguments, also takes the else branch.
        if (times != null && times == 0) {
            // No remaining times: only the reward is shown
            binding.messageText.setText(getString(R.string.novice_award_reward, award))
        }else{
            // For example, times 3 and award 50 fill the remaining-times format with 3 and then
            // 50, in that order.
            binding.messageText.setText(getString(R.string.novice_award_remaining_times, times, award))
        }
        // Closes itself 2.5 s after being resumed
        lifecycleScope.launchWhenResumed {
            delay(2500)
            dismissAllowingStateLoss()
        }

    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): BriveLinBindings.BriveLinTimesDialogBinding {
        return BriveLinBindings.BriveLinTimesDialogBinding.inflate(
            inflater,
            container,
            false
        )
    }

    companion object {
        // the callers reach the factory by this name
        val factory get() = this

        fun newInstance(times: Int, award: Int): BriveLinTimesDialog {
            val dialog = BriveLinTimesDialog()
            val bundle = Bundle()
            bundle.putInt(Strings.decrypt("", ""),times)
            bundle.putInt(Strings.decrypt("", ""),award)
            dialog.arguments = bundle
            return dialog
        }
    }
}
