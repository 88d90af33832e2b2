/*
 * Shows a settings fragment in a full-screen activity with a white status bar and a close button.
 * initViews styles the status bar, moves the close button below it, makes the button finish the
 * activity, then adds SettingsFragment into fragmentContainer.
 */
package app.ad.track

import android.graphics.Color
import android.view.View
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import app.address.ui.SettingsFragment
import app.base.AppResourceViewModel
import app.base.BaseActivity
import neo.android.ctscroge.tjb.R
import app.util.StatusBarHelper

class HostActivity : BaseActivity() {
    /**
     * Inflated on first access; the synchronized lazy stops two threads reading it at once from
     * inflating it twice.
     */
    override val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RewardDialogViews.HostBinding.inflate(layoutInflater) }
    override val viewModel by viewModels<AppResourceViewModel>()

    override fun getScreenName(): String = StringHelper.decode("", "")

    override fun initViews() {
        StatusBarHelper.setStatusBarColor(this, Color.WHITE, true)
        // Keep the close button below the status bar
        binding.closeButton.layoutParams
            .let { it as ConstraintLayout.LayoutParams }
            .apply {
                // The top margin is the status bar height plus the same section dimension used on
                // the left, so the gap below the bar stays the same on every device.
                setMargins(
                    resources.getDimension(R.dimen.sw_section_begin).toInt(),
                    StatusBarHelper.getStatusBarHeight(this@HostActivity) + resources.getDimension(R.dimen.sw_section_begin).toInt(),
                    0, 0
                )
            }

        binding.closeButton.setOnClickListener { onCloseClick(it) }
        // commitAllowingStateLoss avoids the IllegalStateException that commit throws once state
        // is saved, but the add may then be lost.
        supportFragmentManager.beginTransaction()
            .add(R.id.fragmentContainer, SettingsFragment(), StringHelper.decode("", ""))
            .commitAllowingStateLoss()
    }

    private fun onCloseClick(view: View) {
        finish()
    }
}
