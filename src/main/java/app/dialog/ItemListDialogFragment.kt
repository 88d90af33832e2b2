/*
 * Shows a closable dialog listing items parsed from a saved settings string into a LevelAdapter.
 * Its size comes from dimension resources, and initViews wires the close button and fills the list
 * once.
 */
package app.dialog

import databinding.DialogData
import app.settings.AppSettings
import app.ad.track.StringHelper
import app.base.BaseDialogFragment
import app.dialog2.LevelAdapter
import app.dialog2.parseList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class ItemListDialogFragment:BaseDialogFragment<DialogData>() {

    /**
     * Lazy so requireActivity runs only on first use in initViews, after the fragment is attached.
     */
    private val adapter:LevelAdapter by lazy { LevelAdapter(requireActivity())}

    override fun getTrackingName(): String {
        return StringHelper.decode("", "")
    }

    override fun getHeight(): Int {
        return resources.getDimension(com.app.mobile.ui.core.R.dimen.GaaaG967a7a).toInt()
    }

    override fun getWidth(): Int {
        return resources.getDimension(com.app.mobile.ui.core.R.dimen.F2953qFqqqq).toInt()
    }

    override fun initViews() {
        binding.closeButton.setOnClickListener { onCloseClick(it) }
        val list = parseList(
            AppSettings.getInstance().getString(
            StringHelper.decode("", ""), ""))
        binding.recyclerView.adapter = adapter
        // Cache size equals the item count so every row stays built while scrolling; with no
        // parsed list the default cache is kept.
        list?.list?.size?.let { binding.recyclerView.setItemViewCacheSize(it) }
        if (list != null) {
            adapter.addItems(list.list)
        }
    }

    private fun onCloseClick(view: View) {
        dismissAllowingStateLoss()
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): DialogData {
        return DialogData.inflate(inflater, container, false)
    }

}
