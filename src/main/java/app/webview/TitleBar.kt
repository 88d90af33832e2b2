package app.webview

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/** The top bar of the app's pages: a back arrow that closes the page and a one-line title. */
class TitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    val backView = TextView(context).apply {
        text = "‹"
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f)
        setTextColor(Color.parseColor("#FF212121"))
        gravity = Gravity.CENTER
        contentDescription = "返回"
    }
    val titleView = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        setTextColor(Color.parseColor("#FF212121"))
        maxLines = 1
        gravity = Gravity.CENTER_VERTICAL
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val size = (48 * resources.displayMetrics.density).toInt()
        addView(backView, LayoutParams(size, size))
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    /** Makes the back arrow close the page this bar sits on. */
    fun setup() {
        setBackgroundColor(Color.WHITE)
        backView.setOnClickListener { findActivity()?.finish() }
    }

    fun reset() = setup()

    fun setupStyle() = setup()

    fun setupToolbar() = setup()

    fun setTitle(title: CharSequence?) {
        titleView.text = title
    }

    // the wallet page's forms: a title from a string resource, and the set-up
    fun setTitleRes(resId: Int) = setTitle(context.getString(resId))

    fun init() = setup()

    private fun findActivity(): Activity? {
        var c: Context? = context
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }
}
