/*
 * Shows a list of items from a fragment-scoped view model in a RecyclerView, under a title pushed
 * below the status bar. initViews starts collecting the view model's chatInfos flow into the
 * adapter, then passes two ints from the arguments to addApp. onResume switches the status bar to
 * light style each time the screen returns.
 */
package app.callback

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.ad.track.StringHelper
import app.base.BaseBindingFragment
import app.databinding.ItemListBinding
import neo.android.ctscroge.tjb.R
import app.util.StatusBarHelper

class ItemListFragment : BaseBindingFragment<ItemListBinding>() {
    private val viewModel: AppListViewModel by viewModels(ownerProducer = { this })
    /**
     * Lazy because requireContext only works once the fragment is attached; the adapter is first
     * built in initViews.
     */
    private val adapter by lazy { ItemAdapter(requireContext()) }

    override fun getScreenName(): String = StringHelper.decode("", "")
    /**
     * The cast requires titleView's parent to be a LinearLayout, otherwise it throws
     * ClassCastException.
     */
    override fun initViews() {
        (binding.titleView.layoutParams as LinearLayout.LayoutParams).setMargins(
            0, StatusBarHelper.getStatusBarHeight(requireContext()), 0, 0
        )
        lifecycleScope.launchWhenCreated {
            // Collection runs only while the fragment is at least STARTED; it is cancelled on stop
            // and restarts on the next start.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.chatInfos.collect { adapter.updateItems(it, true) }
            }
        }

        binding.titleView.text = getString(R.string.title_format, 2)
        binding.recyclerView.adapter = adapter
        // Without arguments addApp is never called; a missing key reads as 0 from getInt.
        arguments?.let {
            viewModel.addApp(
                from = it.getInt(ARG_FROM),
                to = it.getInt(ARG_TO)
            )
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) = ItemListBinding.inflate(inflater, container, false)

    override fun onResume() {
        super.onResume()
        StatusBarHelper.setLightStatusBar(requireActivity(), true)
    }

    companion object {
        @JvmField
        val ARG_FROM = StringHelper.decode("", "")
        @JvmField
        val ARG_TO = StringHelper.decode("", "")
    }
}
