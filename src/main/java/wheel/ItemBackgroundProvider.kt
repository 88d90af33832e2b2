package wheel

import app.grid.decor.BitmapResourceGetter

/** The wheel screen's name for the decoration's bitmap getter: the background of item [position]. */
interface ItemBackgroundProvider : BitmapResourceGetter {
    fun getItemBackground(position: Int): Int

    override fun getBitmapResId(index: Int): Int = getItemBackground(index)
}
