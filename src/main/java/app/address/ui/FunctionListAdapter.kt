/*
 * Shows each PoiData in a row with its city, address and phone text, and lets the row's copy
 * button put the address on the clipboard. The base adapter inflates rows through createBinding
 * and fills them through bindItem, whose click listener hands the adapter to the static handler so
 * it can reach the adapter's context.
 */
package app.address.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ad.track.StringHelper
import app.base.BaseListAdapter
import app.address.ui.FunctionItemBinding
import EllaVio.EventReporter

class FunctionListAdapter(context: Context) :
        BaseListAdapter<PoiData, FunctionItemBinding>(context)
{
    override fun createBinding(parent: ViewGroup, viewType: Int): FunctionItemBinding
    {
        return FunctionItemBinding.inflate(LayoutInflater.from(context), parent, false)
    }

    /**
     * Each bind replaces the button's listener, so a recycled row always copies the item it
     * currently shows.
     */
    override fun bindItem(binding: FunctionItemBinding, item: PoiData)
    {
        binding.cityText.text = item?.city //城市
        binding.addressText.text = item?.address //地址
        binding.telText.text = item?.tel //电话

        // 复制
        binding.copyButton.setOnClickListener { view ->
            handleCopyClick(this@FunctionListAdapter, item, view)
        }
    }

    override fun bindItemWithPayloads(binding: FunctionItemBinding, item: PoiData, payloads: MutableList<Any>)
    {
        when (payloads[0])
        {
            1 ->
            {

            }

            else ->
            {

            }
        }
    }

    companion object
    {
        @JvmStatic
        fun handleCopyClick(adapter: FunctionListAdapter, item: PoiData?, view: View)
        {
            // 复制到剪贴板
            val clipboard = adapter.context.getSystemService(StringHelper.decode("", "")) as ClipboardManager

            // 创建 ClipData
            val item = item?.address
            // The shadowing local holds the address, which serves as both the clip label and the
            // clip text.
            val clip = ClipData.newPlainText(item, item)

            // 设置剪贴板的内容
            clipboard.setPrimaryClip(clip)

            EventReporter.logEvent(StringHelper.decode("", ""));
        }
    }
}
