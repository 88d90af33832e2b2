package app.overlay

import android.view.LayoutInflater
import android.view.View
import com.binioter.guideview.Component

/**
 * The overlay view of a first-use guide (GuideBuilder): shown above the highlighted items when [getSpanCount]
 * is 2, otherwise below them; offsets in dp. Its view is [getLayoutView], [createView] unless overridden.
 */
interface RemoteConfig : Component {
    fun getSpanCount(): Int

    fun getHeightDp(): Int

    fun createView(inflater: LayoutInflater): View

    fun getLayoutView(inflater: LayoutInflater): View = createView(inflater)

    override fun getView(inflater: LayoutInflater): View = getLayoutView(inflater)

    override fun getAnchor(): Int = if (getSpanCount() == 2) Component.ANCHOR_TOP else Component.ANCHOR_BOTTOM

    override fun getFitPosition(): Int = Component.FIT_CENTER
}
