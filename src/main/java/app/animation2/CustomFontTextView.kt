/*
 * Applies a typeface from the app's assets to a LineHeightTextView while it is constructed, chosen
 * by XML attributes. The two shorter constructors delegate to the three-argument one. That
 * constructor reads the customFont attribute as an asset path and, when it is absent, maps the
 * integer font attribute to one of the bundled asset fonts.
 */
package app.animation2

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import app.ad.track.Strings
import com.app.mobile.ui.core.R

/**
 * This will allow us to define custom fonts in XML and decouple the font from the activity.
 */
class CustomFontTextView : LineHeightTextView {
  constructor(context: Context) : this(context, null)

  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

  constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
    val array = context.obtainStyledAttributes(attrs, R.styleable.CustomFontTextView)
    val customFont = array.getString(R.styleable.CustomFontTextView_customFont)
    if (customFont != null) {
      val tf = Typeface.createFromAsset(context.assets, customFont)
      typeface = tf
    }
    else {
      val font = array.getInt(R.styleable.CustomFontTextView_font, 0)

      // font defaults to 0 when unset. The values 1, 2 and 3 each pick their own asset, and 0 or
      // any other value falls to the else branch.
      val fontTypeface = when(font) {
        2 -> Typeface.createFromAsset(context.assets, Strings.decode("", ""))
        3 -> Typeface.createFromAsset(context.assets, Strings.decode("", ""))
        1 -> Typeface.createFromAsset(context.assets, Strings.decode("", ""))
        else -> Typeface.createFromAsset(context.assets, Strings.decode("", ""))
      }
      typeface = fontTypeface
    }
    // Recycling hands the TypedArray back to the system, so it must come after the last attribute
    // read.
    array.recycle()
  }

}
