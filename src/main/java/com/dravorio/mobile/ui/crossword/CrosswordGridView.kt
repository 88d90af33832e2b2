/*
 * Lays out two words as a crossing in a fixed four-by-four grid of letter tiles and animates the
 * answer. layoutWords finds the first letter the two words share, stores its position in crossCol
 * and crossRow, and adds one animated shared tile plus plain tiles for the other letters. onLayout
 * uses that stored crossing to place the second word's tiles along row crossRow and the first
 * word's tiles down column crossCol, with the shared tile at the crossing. revealAnswer fills the
 * shared tile, then scales tiles outward from the crossing ring by ring, and calls the registered
 * listener after a delay. layoutWords must run before revealAnswer or playHighlightAnimation,
 * since both look up the shared tile it adds.
 */
package com.dravorio.mobile.ui.crossword

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.View.MeasureSpec
import android.view.View.MeasureSpec.makeMeasureSpec
import android.view.ViewGroup
import android.view.animation.BounceInterpolator
import android.widget.TextView
import app.animation.ViewShakeAnimations
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.logger.Logger.AdLogger as AppLogger
import app.ad.track.Strings.decode
import util.CellIds.formatCellId
import kotlin.math.abs

/**
 * A ViewGroup that ignores the parent's measure specs and sizes itself from the cell dimensions
 * alone.
 */
class CrosswordGridView @JvmOverloads constructor(

    context: Context, attrs: AttributeSet? = null, defStyleAttr:

    Int = 0

) : ViewGroup(context, attrs, defStyleAttr) {

    // ==========================================================

    // CONFIG
    val cellSpacing: Float get() =

        resources.getDimension(com.app.mobile.ui.core.R.dimen.crossword_cell_spacing)

    // ==========================================================

    val cellSize: Float get() =

        resources.getDimension(com.app.mobile.ui.core.R.dimen.crossword_cell_size)

    /**
     * Holds the shared letter from the last layoutWords call; it keeps its old value if the words
     * share no letter.
     */
    private var _currentLetter = ""

    // ==========================================================

    val currentLetter get() = _currentLetter

    // ==========================================================

    private var crossCol = -1

    // ==========================================================
    private var crossRow = -1

    // ==========================================================
    private var answerEndListener: OnAnswerAnimEndListener? = null

    // ==========================================================

    /** Create one animated letter tile */

    fun createAnimatedTile(): TextView {

        // Placeholder tile for the crossing cell: no text is set here, and it shows a started
        // LoadingDrawable until revealAnswer replaces its background and text.
        return TextView(context).apply {

            background = LoadingDrawable(context).also { it.start() }

            setTextColor(Color.parseColor(decode("", "")))

            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(com.app.mobile.ui.core.R.dimen.crossword_letter_text_size))

            gravity = Gravity.CENTER

            includeFontPadding = false

            clipChildren = false

            clipToPadding = false

            // The tile measures itself as an exact cellSize square before it is added, so it has a
            // size even before the parent measures it.
            measure(makeMeasureSpec(cellSize.toInt(),

                MeasureSpec.EXACTLY), makeMeasureSpec(cellSize.toInt(), MeasureSpec.EXACTLY))

        }
    }

    // ==========================================================
    fun setAnswerEndListener(onAnswerRightAnimEndListener:

                             OnAnswerAnimEndListener) {

        // Only one listener is held; a second call replaces the first.
        this.answerEndListener = onAnswerRightAnimEndListener

    }

    // ==========================================================

    /** Layout words (1 animated + rest normal) */

    fun layoutWords(word1: String, word2: String) {

        // Clears the previous level's tiles so repeated calls do not stack views.
        removeAllViews()

        // The crossing is reset to -1; if the words share no letter it stays -1 and no shared tile
        // is added.
        crossCol = -1

        crossRow = -1

        // Stops a second match inside the same pass over word2 once the crossing is found.
        var breaker = false

        for (rowIndex in word1.indices) {

            // After a match crossCol is no longer negative, so the inner scan of word2 runs only
            // until the first shared letter.
            if (crossCol < 0) {
                for (colIndex in word2.indices) {
                    // Example: word1 "CATS", word2 "ARTS": row 0 'C' matches nothing, row 1 'A'
                    // matches column 0, so crossRow = 1 and crossCol = 0.
                    if (word1[rowIndex] == word2[colIndex] && !breaker) {

                        // ✅ Animated shared tile

                        _currentLetter = word1[rowIndex].toString()

                        crossCol = colIndex

                        crossRow = rowIndex

                        // The shared tile gets a fixed resource id so onLayout, revealAnswer and
                        // playHighlightAnimation can find it.
                        val tile = createAnimatedTile().apply { id = R.id.shared_tile }

                        AppLogger.log("" + word1[rowIndex] + "" + crossCol + "" + crossRow)

                        addView(tile)

                        // If the crossing is found after row 0, every word2 tile was already added
                        // in the row-0 pass, so the one at colIndex is looked up by its id and
                        // removed, leaving the shared tile in its place.
                        val crossedTile = findViewById<View>(resources.getIdentifier(
                            formatCellId("", colIndex),

                            decode("", ""), context.packageName))

                        // removeView is given whatever findViewById returned for that id.
                        removeView(crossedTile)

                        breaker = true

                    } else if (rowIndex == 0) {

                        // ✅ Word2 normal (single slot)

                        val tile = createLetterTile(word2[colIndex].toString()).apply { id =

                            resources.getIdentifier(formatCellId("", colIndex),

                                decode("", ""), context.packageName) }

                        // Word2 tiles are only added during the row-0 pass; when the match is in
                        // row 0, the letters after the crossing column are still added here
                        // because breaker blocks the first branch.
                        addView(tile)

                        AppLogger.log("" + word2[colIndex])
                    }

                }
            }

            // The letter at the crossing row is skipped because the shared tile already shows it.
            if (crossRow != rowIndex) {

                // ✅ Word1 normal (single slot)

                val tile = createLetterTile(word1[rowIndex].toString()).apply {

                    id = resources.getIdentifier(

                        formatCellId("",

                            rowIndex), decode("", ""), context.packageName

                    )

                }

                addView(tile)

                AppLogger.log("" + word1[rowIndex])

            }

        }

        // Asks for a new layout pass so onLayout positions the tiles just added.
        requestLayout()
    }

    // ==========================================================
    /** Create a single normal letter tile */

    fun createLetterTile(letter: String): TextView {

        return TextView(context).apply {

            gravity = Gravity.CENTER

            text = letter

            includeFontPadding = false

            setTextColor(Color.parseColor(decode("", "")))

            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(com.app.mobile.ui.core.R.dimen.crossword_letter_text_size))

            // Letter tiles get a fixed static background, unlike the loading drawable on the
            // shared tile.
            background = resources.getDrawable(R.drawable.bg_tile_letter, null)

            clipToPadding = false

            clipChildren = false

            gravity = Gravity.CENTER

            // Measured as an exact cellSize square, the same as the animated tile.
            measure(makeMeasureSpec(cellSize.toInt(), MeasureSpec.EXACTLY),

                makeMeasureSpec(cellSize.toInt(), MeasureSpec.EXACTLY))

        }
    }

    // ==========================================================
    /** Grid size = intersection span */

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        // Always four cells and three gaps per side; for example, cellSize 40 and cellSpacing 4
        // give 4*40 + 3*4 = 172 pixels.
        val gridWidth = (cellSize * 4 + cellSpacing * (4 - 1)).toInt()

        val gridHeight = (cellSize * 4 + cellSpacing * (4 - 1)).toInt()

        setMeasuredDimension(gridWidth, gridHeight)

    }

    // ==========================================================
    /** Layout tiles – always show full intersection */

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {

        // Word2 (row)

        for (col in 0..<4) {

            // Looks up the tile for each column by its resource id; columns with no tile are
            // skipped by the null check.
            val v = findViewById<View>(

                resources.getIdentifier(

                    formatCellId("", col), decode("", ""),

                    context.packageName

                )

            )

            v?.let {

                // Each step is one cell plus one gap; column 2 with cellSize 40 and cellSpacing 4
                // starts at x = 88.
                val x = col * (cellSize + cellSpacing)

                // Word2 tiles all sit in the crossing row, so y comes from crossRow.
                val y = crossRow * (cellSize + cellSpacing)

                it.layout(x.toInt(), y.toInt(), (x + cellSize).toInt(),

                    (y + cellSize).toInt())

            }

        }

        // Word1 (column)

        for (row in 0..<4) {

            val v = findViewById<View>(

                resources.getIdentifier(

                    formatCellId("", row),

                    decode(

                        "", ""),

                    context.packageName

                )

            )

            v?.let {

                // Word1 tiles all sit in the crossing column, so x comes from crossCol.
                val x = crossCol * (cellSize + cellSpacing)

                val y = row * (cellSize + cellSpacing)

                it.layout(x.toInt(), y.toInt(), (x + cellSize).toInt(),

                    (y + cellSize).toInt())

            }

        }

        // Shared tile (on top)

        findViewById<View>(R.id.shared_tile)?.let {

            // The shared tile is positioned last at the crossing cell itself.
            val x = crossCol * (cellSize + cellSpacing)

            val y = crossRow * (cellSize + cellSpacing)

            it.layout(x.toInt(), y.toInt(), (x + cellSize).toInt(),

                (y + cellSize).toInt()
            )
        }
    }

    // ==========================================================
    /** Reveal answer: fill Row + Column of intersection */

    fun revealAnswer(answerText: String, scope: CoroutineScope) {

        // Assumes layoutWords has already added the shared tile.
        val sharedTile: TextView = findViewById(R.id.shared_tile)

        sharedTile.background = resources.getDrawable(R.drawable.bg_tile_answered, null)
        sharedTile.text = answerText

        // Distances from the crossing to the left, right, top and bottom edges of the four-cell
        // grid.
        val index = listOf(crossCol - 0, abs(crossCol - (4 - 1)), crossRow - 0,

            abs(crossRow - (4 - 1)))

        // Farthest distance from the crossing to a grid edge
        val radius = index.sortedDescending()[0]

        // The ring animation runs in the caller's scope, so cancelling that scope stops it part
        // way through.
        scope.launch {

            // Example: crossCol 1, crossRow 2 gives distances 1, 2, 2, 1, so radius is 2 and rings
            // 0, 1 and 2 are animated.
            for (i in 0..radius) {

                val tiles = mutableListOf<View>()

                // Ring 0 is the crossing itself; each later ring takes up to four tiles at
                // distance i above, below, left and right, skipping ids that find no view.
                if (i == 0) {
                    tiles.add(findViewById(R.id.shared_tile))
                } else {

                    // Column tile

                    resources.getIdentifier(

                        formatCellId("",

                            crossRow - i),

                        decode("", ""), context.packageName)

                        .let { id -> findViewById<View?>(id) }?.let { tiles.add(it) }

                    // Column tile

                    resources.getIdentifier(

                        formatCellId("",

                            crossRow + i),

                        decode("", ""), context.packageName
                    )
                        .let { id -> findViewById<View?>(id) }?.let { tiles.add(it) }

                    // Row tile

                    resources.getIdentifier(

                        formatCellId("",

                            crossCol - i),

                        decode("", ""), context.packageName)

                        .let { id -> findViewById<View?>(id) }?.let { tiles.add(it) }

                    // Row tile

                    resources.getIdentifier(

                        formatCellId(

                            "",

                            crossCol + i
                        ),

                        decode("", ""), context.packageName)

                        .let { id -> findViewById<View?>(id) }?.let { tiles.add(it) }

                }

                // Applies the animator's current value to both axes so the tile grows and shrinks
                // evenly.
                fun scaleFrame(v: View, a: ValueAnimator, u: ValueAnimator) {

                    v.scaleX = a.animatedValue as Float

                    v.scaleY = a.animatedValue as Float

                }

                // Animate
                for (v in tiles) {

                    // Apply solved background

                    v.setBackground(resources.getDrawable(R.drawable.bg_tile_answered, null))

                    // Scale up + down

                    val a = ValueAnimator.ofFloat(1f, 1.2f, 1f).apply {

                        // Each tile pulses from 1 to 1.2 and back over 300 ms with a bouncing
                        // curve.
                        duration = 300

                        interpolator = BounceInterpolator()

                        addUpdateListener { scaleFrame(v, this, it) }

                    }

                    // Tiles in the same ring start together; the rings themselves are spaced by
                    // the delay below.
                    a.start()
                }

                // Delay for next step (150ms)

                delay((300 * 0.5f).toLong())

                if (i == radius) break

            }

            // Launched only after the last ring has started, so the listener delay counts from
            // then.
            scope.launch {

                // Example: radius 2 waits (2 - 1) * 300 = 300 ms after the last ring starts before
                // notifying.
                delay((radius - 1) * 300L)

                // Nothing is called if no listener was registered.
                answerEndListener?.onAnimEnd()

            }

        }

    }

    // ==========================================================
    fun playHighlightAnimation() {

        // Shakes the shared tile sideways, used to signal a wrong letter.
        val anim = ViewShakeAnimations.horizontalShake(

            findViewById<View>(R.id

                .shared_tile))

        anim.start()

    }

    // ==========================================================
    interface OnAnswerAnimEndListener {

        /**
         * Called from revealAnswer once the ring animation and its extra delay have finished.
         */
        fun onAnimEnd()

    }


    // The forms the crossword screen calls: a level's two idioms, the right letter filled, a wrong one shaken
    interface AnswerEndListener : OnAnswerAnimEndListener

    /**
     * Entry point for a new level; lays out the two words and resets the crossing.
     */
    fun showLevel(word1: String, word2: String) = layoutWords(word1, word2)

    /**
     * Fills the shared tile with the right letter and runs the reveal animation.
     */
    fun fillLetter(answerText: String, scope: CoroutineScope) = revealAnswer(answerText, scope)

    /**
     * This no-argument form does not reveal anything; it only runs the shake on the shared tile.
     */
    fun revealAnswer() = playHighlightAnimation()
}
