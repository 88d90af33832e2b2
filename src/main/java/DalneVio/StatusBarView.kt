package DalneVio

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** The coloured band at the top of the ad prompt page, laid out again (refresh) once moved below the status bar. */
class StatusBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    fun refresh() {
        requestLayout()
        invalidate()
    }
}
