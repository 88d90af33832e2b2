package app.base

/** Told when a list item is clicked, with its item. */
interface ItemClickListener<E> {
    fun onItemClick(item: E)
}

typealias OnItemClickListener<E> = ItemClickListener<E>
