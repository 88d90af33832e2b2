package banner

import android.view.LayoutInflater
import android.view.View
import com.binioter.guideview.Component

/** A banner shown above ([getItemType] 2) or below the target of a first-use guide; offsets in dp. */
interface BannerSpec : Component {
    fun getItemType(): Int

    fun getHeightDp(): Int

    fun createView(inflater: LayoutInflater): View

    override fun getView(inflater: LayoutInflater): View = createView(inflater)

    override fun getAnchor(): Int = if (getItemType() == 2) Component.ANCHOR_TOP else Component.ANCHOR_BOTTOM

    override fun getFitPosition(): Int = Component.FIT_CENTER
}
