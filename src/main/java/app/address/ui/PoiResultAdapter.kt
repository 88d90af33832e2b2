/*
 * Shows Station items as rows with city and address, and a copy button that puts the station's
 * address on the clipboard and reports an event. BaseListAdapter supplies the context and calls
 * createBinding to inflate each row and bindItem to fill it.
 */
package app.address.ui

import EllaVio.EventReporter
import app.address.ui.FunctionItemBinding
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.ad.track.StringHelper
import app.base.BaseListAdapter

class PoiResultAdapter(context: Context) : BaseListAdapter<Station, FunctionItemBinding>(context) {

    override fun bindItem(binding: FunctionItemBinding, item: Station) {
        binding.tvCity.text = item?.city
        binding.tvAddress.text = item?.address
        // The extra text is cleared on every bind, so a recycled row never keeps text from an
        // earlier item.
        binding.tvExtra.text = ""
        binding.copyButton.setOnClickListener {
            val clipboard = context.getSystemService(StringHelper.decode(
                "",
                ""
            )) as ClipboardManager
            clipboard.setPrimaryClip(
                ClipData.newPlainText(
                    item?.address,
                    item?.address
                )
            )

            EventReporter.logEvent(StringHelper.decode(
                "",
                ""
            ))
        }
    }

    override fun createBinding(parent: ViewGroup, viewType: Int): FunctionItemBinding {
        return FunctionItemBinding.inflate(LayoutInflater.from(context), parent, false)
    }
}
