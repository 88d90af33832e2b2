/*
 * Shows the flight list from FlightViewModel in a RecyclerView through TicketBindingAdapter and
 * lets the user remove entries. The adapter's collect callback opens a confirmation dialog.
 * Confirming calls removeFlight on the view model, and refreshData then reads viewModel.flights
 * again and pushes it into the adapter. The list is also reloaded on every onResume, so changes
 * made while the screen was away show when it returns.
 */
package app.address.ui

import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.ad.track.Strings
import app.adapter.TicketBindingAdapter
import app.base.BaseBindingFragment
import app.binding2.LineCollectionBinding
import app.catalog.FlightViewModel

/**
 * 类名含义： 展示航线收藏列表并支持取消收藏的Fragment逻辑
 */
class CityPickerFragment : BaseBindingFragment<LineCollectionBinding>() {

    // 初始化航班Adapter，用于展示收藏列表
    val adapter by lazy { TicketBindingAdapter(requireActivity()) } // 加载RecyclerView的Adapter
    // 获取航班相关ViewModel，获取收藏数据
    val viewModel: FlightViewModel by viewModels() // 数据ViewModel

    /**
     * 获取当前界面名称，告知父类
     */
    override fun getScreenName() = Strings.decode("", "")

    /**
     * 创建ViewBinding
     */
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): LineCollectionBinding {
        return LineCollectionBinding.inflate(inflater, container, false)
    }

    /**
     * 初始化视图，设置适配器以及回调
     */
    override fun initViews() {
        // This is the first access to the lazy adapter, so requireActivity() runs here, once the
        // fragment is attached to an activity.
        binding.rvLineCollection.adapter = adapter
        adapter.setCollectListener(object : TicketBindingAdapter.TicketCollectListener {
            /**
             * 取消收藏回调，唤起确认弹窗
             * @param ticketNo 需要取消收藏的票务编号
             */
            override fun onTicketCollect(ticketNo: String) {
                showConfirmDialog(ticketNo)
            }
        })
    }

    /**
     * 展示确认取消收藏的提示弹窗
     * @param ticketNo 需要取消收藏的票务编号
     */
    fun showConfirmDialog(ticketNo: String) {
        val mBuilder = AlertDialog.Builder(requireActivity())
        mBuilder.setTitle(Strings.decode("", ""))
        mBuilder.setMessage(Strings.decode("", ""))
        mBuilder.setPositiveButton(Strings.decode("", "")) { dialog, which ->
            // 点击确定后通过ViewModel删除收藏
            viewModel.removeFlight(ticketNo)
            // Reloads the list right after removeFlight so the removed entry can disappear without
            // leaving the screen.
            refreshData()
            dialog.dismiss()
        }
        mBuilder.setNegativeButton(Strings.decode("", "")) { dialog, which ->
            dialog.dismiss()
        }
        mBuilder.create().show()
    }

    /**
     * 刷新收藏列表数据
     */
    fun refreshData() {
        // When flights is null nothing is pushed, so the adapter keeps showing its previous items.
        viewModel.flights?.let { flightList ->
            adapter.updateItems(flightList, true)
        }
    }

    /**
     * 生命周期函数，返回该页面时重新加载收藏数据
     */
    override fun onResume() {
        super.onResume()
        refreshData()
    }
}
