/*
 * Shows a FlopFragment inside fragment_container of a ContainerBinding layout. The binding
 * inflates lazily on first use and, with an activity-scoped AppResourceViewModel, is exposed
 * through the binding and viewModel overrides; initViews offsets the included view by the status
 * bar height, then adds the fragment.
 */
package com.app.mobile.ui.flop

import app.base.AppResourceViewModel
import app.base.BaseActivity
import app.flop.FlopFragment
import app.ad.track.Strings
import app.ad.track.StringHelper
import app.ui.binding.ContainerBinding
import app.util.StatusBarHelper

import android.widget.FrameLayout

import androidx.activity.viewModels

class FlopActivity: BaseActivity() {
    private val resourceViewModel by viewModels<AppResourceViewModel>()
    private val containerBinding: ContainerBinding by lazy { ContainerBinding.inflate(layoutInflater) }
    override fun initViews() {
        StatusBarHelper.setStateBarTrans(this, false)
        (binding.include.layoutParams as FrameLayout.LayoutParams).setMargins(0, StatusBarHelper.getStatusBarHeight(this), 0, 0)
        binding.include.init()

        val fragment = FlopFragment()
        // commitAllowingStateLoss lets the add run even after state is saved, though it can then
        // be lost on restore.
        supportFragmentManager.beginTransaction()
            .add(R.id.fragment_container, fragment)
            .commitAllowingStateLoss()
    }

    override val binding: ContainerBinding get() = containerBinding

    override val viewModel: AppResourceViewModel get() = resourceViewModel

    override fun getScreenName(): String = StringHelper.decode("", "")
}
