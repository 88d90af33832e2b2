/*
 * Describes the top banner: item type 2, x offset 0, y offset -30, height 32 dp. Its view is the
 * root layout of a freshly inflated TopBannerBinding.
 */
package app.dialog2

import banner.BannerSpec
import databinding.TopBannerBinding
import android.view.LayoutInflater
import android.view.View

class TopBannerSpec : BannerSpec {

    override fun getItemType(): Int = 2

    override fun getXOffset(): Int = 0

    override fun getYOffset(): Int = -30

    override fun getHeightDp(): Int = 32

    // Inflate the top banner layout
    override fun createView(inflater: LayoutInflater): View {
        val binding = TopBannerBinding.inflate(inflater)
        return binding.rootLayout
    }
}
