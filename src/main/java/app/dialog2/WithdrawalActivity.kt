/*
 * Shows a screen listing withdrawal records. initViews wires the back button and the list adapter,
 * then starts collecting the view model's records and asks the view model to load a page for the
 * current filter. Each non-null list the view model emits replaces the adapter's items.
 */
package app.dialog2

import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.ad.track.Strings
import app.ad.track.StringHelper
import app.base.BaseActivity
import RewardDialogViews.ActivityWithdrawalBinding
import app.util.StatusBarHelper
import app.dialog2.WithdrawalRecordViewModel as WithdrawalViewModel

class WithdrawalActivity : BaseActivity() {


    /**
     * Filter sent to loadPage; it is never changed, so every load uses 1.
     */
    private var filterType = 1

    override fun initViews() {
        StatusBarHelper.setStatusBarColor(this, -1, true)
        binding.backButton.setOnClickListener { finish() }
        binding.recyclerView.adapter = adapter
        lifecycleScope.launchWhenCreated {
            // Collection stops when the activity leaves RESUMED and restarts on resume, so the
            // list only updates while the screen is in front.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // Null emissions are skipped; each non-null list goes to updateItems with true.
                viewModel.records.collect { records ->
                    records?.let { adapter.updateItems(it, true) }
                }
            }
        }
        // Starts the first load; its results reach the list only through the collector above.
        viewModel.loadPage(filterType)
    }

    override val viewModel by viewModels<WithdrawalViewModel>()

    override val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityWithdrawalBinding.inflate(layoutInflater)
    }


    override fun getScreenName() = StringHelper.decode("", "")

    /**
     * Lazy, so the adapter is first built when initViews assigns it to the list.
     */
    private val adapter: WithdrawalAdapter by lazy {
        WithdrawalAdapter(this)
    }
}
