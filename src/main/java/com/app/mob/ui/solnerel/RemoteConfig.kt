/*
 * Fragment showing the sleep timer list. It binds the list adapter, starts collecting the view
 * model's timers, and then asks the view model to load them.
 */
package com.app.mob.ui.solnerel

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.base.BaseBindingFragment
import app.databinding.SleepListBinding
import app.solnerel.SolneRelAdapter
import app.solnerel.SolneRelListViewModel

/** The sleep-sounds list that SolneRelActivity shows: the bundled list, each item opening the timed player. */
class RemoteConfig : BaseBindingFragment<SleepListBinding>() {
    private val viewModel: SolneRelListViewModel by viewModels()
    private val adapter by lazy { SolneRelAdapter(requireContext()) }

    override fun getScreenName(): String = "sleep_list"

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        SleepListBinding.inflate(inflater, container, false)

    override fun initViews() {
        binding.recyclerView.adapter = adapter
        // Collects while the fragment's lifecycle is at least created. A null list is ignored, and
        // null entries are dropped before the adapter's list is replaced.
        lifecycleScope.launchWhenCreated {
            viewModel.timers.collect { list ->
                if (list != null) adapter.updateItems(list.filterNotNull(), true)
            }
        }
        // Loading is requested after the collector is launched, so results reach the adapter
        // through the flow above.
        viewModel.loadTimers()
    }
}
