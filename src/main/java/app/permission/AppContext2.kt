package app.permission

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Rect
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.TouchDelegate
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.ad.track.Strings
import app.base.GridSpacingDecoration
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Expands the touch target of a view by [size] pixels in all directions.
 * This applies a TouchDelegate to the parent view, which then delegates touches within
 * the expanded area to this view.
 *
 * This is particularly useful for small clickable areas like close buttons, where
 * the visual size is small but the desired touch target is larger.
 *
 * @param size The number of pixels to expand the touch area by.
 */
fun View.expandParentTouchArea(size: Int = 20) {
    // expand touch area
    val parent = parent as View
    parent.post {
        val r = Rect()
        this.getHitRect(r)
        r.top -= size
        r.bottom += size
        r.left -= size
        r.right += size
        parent.touchDelegate = TouchDelegate(r, this)
    }
}

/**
 * Sets the visibility of this View to [View.VISIBLE].
 * This is a convenience extension function for nullable Views.
 */
inline fun View?.setVisible() {
    this?.visibility = View.VISIBLE
}

/**
 * Sets the visibility of this View to [View.GONE].
 * This is a convenience extension function for nullable Views.
 */
inline fun View?.setGone() {
    this?.visibility = View.GONE
}

/**
 * Sets the visibility of this View to [View.INVISIBLE].
 * This is a convenience extension function for nullable Views.
 */
inline fun View?.setInvisible() {
    this?.visibility = View.INVISIBLE
}

/**
 * Returns `true` if the visibility of this View is [View.GONE].
 */
inline fun View.isGone(): Boolean = visibility == View.GONE

/**
 * Returns `true` if the visibility of this View is [View.VISIBLE].
 */
inline fun View.isVisible(): Boolean = visibility == View.VISIBLE

inline fun <reified T : AppCompatActivity> Context.startActivity() {
    startActivity(Intent(this, T::class.java))
}

inline fun <reified T : AppCompatActivity> AppCompatActivity.startActivity() {
    startActivity(Intent(this, T::class.java))
}

inline fun <reified T : AppCompatActivity> Fragment.startActivity() {
    startActivity(Intent(requireContext(), T::class.java))
}

/**
 * Reads a boolean flag from the activity's window style attributes via reflection.
 */
fun Activity.isActivityThemeFlagSet(): Boolean {
    var isFlagSet = false
    try {
        val configAttrsClazz = Class.forName(Strings.decode("", ""))
        val configAttrsValue = configAttrsClazz.getField(Strings.decode("", "")).get(null)
        val windowAttrsArray = obtainStyledAttributes(configAttrsValue as IntArray)
        val getActivityInfoIsSet = ActivityInfo::class.java.getMethod(
            Strings.decode("", ""), TypedArray::class.java
        )
        getActivityInfoIsSet.isAccessible = true
        isFlagSet = getActivityInfoIsSet.invoke(null, windowAttrsArray) as Boolean
        getActivityInfoIsSet.isAccessible = false
    } catch (t: Exception) {
        t.printStackTrace()
    }

    return isFlagSet
}

/**
 * Restore to default screen orientation
 */
fun Activity.unlockScreenOrientation() {
    try {
        val activityInfoField = Activity::class.java.getDeclaredField(Strings.decode("", ""))
        activityInfoField.isAccessible = true
        (activityInfoField.get(this) as ActivityInfo).screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        activityInfoField.isAccessible = false
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun AppCompatActivity.registerActivityResult(callback: (result: ActivityResult) -> Unit): ActivityResultLauncher<Intent> {
    return this.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        callback.invoke(result)
    }
}

fun Fragment.registerFragmentActivityResult(callback: (result: ActivityResult) -> Unit): ActivityResultLauncher<Intent> {
    return this.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> callback.invoke(result) }
}

/**
 * Extension function to convert dp to px
 * @return px value as integer
 */
val Int.dpToPx: Int
    get() = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/**
 * Extension function to convert dp to px
 * @return px value as float
 */
val Float.dpToPxFloat: Float
    get() = (this * Resources.getSystem().displayMetrics.density + 0.5f)


/**
 * Converts a pixel dimension to a scale-independent pixel (sp) dimension.
 *
 * This is useful for text sizes, where the dimension should scale with the user's
 * preferred font size settings.
 *
 * @param context Context used to access resources and display metrics.
 * @return The scale-independent pixel value as a Float.
 */
fun Float.pxToSp(context: Context): Float {
    return this / context.resources.displayMetrics.scaledDensity + 0.5f
}

/**
 * Converts a scale-independent pixel (sp) dimension to a pixel (px) dimension.
 *
 * This is useful for converting text sizes from sp to px for use in APIs that
 * expect pixel values.
 *
 * @param context Context used to access resources and display metrics.
 * @return The pixel value as a Float.
 */
fun Float.spToPx(context: Context): Float {
    return this * context.resources.displayMetrics.scaledDensity + 0.5f
}

/**
 * Underlines the first occurrence of [targetText] in this TextView's text.
 * @param targetText The substring to underline
 */
fun TextView.underlineText(targetText: String) {
    val currentText = this.text.toString()

    if (currentText.isEmpty() || !currentText.contains(targetText) || targetText.isEmpty()) {
        return
    }

    val spannableString = SpannableString(currentText)

    val startIndex = currentText.indexOf(targetText)
    val endIndex = startIndex + targetText.length

    spannableString.setSpan(UnderlineSpan(), startIndex, endIndex, 0)
    this.text = spannableString
}

fun TextView.applyStrikethrough() {
    val text = this.text
    val spannable = SpannableString(text)
    spannable.setSpan(StrikethroughSpan(), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    this.text = spannable
}

fun DialogFragment.safeShow(tag: String = Strings.decode("", "")) {
    val currentContext = this.context
    if (currentContext != null && currentContext is AppCompatActivity) {
        this.show(currentContext.supportFragmentManager, tag)
    }
}

/**
 * Adds a [GridSpacingDecoration] to this RecyclerView.
 *
 * @param spanCount The number of columns in the grid.
 * @param spacing The spacing between items in pixels.
 */
fun RecyclerView.addGridItemDecoration(spanCount: Int, spacing: Int) {
    addItemDecoration(
        GridSpacingDecoration(
            spanCount = spanCount,
            xSpacing = spacing,
            ySpacing = spacing,
            includeEdge = false
        )
    )
}

fun Context.getColorCompat(resId: Int): Int = resources.getColor(resId, theme)

/**
 * Creates an animator for this view that animates a property from 0 to 360
 * over 1500 ms with a linear interpolator.
 *
 * @param repeat If true, the animation will repeat infinitely. Default is true.
 * @return The configured [ObjectAnimator].
 */
fun View.createSpinAnimator(repeat: Boolean = true): ObjectAnimator {
    val animator = ObjectAnimator.ofFloat(this, Strings.decode("", ""), 0f, 360f).apply {
        this.duration = 1500L
        if (repeat) {
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
        }
        interpolator = LinearInterpolator()
    }
    return animator
}

/**
 * Returns a ValueAnimator that rotates this view 360 degrees.
 *
 * If [repeat] is true, the animation will repeat infinitely.
 *
 * You can start the animation by calling `start()` on the returned [ValueAnimator].
 *
 * @param repeat Whether the animation should repeat infinitely.
 */
fun View.createValueSpinAnimator(repeat: Boolean = true): ValueAnimator {
    val animator = ValueAnimator.ofFloat(0f, 360f).apply {
        duration = 1500L
        interpolator = LinearInterpolator()
        if (repeat) {
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
        }
        addUpdateListener { animation ->
            val rotation = animation.animatedValue as Float
            this@createValueSpinAnimator.rotation = rotation
        }
    }
    return animator
}

/**
 * Creates a ValueAnimator that performs a pulsing animation on the View.
 *
 * If [repeat] is true, the animation will repeat indefinitely.
 *
 * The [animDuration] defines the length of a single pulse cycle in milliseconds.
 *
 * The pulse consists of a scale-up and scale-down effect of approx 5%.
 *
 * You can start the animation by calling `start()` on the returned [ValueAnimator].
 *
 * @param repeat Whether the animation should repeat infinitely.
 */
fun View.createPulseAnimator(repeat: Boolean = true, animDuration: Long = 2000L): ValueAnimator {
    val animator = ValueAnimator.ofFloat(1.0f, 1.05f, 1.0f, 0.95f, 1.0f).apply {
        this.duration = animDuration
        interpolator = LinearInterpolator()
        if (repeat) {
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
        }
        addUpdateListener { animation ->
            val scale = animation.animatedValue as Float
            scaleX = scale
            scaleY = scale
        }
    }
    return animator
}

/**
 * Creates a shake animator for this View.
 *
 * The animator moves a property of the view back and forth and plays twice.
 *
 * @return ObjectAnimator configured for a shake effect.
 */
fun View.createShakeAnimator(): ValueAnimator {
    val shakeAnimator = ObjectAnimator.ofFloat(
        this,
        Strings.decode("", ""), -10f, 0f, 10f, 0f
    ).apply {
        duration = 500
        interpolator = AccelerateDecelerateInterpolator()
        repeatCount = 1
        repeatMode = ObjectAnimator.RESTART
    }
    return shakeAnimator
}

/**
 * Emits this view's window focus changes as a [Flow].
 * The listener is removed when the flow collection ends.
 */
fun View.windowFocusFlow(): Flow<Boolean> = callbackFlow {
    val listener = ViewTreeObserver.OnWindowFocusChangeListener {
        trySend(it)
    }
    viewTreeObserver.addOnWindowFocusChangeListener(listener)
    awaitClose {
        viewTreeObserver.removeOnWindowFocusChangeListener(listener)
    }
}

/**
 * Highlights a substring in a source text between a start substring and an end substring
 * by coloring and bolding it.
 *
 * @param str The text string to search within.
 * @param startStr The substring marking the beginning of the highlight section.
 * @param endStr The substring marking the end of the highlight section.
 * @param color The color to apply to the highlighted substring.
 * @return A [SpannableStringBuilder] with the specified substring styled by color and bold.
 */
fun highlightBetween(
    str: String,
    startStr: String,
    endStr: String,
    color: Int,
): SpannableStringBuilder {
    val startIndex = str.indexOf(startStr)
    val start = startIndex + startStr.length
    val end = str.lastIndexOf(endStr)

    val spannable = SpannableStringBuilder(str)
    spannable.setSpan(
        ForegroundColorSpan(color),
        start,
        end,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )

    spannable.setSpan(
        StyleSpan(Typeface.BOLD),
        start,
        end,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )

    return spannable
}
