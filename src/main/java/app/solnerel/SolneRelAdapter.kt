package app.solnerel

import B7qqBqqq555.A557gggA9gg_2
import BBsss7s872s.A9mmmAmm751_2
import coil.transform.RoundedCornersTransformation as A746yAyyyy9_2
import databinding.ItemMusicTimerBinding
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ad.track.StringHelper
import app.base.BaseListAdapter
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
        val imageLoader = A557gggA9gg_2.A569aaAa9aa(image.context)
        val builder = A9mmmAmm751_2.A228pAp9ppp_2(image.context)
        builder.A569aaAa9aa_4 = url
        val request = builder.BB7bbbb618b(image)
        request.BBkkk8kk7(context.resources.getDimension(R.dimen.image_corner_radius).let { dp ->
            A746yAyyyy9_2(dp, dp, dp, dp)
        })
        imageLoader.A746yAyyyy9(request.A9A201ggggg())
        viewBinding.title.text = data?.title
        viewBinding.time.text = data?.time

        viewBinding.container.setOnClickListener { onItemClicked(this, data, it) }
    }

    override fun createBinding(parent: ViewGroup, viewType: Int): ItemMusicTimerBinding {
        return ItemMusicTimerBinding.inflate(LayoutInflater.from(context), parent, false)
    }

    companion object {

        fun onItemClicked(adapter: SolneRelAdapter, item: SolneRel?, view:View) {
            adapter.context.startActivity(Intent(adapter.context, SolneRelActivity2::class.java).apply {
                putExtra(StringHelper.decode("",""), item?.let { solneRelToJson(it) }.toString())
            })
        }
    }

}
