/*
 * Describes the bottom banner: item type 4, x offset 0, y offset 30, height 32 dp. Its view is the
 * root layout of a freshly inflated BottomBannerBinding.
 */
package app.dialog2

import banner.BannerSpec
import databinding.BottomBannerBinding
import android.view.LayoutInflater
import android.view.View

class BottomBannerSpec : BannerSpec {

    override fun getItemType(): Int = 4

    override fun getXOffset(): Int = 0

    /**
     * TopBannerSpec uses the opposite sign, -30, with the same height.
     */
    override fun getYOffset(): Int = 30

    override fun getHeightDp(): Int = 32

    override fun createView(inflater: LayoutInflater): View {
        val binding = BottomBannerBinding.inflate(inflater)
        return binding.rootLayout
    }
}
