package util

/** Names of the crossword's letter cells: the resource-id name of cell [index] is the prefix and the index. */
object CellIds {
    fun formatCellId(prefix: String, index: Int): String = prefix + index
}
