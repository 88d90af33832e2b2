/*
 * Shows the stored plans in a list, opens an edit screen from the button, and deletes a plan after
 * the user confirms. Plans come from PlanViewModel, which reads and writes them in preferences.
 * onResume reloads the plans and calls update, which chooses between the list and the empty-state
 * image. A tap on a plan reaches showDeleteConfirm through the adapter's listener. If the user
 * confirms, the plan is removed from storage and the screen is refreshed.
 */
package app.address.ui

import android.app.AlertDialog
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.ad.track.Strings
import app.base.BaseBindingFragment
import app.binding2.PowerListBinding
import app.address.ui.PlanAdapter as PlanListAdapter

class PlanListFragment : BaseBindingFragment<PowerListBinding>() {

    override fun getScreenName(): String {
        return Strings.StringHelper.decode("", "")
    }

    private val viewModel by viewModels<PlanViewModel>()

    /**
     * The adapter is created lazily so requireActivity is called only after the fragment is
     * attached, when initViews first uses it.
     */
    private val adapter by lazy {
        PlanListAdapter(requireActivity(), viewModel)
    }

    override fun initViews() {
        binding.rvPowerList.adapter = adapter

        binding.btnPowerList.setOnClickListener {
            startActivity(
                Intent(requireActivity(), PersonEditActivity::class.java)
            )
        }

        adapter.listener = object :
            PlanListAdapter.PlanSelectedListener {
            override fun onPlanSelected(planName: String) {
                showDeleteConfirm(planName)
            }
        }
        // The LiveData is filled from storage before the observer is added, so the observer's
        // first call sees the stored list and not the empty initial list.
        viewModel.plans.value = viewModel.loadPlans()
        // Persist every change of the plan list.
        viewModel.plans.observe(requireActivity()) { it ->
            viewModel.savePlans(it)
        }
    }

    fun showDeleteConfirm(planName: String) {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle(Strings.StringHelper.decode("", ""))
        builder.setMessage(Strings.StringHelper.decode("", ""))
        // The list is read again from storage, not from the adapter, and every plan whose name
        // equals planName is removed. Two plans named "A" would both go.
        builder.setPositiveButton(Strings.StringHelper.decode("", ""), { dialog, _ ->
            val list = viewModel.loadPlans()
            list.removeAll { listDatum -> listDatum.planName == planName }
            viewModel.savePlans(list)
            update(list)
            dialog.dismiss()
        })
        builder.setNegativeButton(Strings.StringHelper.decode("", ""), { dialog, _ ->
            dialog.dismiss()
        })
        builder.create().show()

    }

    /**
     * When the list is empty, the adapter is not called, so it keeps its old items behind the
     * hidden list.
     */
    private fun update(list: List<PowerBeanListData>) {
        if (list.isNotEmpty()) {
            binding.ivNoList.visibility = View.GONE
            binding.rvPowerList.visibility = View.VISIBLE
            adapter.updateItems(list, true)
        } else {
            binding.ivNoList.visibility = View.VISIBLE
            binding.rvPowerList.visibility = View.GONE
        }
    }

    override fun createBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ): PowerListBinding {
        return PowerListBinding.inflate(inflater, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // The list is reloaded on every resume, so changes stored while another screen was in
        // front are shown.
        update(viewModel.loadPlans())
    }


}
