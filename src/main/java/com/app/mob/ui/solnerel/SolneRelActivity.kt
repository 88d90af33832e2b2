/*
 * Shows one RemoteConfig fragment inside an activity whose layout comes from a generated view
 * binding and whose view model is scoped to the activity.
 */
package com.app.mob.ui.solnerel

import android.annotation.SuppressLint
import androidx.activity.viewModels
import app.base.AppResourceViewModel
import app.base.BaseActivity
import app.databinding.ActivitySolneRelBinding
import app.ad.track.StringHelper

class SolneRelActivity : BaseActivity() {

    override val viewModel: AppResourceViewModel by viewModels()
    override fun getScreenName(): String {
        return StringHelper.decode("", "")
    }

    @SuppressLint("")
    override fun initViews() {
        // commitAllowingStateLoss lets the add go through even after the activity state is saved,
        // though such a commit may be lost on restore.
        supportFragmentManager.beginTransaction()
            .add(R.id.fragment_container, RemoteConfig())
            .commitAllowingStateLoss()
    }

    /**
     * Inflated on first access only, and the synchronized lock gives every caller that one
     * binding.
     */
    override val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivitySolneRelBinding.inflate(layoutInflater)
    }

}
