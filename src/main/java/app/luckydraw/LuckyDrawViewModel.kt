/*
 * Drives a lucky-draw wheel of nine reward cells laid out as a 3x3 grid. The init block fills
 * luckyItems, and startDraw picks the cell that matches the requested reward. A 4-second animation
 * then steps selectedIndex around the eight border cells for several laps and stops on that cell.
 * Once the animation ends, the callback's onFinished runs.
 */
package app.luckydraw

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Application
import android.view.animation.AccelerateDecelerateInterpolator
import app.base.AppResourceViewModel
import app.progress.Callback
import kotlinx.coroutines.flow.MutableStateFlow

class LuckyDrawViewModel(application: Application) : AppResourceViewModel(application) {

    /**
     * Cell amounts in grid order, so a list index is also the grid cell index that selectedIndex
     * reports.
     */
    val luckyItems = MutableStateFlow<List<LuckyDrawWithdrawData>>(mutableListOf())

    /**
     * 当前选中的索引
     */
    val selectedIndex = MutableStateFlow(-1)

    /**
     * Grid indices of the border cells in clockwise order, starting top-left; the centre cell 4 is
     * never visited.
     */
    private val wheelPositions = listOf(0, 1, 2, 5, 8, 7, 6, 3)

    init {
        // Cells 2 and 8 both hold 0; cell 4 is the centre and the only one marked disabled.
        luckyItems.value = mutableListOf<LuckyDrawWithdrawData>().apply {

            add(0, LuckyDrawWithdrawData(2000, true))
            add(1, LuckyDrawWithdrawData(100, true))
            add(2, LuckyDrawWithdrawData(0, true))
            add(3, LuckyDrawWithdrawData(30, true))
            add(4, LuckyDrawWithdrawData(0, false))
            add(5, LuckyDrawWithdrawData(200, true))
            add(6, LuckyDrawWithdrawData(300, true))
            add(7, LuckyDrawWithdrawData(1000, true))
            add(8, LuckyDrawWithdrawData(0, true))
        }
    }

    /**
     *
     * @param endCashNum 结束时展示的奖励
     */
    fun startDraw(
        endCashNum: Int,
        luckyDrawCallback: Callback
    ) {
        //endCashNum 为 0 时从 2、8 中随机取一个索引，否则取对应奖励的索引
        val endPosition = when (endCashNum) {
            0 -> {
                // Either zero cell can be the landing spot.
                listOf(2, 8).random()
            }

            else -> {
                // With duplicate amounts, the first matching grid index wins.
                luckyItems.value.indexOfFirst { it.cashNum == endCashNum }
            }
        }

        // Converts the grid index into its slot on the clockwise wheel; for example, 200 is grid
        // cell 5, which is slot 3.
        val startPosition = wheelPositions.indexOf(endPosition)

        // Adds four full laps of 8 beyond the target slot: for slot 3 the animated value ends at
        // 35, and 35 % 8 = 3, which maps back to grid cell 5.
        ValueAnimator.ofInt(startPosition + wheelPositions.size * 4).apply {
            addUpdateListener(ValueAnimator.AnimatorUpdateListener { animation ->
                val currentPosition = animation.animatedValue as Int
                // The modulo wraps the running count onto the wheel, so every value lands on a
                // border cell.
                selectedIndex.value = wheelPositions[currentPosition % wheelPositions.size]
            })

            interpolator = AccelerateDecelerateInterpolator()
            duration = 4000L
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                // Android also calls this after a cancel, so onFinished runs in that case too.
                override fun onAnimationEnd(animation: Animator) {
                    // 结束回调
                    luckyDrawCallback.onFinished()
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            })
            start()
        }

    }


    fun onCashDrawn(endCashNum: Int) {
    }

}
