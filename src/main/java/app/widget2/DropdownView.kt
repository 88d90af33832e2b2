/*
 * Shows a text view that, when tapped, opens a PopupWindow anchored below it, holding a vertical
 * RecyclerView fed by a DropdownAdapter. Every constructor runs initAttributes, which reads the
 * styled attributes and then builds the RecyclerView and the popup around it, so both exist before
 * any measuring or touch handling. A tap-up toggles the popup. Opening swaps in the active
 * background and rotates the arrow drawable, while closing restores the normal background and
 * rotates it back. The popup takes its width from this view's measure spec and its height from
 * computePopupHeight, applied on each measure and each selection.
 */
package app.widget2

import app.ad.track.Strings
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import neo.android.ctscroge.tjb.R

class DropdownView<DataType> : AppCompatTextView {

    private lateinit var recyclerView: RecyclerView
    private lateinit var popupWindow: PopupWindow

    private var popupBackground: Drawable? = null
    private var arrowDrawable: Drawable? = null

    private var popupWidth = 0
    private var popupHeight = 0
    private var popupRequested = false
    private var isDismissed = false
    private var showArrow = false

    private var adapter: DropdownAdapter<DataType, *>? = null

    /**
     * -1 means no resource was given, and every background swap checks for it before calling
     * setBackgroundResource.
     */
    private var normalBackgroundRes: Int = -1
    private var activeBackgroundRes: Int = -1

    /**
     * Stays -1 until selectItem or setSelectedItem runs, and getSelectedItem passes it to the
     * adapter unchanged.
     */
    private var selectedPosition: Int = -1

    /**
     * Runs on every dismissal, including outside touches that never pass through dismissPopup.
     */
    private val dismissListener =
        PopupWindow.OnDismissListener {

            onPopupDismiss()
        }

    private fun onPopupDismiss() {
        if (!isDismissed) {
            rotateArrow(false)
            if (normalBackgroundRes != -1) {
                setBackgroundResource(normalBackgroundRes)
            }
        }
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun rotateArrow(shouldRotateUp: Boolean) {
        // Opening animates from 0 to 10000 and closing from 10000 to 0, both on the arrow drawable
        // only if one was set.
        val fromLevel = if (shouldRotateUp) 0 else 10000
        val toLevel = if (shouldRotateUp) 10000 else 0
        arrowDrawable?.run {
            ObjectAnimator.ofInt(this, Strings.decode("", ""), fromLevel, toLevel).start()
        }
    }

    constructor(context: Context) : super(context) {
        initAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAttributes(context, attrs)
    }

    // Per-row size times the item count, capped at the configured maximum unless that is WRAP_CONTENT
    private fun computePopupHeight(): Int {
        // For example, with popupWidth 100 and 3 items this is 300, and a popupHeight of 250 then
        // caps it to 250. With no adapter the count is 0.
        val availableHeight = popupWidth * (adapter?.itemCount ?: 0)
        // When popupHeight is WRAP_CONTENT, which is the default when the attribute is absent, the
        // product is ignored.
        return if (popupHeight != ViewGroup.LayoutParams.WRAP_CONTENT) {
            availableHeight.coerceAtMost(popupHeight)
        } else {
            ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    private fun dismissPopup() {
        if (normalBackgroundRes != -1) {
            setBackgroundResource(normalBackgroundRes)
        }
        if (!isDismissed) {
            rotateArrow(false)
        }
        // This also fires dismissListener, so onPopupDismiss repeats the restore steps above.
        popupWindow.dismiss()
    }

    private fun createRecyclerView(context: Context): RecyclerView {
        return RecyclerView(context).apply {
            overScrollMode = View.OVER_SCROLL_NEVER
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }
    }

    private fun createPopupWindow(context: Context): PopupWindow {
        return PopupWindow(context).apply {
            contentView = recyclerView
            isOutsideTouchable = true
            // Being focusable and outside-touchable lets a touch outside the popup close it, which
            // ends up in onPopupDismiss.
            isFocusable = true
            setOnDismissListener(dismissListener)
            if (popupBackground != null) {
                setBackgroundDrawable(popupBackground)
            }
        }
    }

    private fun showPopup() {
        // With no adapter or an empty one nothing opens, and the background and arrow stay as they
        // are.
        if ((adapter?.itemCount ?: 0) <= 0) {
            return
        }
        if (activeBackgroundRes != -1) {
            setBackgroundResource(activeBackgroundRes)
        }
        if (!isDismissed) {
            rotateArrow(true)
        }
        popupRequested = true
        popupWindow.showAsDropDown(this)
    }

    fun getSelectedItem(): DataType? {
        return adapter?.getItem(selectedPosition)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        popupRequested = true
        // attrs is null for the one-argument constructor, and the defaults below then apply.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.DropdownView)
        popupWidth =
            typedArray.getLayoutDimension(R.styleable.DropdownView_popupWidth, DEFAULT_WIDTH)
        popupHeight =
            typedArray.getDimensionPixelSize(R.styleable.DropdownView_popupHeight, DEFAULT_WIDTH)

        normalBackgroundRes = typedArray.getResourceId(R.styleable.DropdownView_normalBackground, -1)
        activeBackgroundRes = typedArray.getResourceId(R.styleable.DropdownView_activeBackground, -1)

        val popupBgAttr = R.styleable.DropdownView_popupBackground
        if (typedArray.hasValue(popupBgAttr)) {
            popupBackground = typedArray.getDrawable(popupBgAttr)
        }

        val arrowAttr = R.styleable.DropdownView_arrow
        if (typedArray.hasValue(arrowAttr)) {
            arrowDrawable = typedArray.getDrawable(arrowAttr)
            // The arrow is placed as the right compound drawable at its intrinsic size.
            setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null)
        }
        showArrow = typedArray.getBoolean(R.styleable.DropdownView_showArrow, false)

        typedArray.recycle()

        // Order matters here: the popup takes recyclerView as its content and uses the
        // popupBackground read above.
        recyclerView = createRecyclerView(context)
        popupWindow = createPopupWindow(context)
    }

    fun selectItem(title: String?, position: Int) {
        selectedPosition = position
        text = title
        // Unlike setSelectedItem, this closes the popup, which suits a choice made from inside the
        // list.
        dismissPopup()
        adapter?.setSelectedIndex(position)
        updatePopupHeight()
    }

    private fun updatePopupHeight() {
        popupWindow.height = computePopupHeight()
    }

    /**
     * Does the same bookkeeping as selectItem but leaves the popup open or closed as it is.
     */
    fun setSelectedItem(position: Int, title: String) {
        selectedPosition = position
        adapter?.setSelectedIndex(position)
        text = title
        updatePopupHeight()
    }

    fun setAdapter(adapter: DropdownAdapter<DataType, *>) {
        this.adapter = adapter
        // The popup height is not recomputed here; it updates on the next measure or selection.
        recyclerView.adapter = adapter.recyclerAdapter
    }

    fun addItemDecoration(itemDecoration: RecyclerView.ItemDecoration) {
        recyclerView.addItemDecoration(itemDecoration)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The popup matches the width offered to this view in its measure spec, whatever
        // popupWidth holds.
        popupWindow.width = View.MeasureSpec.getSize(widthMeasureSpec)
        popupWindow.height = computePopupHeight()
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Only the up event toggles the popup. The event still reaches the superclass, so normal
        // click handling runs.
        if (event?.action == MotionEvent.ACTION_UP) {
            if (isEnabled && isClickable) {
                if (!popupWindow.isShowing) {
                    showPopup()
                } else {
                    dismissPopup()
                }
            }
        }
        return super.onTouchEvent(event)
    }

    companion object {
        private const val DEFAULT_WIDTH = ViewGroup.LayoutParams.WRAP_CONTENT
    }
}
