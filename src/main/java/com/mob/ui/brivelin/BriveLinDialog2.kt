/*
 * Shows a dialog holding a reward amount passed in through its arguments, and closes it on its own
 * a short time after it is resumed. newInstance stores the amount in a Bundle, initViews reads it
 * back into the view binding, and createBinding supplies that binding. Width and height come from
 * dimension resources.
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

class BriveLinDialog2 :
    BaseDialogFragment<BriveLinBindings.BriveLinDialogBinding>() {

    override fun getTrackingName(): String {
        return Strings.decrypt("", "")
    }

    override fun getDimAmount(): Float {
        return 0.0f
    }

    override fun getHeight(): Int {
        // getDimension returns pixels as a Float, and toInt drops any fraction.
        return resources.getDimension(com.app.mobile.ui.core.R.dimen.novice_award_dialog_height).toInt()
    }

    override fun getWidth(): Int {
        return resources.getDimension(com.app.mobile.ui.core.R.dimen.novice_award_dialog_width).toInt()
    }

    override fun initViews() {
        // getInt falls back to 0 when the key is absent; the safe call gives null only when no
        // arguments were set.
        val award = arguments?.getInt(Strings.decrypt("", ""), 0)
        binding.rewardText.text = award.toString()

        // Closes itself 2.5 s after being resumed
        lifecycleScope.launchWhenResumed {
            delay(2500)
            // Allowing state loss avoids an exception if the host has already saved its state by
            // the time the delay ends.
            dismissAllowingStateLoss()
        }
    }


    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): BriveLinBindings.BriveLinDialogBinding {
        return BriveLinBindings.BriveLinDialogBinding.inflate(
            inflater,
            container,
            false
        )
    }

    companion object {
        // the callers reach the factory by this name
        val factory get() = this

        fun newInstance(award: Int): BriveLinDialog2 {
            val dialog = BriveLinDialog2()
            val bundle = Bundle()
            bundle.putInt(Strings.decrypt("", ""), award)
            dialog.arguments = bundle
            return dialog
        }
    }
}
