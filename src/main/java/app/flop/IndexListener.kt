/*
 * Single-method callback that hands a selected index to its implementer.
 */
package app.flop

fun interface IndexListener {

    /**
     * 选中的索引
     */
    fun onIndexSelected(index:Int)
}
