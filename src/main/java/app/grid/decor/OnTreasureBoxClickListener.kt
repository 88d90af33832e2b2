package app.grid.decor

/** Told when a treasure box is tapped; the box is named by the spins it needs. */
interface OnTreasureBoxClickListener {
    fun onItemClicked(position: Int)

    fun onTreasureBoxClick(needTimes: Int) = onItemClicked(needTimes)
}
