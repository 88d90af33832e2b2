package app.animation2

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.webview.TitleBar

/** The top bar of the container page (app.ui.binding.ContainerBinding's `include`): a [TitleBar] that closes the page. */
class IncludeBinding @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    val titleBar = TitleBar(context)

    init {
        addView(titleBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** Makes the back arrow close the page. */
    fun init() = titleBar.setup()
}
