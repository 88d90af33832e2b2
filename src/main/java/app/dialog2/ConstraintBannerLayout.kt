/*
 * Describes a banner item for the guide layout with height 32, zero x and y offsets and layout id
 * 5, and inflates a fresh BannerBinding root for its view.
 */
package app.dialog2

import android.view.LayoutInflater
import android.view.View
import databinding.BannerBinding
import guide.ItemLayout

class ConstraintBannerLayout : ItemLayout {
    override fun getHeight(): Int = 32

    override fun getYOffset(): Int = 0

    override fun getXOffset(): Int = 0

    override fun getLayoutId(): Int = 5

    override fun createView(inflater: LayoutInflater): View {
        return BannerBinding.inflate(inflater).root
    }
}
