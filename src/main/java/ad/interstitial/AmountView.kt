package ad.interstitial

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** The reward amount of the novice screens: shows the text it is given (rolled in place, no animation here). */
class AmountView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    fun setAmount(amount: String, animate: Boolean) {
        text = amount
    }

    fun setAmountText(amount: String) = setAmount(amount, false)

    fun setValue(amount: String, animate: Boolean) = setAmount(amount, animate)
}

/** A spinner shown while the splash ad loads. */
class LoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    android.widget.ProgressBar(context, attrs) {

    fun startLoading() {
        visibility = VISIBLE
        isIndeterminate = true
    }
}
