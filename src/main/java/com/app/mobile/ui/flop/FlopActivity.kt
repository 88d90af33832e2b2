package com.app.mobile.ui.flop

import app.base.AppResourceViewModel
import app.base.BaseActivity
import app.flop.FlopFragment
import track.Strings
import app.ui.binding.ContainerBinding
import ScreenUtils.StatusBarHelper

import android.widget.FrameLayout

import androidx.activity.viewModels

class FlopActivity: BaseActivity() {
    private val resourceViewModel by viewModels<AppResourceViewModel>()
    private val containerBinding: ContainerBinding by lazy { ContainerBinding.inflate(layoutInflater) }
    override fun setUpContent() {
        StatusBarHelper.setFullscreen(this, false)
        (getBinding().include.layoutParams as FrameLayout.LayoutParams).setMargins(0, StatusBarHelper.getStatusBarHeight(this), 0, 0)
        getBinding().include.init()

        val fragment = FlopFragment()
        supportFragmentManager.beginTransaction()
            .add(R.id.fragment_container, fragment)
            .commitAllowingStateLoss()
    }

    override fun getBinding(): ContainerBinding = containerBinding

    override fun getViewModel(): AppResourceViewModel = resourceViewModel

    override fun getActivityTitle(): String = Strings.decode("", "")
}
