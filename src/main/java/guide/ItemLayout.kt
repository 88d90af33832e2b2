package guide

import android.view.LayoutInflater
import android.view.View
import com.binioter.guideview.Component

/**
 * A view shown beside the highlighted target of a first-use guide (GuideBuilder): [getLayoutId] says where
 * (2 above the target, otherwise below), the offsets are in dp.
 */
interface ItemLayout : Component {
    fun getHeight(): Int

    fun getLayoutId(): Int

    fun createView(inflater: LayoutInflater): View

    override fun getView(inflater: LayoutInflater): View = createView(inflater)

    override fun getAnchor(): Int = if (getLayoutId() == 2) Component.ANCHOR_TOP else Component.ANCHOR_BOTTOM

    override fun getFitPosition(): Int = Component.FIT_CENTER
}
