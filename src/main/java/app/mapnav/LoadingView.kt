package app.mapnav

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** The spinner of the loading dialog. */
class LoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs) {

    fun setup() {
        isIndeterminate = true
    }
}
