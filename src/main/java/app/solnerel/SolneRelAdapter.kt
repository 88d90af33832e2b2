/*
 * Shows SolneRel items in a list and opens a detail screen when one is tapped. For each row,
 * bindItem loads img1 with Coil, then fills in the title and time text. It also wires up the tap,
 * which goes to onItemClicked. That method turns the item into JSON with solneRelToJson and passes
 * it to SolneRelActivity2 as an intent extra.
 */
package app.solnerel

import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation
import databinding.ItemMusicTimerBinding
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ad.track.StringHelper
import app.base.BaseListAdapter
import app.image.ImageRequestManager
import com.app.mob.ui.solnerel.SolneRelActivity2
import com.app.mobile.ui.core.R

class SolneRelAdapter(
    context: Context,
)
    : BaseListAdapter<SolneRel, ItemMusicTimerBinding>(context) {


    override fun bindItem(viewBinding: ItemMusicTimerBinding, data: SolneRel) {
        // Load the cover image into the item with rounded corners
        val image = viewBinding.img1
        val url = data?.img1
        val imageLoader = ImageRequestManager.getInstance(image.context).imageLoader
        val builder = ImageRequest.Builder(image.context)
        builder.data(url)
        val request = builder.target(image)
        // The corner radius comes from a dimension resource in pixels, and the same value is used
        // for all four corners.
        request.transformations(context.resources.getDimension(R.dimen.image_corner_radius).let { dp ->
            RoundedCornersTransformation(dp, dp, dp, dp)
        })
        // The load runs asynchronously, so the image may appear after the text has been set.
        imageLoader.enqueue(request.build())
        viewBinding.title.text = data?.title
        viewBinding.time.text = data?.time

        // The listener is set again on every bind, so a recycled view opens the item it shows now.
        viewBinding.container.setOnClickListener { onItemClicked(this, data, it) }
    }

    override fun createBinding(parent: ViewGroup, viewType: Int): ItemMusicTimerBinding {
        return ItemMusicTimerBinding.inflate(LayoutInflater.from(context), parent, false)
    }

    companion object {

        fun onItemClicked(adapter: SolneRelAdapter, item: SolneRel?, view:View) {
            adapter.context.startActivity(Intent(adapter.context, SolneRelActivity2::class.java).apply {
                // A null item is still sent, as the literal string "null", because toString runs
                // on the null result of let.
                putExtra(StringHelper.decode("",""), item?.let { solneRelToJson(it) }.toString())
            })
        }
    }

}
