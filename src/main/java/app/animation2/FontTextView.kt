/*
 * Gives a text view a typeface loaded from the app's assets. A font path attribute is used
 * directly when present. Otherwise an integer attribute picks one of the fixed asset fonts.
 */
package app.animation2

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.ad.track.Strings
import app.animation2.ViewR as R

class FontTextView : AppCompatTextView {

    /**
     * The shorter constructors chain to the three-argument one with null attributes and a
     * defStyleAttr of 0.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.Aj532A9jjjj)
        val customFont = typedArray.getString(R.styleable.Ajj134Ajj9j)
        // An explicit path takes precedence, and the integer attribute is then never read.
        if (customFont != null) {
            typeface = Typeface.createFromAsset(context.assets, customFont)
        } else {
            val fontValue = typedArray.getInt(R.styleable.Aj9Ajjj271j, 0)
            // Values 1 to 3 select specific assets. Any other value, including the default 0 when
            // the attribute is missing, falls to the else branch.
            typeface = when (fontValue) {
                1 -> Typeface.createFromAsset(context.assets, Strings.StringHelper.decode("", ""))
                2 -> Typeface.createFromAsset(context.assets, Strings.StringHelper.decode("", ""))
                3 -> Typeface.createFromAsset(context.assets, Strings.StringHelper.decode("", ""))
                else -> Typeface.createFromAsset(
                    context.assets,
                    Strings.StringHelper.decode("", "")
                )
            }
        }
        typedArray.recycle()
    }
}
