package app.dialog2

import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.ad.track.Strings
import app.base.BaseActivity
import RewardDialogViews.ActivityWithdrawalBinding
import ScreenUtils.StatusBarHelper

class WithdrawalActivity : BaseActivity<ActivityWithdrawalBinding,WithdrawalViewModel>() {


    private var filterType = 1

    override fun setupViews() {
        StatusBarHelper.setStatusBarLight(this, -1, true)
        binding.backButton.setOnClickListener { finish() }
        binding.recyclerView.adapter = adapter
        lifecycleScope.launchWhenCreated {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.records.collect { records ->
                    records?.let { adapter.updateItems(it, true) }
                }
            }
        }
        viewModel.loadPage(filterType)
    }

    override val viewModel by viewModels<WithdrawalViewModel>()

    override val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityWithdrawalBinding.inflate(layoutInflater)
    }


    override fun getTitleText() = Strings.decode("", "")

    private val adapter: WithdrawalAdapter by lazy {
        WithdrawalAdapter(this)
    }
}
