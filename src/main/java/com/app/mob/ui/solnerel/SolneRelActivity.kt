package com.app.mob.ui.solnerel

import android.annotation.SuppressLint
import androidx.activity.viewModels
import app.base.AppResourceViewModel
import app.base.BaseActivity
import app.databinding.ActivitySolneRelBinding
import app.ad.track.StringHelper

class SolneRelActivity : BaseActivity() {

    private val timerViewModel: AppResourceViewModel by viewModels()
    override fun getScreenName(): String {
        return StringHelper.decode("", "")
    }

    override fun getViewModel(): AppResourceViewModel = timerViewModel

    @SuppressLint("")
    override fun showFragment() {
        supportFragmentManager.beginTransaction()
            .add(R.id.fragment_container, RemoteConfig())
            .commitAllowingStateLoss()
    }

    private val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivitySolneRelBinding.inflate(layoutInflater)
    }

    override fun getViewBinding(): ActivitySolneRelBinding {
        return binding
    }

}
